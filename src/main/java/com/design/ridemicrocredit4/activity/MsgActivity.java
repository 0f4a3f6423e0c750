/*
 * Fills CommonProActivity's template hooks: it fetches Constant.indexStatus, uses the array
 * data.logs as the rows, and shows each row's "remark" field as its content, with a fixed title
 * and a fixed empty-list text.
 */
package com.design.ridemicrocredit4.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.config.Constant;

/**
 * 消息中心: the notices of the user's loan (the timeline indexStatus sends as logs: title, remark,
 * time), in the order sent, shown as CommonProActivity shows a help category.
 */
public class MsgActivity extends CommonProActivity {

    @Override
    protected String getTitleText() {
        return "消息中心";
    }

    @Override
    protected String getUrl() {
        return Constant.indexStatus;
    }

    @Override
    protected String getContentKey() {
        return "remark";
    }

    @Override
    protected JSONArray getRows(JSONObject reply) {
        // Expects a "data" object in the reply; the logs are passed on in the order the server
        // sent them.
        return reply.getJSONObject("data").getJSONArray("logs");
    }

    @Override
    protected String getEmptyText() {
        return "暂无消息";
    }
}
