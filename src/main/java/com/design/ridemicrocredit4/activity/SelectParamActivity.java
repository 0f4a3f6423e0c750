/*
 * Takes a serialized ProductVo from the intent and loads its parameter groups from
 * Constant.productParam with the product id appended. For each group it adds a label and a
 * horizontal RadioGroup to param_list. groupNames and groups are filled in the same order, so
 * index i of each refers to one group. On "next", createOrder checks that every group has a choice
 * and posts the product id with the chosen options. On success it opens EstimateActivity with the
 * product, a space-joined summary and the returned order id, then closes.
 */
package com.design.ridemicrocredit4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.network.BaseRequest;
import com.design.ridemicrocredit4.network.HttpCallBack;
import com.design.ridemicrocredit4.network.Params;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.vo.ProductVo;
import com.design.ridemicrocredit4.vo.RecycleOrderReq;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * 选择设备参数:每组参数选一项,然后下单估价(EstimateActivity)
 */
public class SelectParamActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton back;
    private LinearLayout param_list, next;
    /**
     * The launching intent must carry it under "bean": onCreate reads its name and id at once.
     */
    private ProductVo bean;
    /**
     * Parallel to groups: filled together in showParams, and createOrder relies on both lists
     * having the same length and order.
     */
    private List<String> groupNames = new ArrayList<>();
    private List<RadioGroup> groups = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_param_layout);
        bean = (ProductVo) getIntent().getExtras().get("bean");
        back = findViewById(R.id.back);
        param_list = findViewById(R.id.param_list);
        next = findViewById(R.id.next);
        ((TextView) findViewById(R.id.title)).setText("选择参数");
        ((TextView) findViewById(R.id.product_name)).setText(bean.getName());
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        startLoad();
    }

    private void startLoad() {
        Params params = new Params();
        params.setUrl(Constant.productParam + bean.getId());
        params.setReqBean(new ReqBean());
        params.setContext(this);
        params.setMethod(Method.GET);
        new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                // Expects "data" to be an array of objects, each with a "name" and an "options"
                // array of strings.
                showParams(jsonObject.getJSONArray("data"));
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                showCustomToast(msg);
            }
        }).startRequest();
    }

    private void showParams(JSONArray data) {
        for (int i = 0; i < data.size(); i++) {
            JSONObject group = data.getJSONObject(i);
            TextView name = new TextView(this);
            name.setText(group.getString("name"));
            param_list.addView(name);
            // A RadioGroup gives each added button that has no id an id of its own, which lets
            // createOrder find the checked button by id.
            RadioGroup radioGroup = new RadioGroup(this);
            radioGroup.setOrientation(RadioGroup.HORIZONTAL);
            JSONArray options = group.getJSONArray("options");
            for (int j = 0; j < options.size(); j++) {
                RadioButton option = new RadioButton(this);
                option.setText(options.getString(j));
                radioGroup.addView(option);
            }
            param_list.addView(radioGroup);
            groupNames.add(group.getString("name"));
            groups.add(radioGroup);
        }
    }

    /**
     * 下单估价:params为各组所选项,按组的顺序以逗号连接
     */
    private void createOrder() {
        StringBuilder chosen = new StringBuilder();
        // Final so the success callback can pass the summary to EstimateActivity.
        final StringBuilder names = new StringBuilder();
        for (int i = 0; i < groups.size(); i++) {
            int checkedId = groups.get(i).getCheckedRadioButtonId();
            // View.NO_ID means nothing is chosen; the first such group stops the order with a
            // prompt naming that group, and no request is sent.
            if (checkedId == View.NO_ID) {
                showCustomToast("请选择" + groupNames.get(i));
                return;
            }
            String option = ((RadioButton) groups.get(i).findViewById(checkedId)).getText().toString();
            // Options "128G" and "Black" give params "128G,Black" and the summary "128G Black".
            chosen.append(i == 0 ? "" : ",").append(option);
            names.append(i == 0 ? "" : " ").append(option);
        }
        RecycleOrderReq reqBean = new RecycleOrderReq();
        reqBean.setProduct_id(bean.getId());
        reqBean.setParams(chosen.toString());
        Params params = new Params();
        params.setUrl(Constant.createOrder);
        params.setReqBean(reqBean);
        params.setContext(this);
        params.setMethod(Method.POST);
        new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                Intent intent = new Intent(SelectParamActivity.this, EstimateActivity.class);
                Bundle bundle = new Bundle();
                // The same ProductVo is passed on as a Serializable under "bean".
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("names", names.toString());
                // Expects data.order_id in the reply.
                intent.putExtra("order_id", jsonObject.getJSONObject("data").getString("order_id"));
                startActivity(intent);
                // Closing here means going back from the estimate skips this selection.
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                showCustomToast(msg);
            }
        }).startRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // 参数尚未加载时不下单
                if (groups.size() > 0) {
                    createOrder();
                }
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
