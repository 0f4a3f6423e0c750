/*
 * Shows an insurance credit-enhancement summary from an InsuranceBean. The bean comes from the
 * "vo" Serializable extra when one is present; otherwise it is fetched with GET from
 * Constant.insuranceInfo and parsed from the response's "data" field. initData fills name, type,
 * amount (with 元) and days (with 天), skipping any value that CUtils.checkIsNotNull rejects.
 * Tapping the type opens CommonH5Activity with the bean's type name and URL, and both back paths
 * return RESULT_CANCELED.
 */
package com.design.ridemicrocredit4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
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
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.vo.InsuranceBean;

import okhttp3.Headers;

public class InsuranceLetterActivity extends BaseActivity implements View.OnClickListener {

    private TextView name, choice_letter, money_letter, day_letter;
    private ImageButton back;

    /**
     * Null until it is set from the intent extra or the network response; onClick and initData
     * both branch on it.
     */
    private InsuranceBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insurance_letter);
        initComponents();
        initView();
        initListener();
        initData();
    }

    /**
     * With no extras or no "vo" entry the bean stays null, which makes initData fetch it instead.
     */
    private void initComponents() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            if(bundle.getSerializable("vo")!=null)
                bean =(InsuranceBean) bundle.getSerializable("vo");
    }

    private void initView() {

        back = findViewById(R.id.back);
        TextView appCommonTitle_tv = findViewById(R.id.title);
        name = findViewById(R.id.name);
        choice_letter = findViewById(R.id.choice_letter);
        money_letter = findViewById(R.id.money_letter);
        day_letter = findViewById(R.id.day_letter);
        appCommonTitle_tv.setText("保险增信");
    }

    private void initListener() {
        back.setOnClickListener(this);
        choice_letter.setOnClickListener(this);
    }

    /**
     * initData may run twice: first with a null bean, which starts loadDatas, then again from the
     * success callback once a bean is parsed. The second call cannot loop, because it only happens
     * with a non-null bean.
     */
    private void initData() {
        if (bean != null) {
            if (CUtils.checkIsNotNull(bean.getInsurance_name()))
                name.setText(bean.getInsurance_name());
            if (CUtils.checkIsNotNull(bean.getInsurance_type_name()))
                choice_letter.setText(bean.getInsurance_type_name());
            // Plain concatenation, so an amount of 500 is shown as "500元".
            if (CUtils.checkIsNotNull(bean.getInsurance_money()))
                money_letter.setText(bean.getInsurance_money() + "元");
            if (CUtils.checkIsNotNull(bean.getInsurance_days()))
                day_letter.setText(bean.getInsurance_days() + "天");
        } else
            loadDatas();
    }

    private void loadDatas() {
        Params params = new Params();
        params.setUrl(Constant.insuranceInfo);
        // An empty request bean, because this GET sends no fields of its own.
        params.setReqBean(new ReqBean());
        params.setContext(InsuranceLetterActivity.this);
        params.setMethod(Method.GET);
        BaseRequest request = new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers responseHeaders, JSONObject jsonObject, int what) {
                super.onSuccess(responseHeaders, jsonObject, what);
                dismissLoadingDialog();
                String data = jsonObject.getString("data");
                // If parsing yields null, the views keep their layout text and no further request
                // is made.
                bean = JSON.parseObject(data, InsuranceBean.class);
                if (bean != null) {
                    initData();
                }
            }

            @Override
            public void onFailure(int httpcode, String msg, int what) {
                super.onFailure(httpcode, msg, what);
                dismissLoadingDialog();
                showCustomToast(msg);
            }
        });
        request.startRequest();
    }

    /**
     * System back mirrors the back view: it sets RESULT_CANCELED with an empty intent and then
     * finishes.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        setResult(RESULT_CANCELED, i);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                Intent i = new Intent();
                setResult(RESULT_CANCELED, i);
                finish();
                break;
            // With no bean loaded yet, tapping the type does nothing.
            case R.id.choice_letter:
                if (bean != null) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(InsuranceLetterActivity.this, CommonH5Activity.class);
                    mIntent.putExtra("title", bean.getInsurance_type_name());
                    mIntent.putExtra("url", bean.getInsurance_url());
                    startActivity(mIntent);
                }
                break;
        }

    }
}
