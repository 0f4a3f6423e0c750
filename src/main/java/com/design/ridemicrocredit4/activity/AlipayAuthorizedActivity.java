/*
 * Shows a QR code image fetched from the server and, once an agreement checkbox is ticked, lets
 * the user open the Alipay app on a fixed link. onCreate finds the views, sets the QR box height
 * from the screen width, attaches listeners and starts a GET whose reply carries the image as a
 * string that BitmapUtils turns into a bitmap. The checkbox listener only updates the check flag,
 * and the authorize button reads that flag at click time. With the flag set it fires an
 * ACTION_VIEW intent; without it, it shows a toast.
 */
package com.design.ridemicrocredit4.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.utils.BitmapUtils;
import com.design.ridemicrocredit4.utils.DisplayUtil;
import com.design.ridemicrocredit4.vo.AlipayVo;

import okhttp3.Headers;

/**
 * 支付宝扫码认证
 */
public class AlipayAuthorizedActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton back;
    private ImageView qr_code_img;
    private Button authorized_btn;
    private TextView service_agreement;
    private CheckBox checkBox;
    /**
     * Mirrors the checkbox. It stays false until the first change event, so the authorize button
     * refuses until the box is ticked.
     */
    private boolean check = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alipay_authorized);
        initView();
        initListener();
        startLoad();
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        RelativeLayout qr_code_ryt = (RelativeLayout) findViewById(R.id.qr_code_ryt);
        qr_code_img = (ImageView) findViewById(R.id.qr_code_img);
        authorized_btn = (Button) findViewById(R.id.authorized_btn);
        service_agreement = (TextView) findViewById(R.id.service_agreement);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        title.setText(getString(R.string.alipay_verified));
        // The cast assumes the parent of qr_code_ryt is a LinearLayout; any other parent type
        // makes this throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) qr_code_ryt.getLayoutParams();
        // screenWidth is set by BaseActivity.onCreate before this runs. For example, on a 1080 px
        // wide screen where dip2px turns 60 dp into 180 px, the box becomes 900 px tall.
        params.height = screenWidth - DisplayUtil.dip2px(this, 60);
        qr_code_ryt.setLayoutParams(params);
    }

    private void initListener() {
        back.setOnClickListener(this);
        authorized_btn.setOnClickListener(this);
        service_agreement.setOnClickListener(this);
        // Each toggle copies isChecked into check, so the flag and the box stay in step.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { //绑定监听器Listener
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                check = isChecked;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authorized_btn:
                // Reads the flag at the moment of the click, so unticking after ticking blocks the
                // jump again.
                if (check) {
                    String QR_code = "https://qr.alipay.com/_d?_b=PAI_LOGIN_DY&securityId=web%257Cauthcenter_qrcode_login%257C7c69672d-a66d-492b-895e-d0727e12fef2RZ14";
                    alipayCertification(QR_code);
                } else {
                    showCustomToast("请先勾选并阅读服务授权协议");
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }


    private void startLoad() {
        // An empty message shows the progress dialog with no text.
        showLoadingDialog("");
        AlipayVo vo = new AlipayVo();
        vo.setType("1");
        Params params = new Params();
        params.setUrl(Constant.qrCode);
        params.setReqBean(vo);
        params.setContext(this);
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                // Only code "2000" shows the image. Any other code reaches onFailure, which leaves
                // the image empty and shows the server's msg.
                if (jsonObject.getString("code").equals("2000")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // stringtoBitmap turns the qrCode string into a Bitmap. The loading dialog was
                    // already dismissed above, so a bad image string leaves no spinner showing.
                    qr_code_img.setImageBitmap(BitmapUtils.stringtoBitmap(data.getString("qrCode")));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                // The toast comes before the dismiss, and the two steps are independent of each
                // other.
                showCustomToast(msg);
                dismissLoadingDialog();
            }
        });
        request.startRequest();
    }

    /**
     * 跳转到支付宝授权
     */
    private void alipayCertification(String url) {

        try {
            // Uri.encode percent-escapes the whole link, so its own ?, & and % characters stay
            // inside the qrcode parameter instead of splitting the outer query; for example, each
            // % becomes %25.
            Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007&qrcode=" + Uri.encode(url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // alipayqr scheme; catching Exception turns that into this toast.
            showCustomToast("无法跳转到支付宝，请检查您是否安装了支付宝！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
