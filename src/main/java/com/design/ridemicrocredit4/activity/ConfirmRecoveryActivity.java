/*
 * Shows the recovery-confirmation screen for one order. It reads the order id from the launching
 * intent, fetches that order's detail with a GET, and shows the returned price with the amount in
 * red. onCreate binds the views before it attaches listeners or starts the request, because the
 * success callback writes into order_price. Each button except back opens another screen and
 * finishes this one.
 */
package com.design.ridemicrocredit4.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.vo.OrderDetailVo;

import okhttp3.Headers;

public class ConfirmRecoveryActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton back;
    private LinearLayout withdraw,watch;
    /**
     * Starts as an empty string, but initCommon replaces it with getStringExtra, which gives null
     * when the intent has no "order_id" extra.
     */
    private String order_id="";
    private TextView order_price;
    private OrderDetailVo detailVo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_recovery);
        initCommon();
        initView();
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
        initListener();
        startLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dark status-bar font is applied again on every resume because onPause switches it
        // back to light.
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mImmersionBar.statusBarDarkFont(false).init();
    }
    private void initCommon() {
        if(getIntent() != null){
            order_id = getIntent().getStringExtra("order_id");
        }
    }
    private void initView() {
        back = findViewById(R.id.back);
        withdraw = findViewById(R.id.withdraw);
        watch = findViewById(R.id.watch);
        order_price = findViewById(R.id.order_price);
        TextView title = findViewById(R.id.title);
        title.setText("确认回收");
    }
    private void initListener() {
        back.setOnClickListener(this);
        withdraw.setOnClickListener(this);
        watch.setOnClickListener(this);
    }
    private void startLoad() {
        Params params = new Params();
        // The order id is added straight onto the endpoint path, and the empty ReqBean adds no
        // fields to this GET.
        params.setUrl(Constant.orderDetail+order_id);
        ReqBean reqbean = new ReqBean();
        params.setReqBean(reqbean);
        params.setContext(this);
        params.setMethod(Method.GET);
        BaseRequest reload = new BaseRequest(params, new HttpCallBack(this){
            @Override
            protected void onSuccess(Headers headers, JSONObject result, int id) {
                super.onSuccess(headers, result, id);
                // The whole response object is mapped onto OrderDetailVo and kept in detailVo.
                detailVo = JSON.parseObject(result.toString(), OrderDetailVo.class);
                SpannableString ss1=new SpannableString("订单金额 ¥"+detailVo.getPrice());
                ForegroundColorSpan ss2=new ForegroundColorSpan(Color.parseColor("#F12418"));//设置字体颜色
                // Index 5 is where "¥" sits in "订单金额 ¥", so the red span covers the currency sign
                // and the amount. For example, price 100 gives a 9-character text, and the span
                // 5..9 colours "¥100".
                ss1.setSpan(ss2,5,ss1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置金额部分的字体颜色
                order_price.setText(ss1);
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                super.onFailure(errorCode, msg, id);
                showCustomToast(msg);
            }
        });
        reload.startRequest();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw:
                // Both forward actions finish this activity, so pressing back on the next screen
                // does not return here.
                startActivity(new Intent(this, BondCardActivity.class));
                finish();
                break;
            case R.id.watch:
                Intent intent = new Intent(this, OrderDetailActivity.class);
                // OrderDetailActivity gets the same order id this screen was opened with.
                intent.putExtra("order_id", order_id);
                startActivity(intent);
                finish();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
