/*
 * Fixes the inherited type field to JSONObject.class, matching the JSONObject type argument given
 * to BaseHttpRequestCallback.
 */
package com.design.ridemicrocredit4.okhttp.https;

import com.alibaba.fastjson.JSONObject;

public class HttpRequestCallback extends BaseHttpRequestCallback<JSONObject> {
    public HttpRequestCallback() {
        type = JSONObject.class;
    }
}
