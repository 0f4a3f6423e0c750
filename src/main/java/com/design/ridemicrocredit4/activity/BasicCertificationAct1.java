package com.design.ridemicrocredit4.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.config.BaseInterface;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.vo.BasicAuthBean;

import okhttp3.Headers;

/**
 * 基本信息认证:本人信息和联系人(第一、二联系人必填,第三联系人为同事关系,选填),以BasicAuthBean提交
 */
public class BasicCertificationAct1 extends BaseActivity implements View.OnClickListener {

    private EditText true_name, id_card, address, job, monthly_income, weixin, qq;
    private EditText first_contact, first_mobile, second_contact, second_mobile, third_contact, third_mobile;
    private Spinner first_relation, second_relation, third_relation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_certification1);
        ((TextView) findViewById(R.id.title)).setText("基本信息认证");
        true_name = (EditText) findViewById(R.id.true_name);
        id_card = (EditText) findViewById(R.id.id_card);
        address = (EditText) findViewById(R.id.address);
        job = (EditText) findViewById(R.id.job);
        monthly_income = (EditText) findViewById(R.id.monthly_income);
        weixin = (EditText) findViewById(R.id.weixin);
        qq = (EditText) findViewById(R.id.qq);
        first_contact = (EditText) findViewById(R.id.first_contact);
        first_mobile = (EditText) findViewById(R.id.first_mobile);
        second_contact = (EditText) findViewById(R.id.second_contact);
        second_mobile = (EditText) findViewById(R.id.second_mobile);
        third_contact = (EditText) findViewById(R.id.third_contact);
        third_mobile = (EditText) findViewById(R.id.third_mobile);
        first_relation = relations(R.id.first_relation, BaseInterface.relationship);
        second_relation = relations(R.id.second_relation, BaseInterface.relationship);
        third_relation = relations(R.id.third_relation, BaseInterface.relationship1);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.publish).setOnClickListener(this);
    }

    private Spinner relations(int id, String[] items) {
        Spinner spinner = (Spinner) findViewById(id);
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items));
        return spinner;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.publish) {
            submit();
        } else {
            finish();
        }
    }

    private String text(EditText e) {
        return e.getText().toString().trim();
    }

    private void submit() {
        if (text(true_name).isEmpty() || text(id_card).isEmpty() || text(address).isEmpty()) {
            showCustomToast("请填写姓名、身份证号和居住地址");
            return;
        }
        if (text(first_contact).isEmpty() || text(first_mobile).isEmpty()
                || text(second_contact).isEmpty() || text(second_mobile).isEmpty()) {
            showCustomToast("请填写两位联系人的姓名和手机号");
            return;
        }
        BasicAuthBean bean = new BasicAuthBean();
        bean.setTrue_name(text(true_name));
        bean.setId_card(text(id_card));
        bean.setAddress(text(address));
        bean.setJob(text(job));
        bean.setMonthly_income(text(monthly_income));
        bean.setWeixin(text(weixin));
        bean.setQq(text(qq));
        bean.setFirst_contact(text(first_contact));
        bean.setFirst_relation((String) first_relation.getSelectedItem());
        bean.setFirst_mobile(text(first_mobile));
        bean.setSecond_contact(text(second_contact));
        bean.setSecond_relation((String) second_relation.getSelectedItem());
        bean.setSecond_mobile(text(second_mobile));
        if (!text(third_contact).isEmpty()) {
            bean.setThird_contact(text(third_contact));
            bean.setThird_relation((String) third_relation.getSelectedItem());
            bean.setThird_mobile(text(third_mobile));
        }
        Params params = new Params();
        params.setUrl(Constant.basicAuth);
        params.setReqBean(bean);
        params.setContext(this);
        params.setMethod(Method.POST);
        showLoadingDialog("提交中...");
        new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                dismissLoadingDialog();
                showCustomToast("提交成功");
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
