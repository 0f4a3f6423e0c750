package com.design.ridemicrocredit4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.MainActivity;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.SharedAppXml;
import com.design.ridemicrocredit4.vo.ApplyLoanVo;

import okhttp3.Headers;

/**
 * 确认借款: shows the amount and days stored by the home screen and the bound card, and sends
 * them as the loan application. Success goes back to the home tab.
 */
public class ConfirmLoanActivity extends BaseActivity implements View.OnClickListener {

    private String money, days;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_loan);
        ((TextView) findViewById(R.id.title)).setText("确认借款");
        money = (String) CUtils.getValueForXML(this, SharedAppXml.Type.money);
        days = (String) CUtils.getValueForXML(this, SharedAppXml.Type.loan_days);
        ((TextView) findViewById(R.id.tv_money)).setText(money + "元");
        ((TextView) findViewById(R.id.tv_days)).setText(days + "天");
        ((TextView) findViewById(R.id.tv_bank)).setText(CUtils.getBankName(this));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            apply();
        } else {
            finish();
        }
    }

    private void apply() {
        ApplyLoanVo vo = new ApplyLoanVo();
        vo.setApply_money(money);
        vo.setApply_days(days);
        Params params = new Params();
        params.setUrl(Constant.applyLoan);
        params.setReqBean(vo);
        params.setContext(this);
        params.setMethod(Method.POST);
        showLoadingDialog("提交中...");
        new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                showCustomToast("申请成功");
                Intent intent = new Intent(ConfirmLoanActivity.this, MainActivity.class);
                intent.putExtra("id", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                dismissLoadingDialog();
                showCustomToast(msg);
            }
        }).startRequest();
    }
}
