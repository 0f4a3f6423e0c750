/*
 * Shows a shipping address screen. onCreate inflates the layout, wires the back button and sends
 * one GET request whose JSON reply fills three text views with the consignee, address and phone. A
 * loading dialog from BaseActivity is shown before the request and is dismissed in both the
 * success and the failure callback. The status bar font is made dark on create and on resume, and
 * set back to light on pause.
 */
package com.design.ridemicrocredit4.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

import okhttp3.Headers;

/**
 * 配送地址
 */
public class AddressActivity extends BaseActivity {
    private TextView addressText;
    private TextView telText;
    private TextView peoText;

    /**
     * These hold the values last read from the reply; they start empty and are written only on
     * success.
     */
    private String people = "";
    private String tel = "";
    private String address = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_layout);
        initView();
        // This runs after setContentView and initView, and uses the ImmersionBar that
        // BaseActivity.onCreate created, so super.onCreate must come first.
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
        startLoad();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mImmersionBar.statusBarDarkFont(false).init();
    }

    private void initView() {
        addressText = (TextView) findViewById(R.id.address);
        TextView textview_title = (TextView) findViewById(R.id.title);
        textview_title.setText("寄货地址");
        telText = (TextView) findViewById(R.id.tel);
        peoText = (TextView) findViewById(R.id.people);

        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    /**
     * Sends a GET with an empty ReqBean to Constant.address. The callbacks write into the views,
     * so initView must run before this, as onCreate arranges.
     */
    private void startLoad() {
        showLoadingDialog("加载中");
        Params params = new Params();
        params.setUrl(Constant.address);
        params.setReqBean(new ReqBean());
        params.setContext(this);
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                // fastjson getString returns null for a missing key, and setText(null) then shows
                // an empty field rather than failing.
                people = jsonObject.getString("consignee");
                address = jsonObject.getString("address");
                tel = jsonObject.getString("tel");
                addressText.setText(address);
                telText.setText(tel);
                peoText.setText(people);
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                dismissLoadingDialog();
                // showCustomToast returns early when CUtils.checkIsNotNull rejects msg, so an
                // empty message shows nothing.
                showCustomToast(msg);
            }
        });
        request.startRequest();
    }
}
