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
 * 消息中心: the user's messages (title, content, time) from the server, newest as sent.
 */
public class MsgActivity extends BaseActivity {

    private final List<Map<String, Object>> rows = new ArrayList<>();
    private SimpleAdapter adapter;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        ((TextView) findViewById(R.id.title)).setText("消息中心");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        adapter = new SimpleAdapter(this, rows, R.layout.item_msg,
                new String[]{"title", "content", "created_at"}, new int[]{R.id.title, R.id.content, R.id.time});
        listView.setAdapter(adapter);
        load();
    }

    private void load() {
        Params params = new Params();
        params.setUrl(Constant.message);
        params.setReqBean(new ReqBean());
        params.setContext(this);
        params.setMethod(Method.GET);
        new BaseRequest(params, new HttpCallBack(this) {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject, int flag) {
                super.onSuccess(headers, jsonObject, flag);
                JSONArray data = jsonObject.getJSONArray("data");
                rows.clear();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        rows.add(data.getJSONObject(i));
                    }
                }
                adapter.notifyDataSetChanged();
                if (rows.isEmpty()) {
                    setEmptyView(listView, "暂无消息");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                setNoNetView(listView, msg);
            }
        }).startRequest();
    }
}
