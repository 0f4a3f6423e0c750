package com.design.ridemicrocredit4.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * 常见问题: the questions and answers of one help category ("catid" extra), titled by the "title" extra.
 */
public class CommonProActivity extends BaseActivity {

    private final List<Map<String, Object>> rows = new ArrayList<>();
    private SimpleAdapter adapter;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        ((TextView) findViewById(R.id.title)).setText(getTitleText());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        adapter = new SimpleAdapter(this, rows, R.layout.item_msg,
                new String[]{"title", getContentKey(), "created_at"}, new int[]{R.id.title, R.id.content, R.id.time});
        listView.setAdapter(adapter);
        load();
    }

    private void load() {
        Params params = new Params();
        params.setUrl(getUrl());
        params.setReqBean(new ReqBean());
        params.setContext(this);
        params.setMethod(Method.GET);
        new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                JSONArray data = getRows(jsonObject);
                rows.clear();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        rows.add(data.getJSONObject(i));
                    }
                }
                adapter.notifyDataSetChanged();
                if (rows.isEmpty()) {
                    setEmptyView(listView, getEmptyText());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                setNoNetView(listView, msg);
            }
        }).startRequest();
    }

    protected String getTitleText() {
        return getIntent().getStringExtra("title");
    }

    protected String getUrl() {
        return Constant.help + getIntent().getStringExtra("catid");
    }

    protected String getContentKey() {
        return "content";
    }

    protected JSONArray getRows(JSONObject reply) {
        return reply.getJSONArray("data");
    }

    protected String getEmptyText() {
        return "暂无内容";
    }
}
