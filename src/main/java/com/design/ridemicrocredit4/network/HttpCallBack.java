/*
 * Thin subclass of HttpRequestCallback that can hold a BaseActivity. Both overrides only call the
 * parent, so subclasses override onSuccess and onFailure to react to results.
 */
package com.design.ridemicrocredit4.network;

import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.activity.BaseActivity;
import com.design.ridemicrocredit4.okhttp.https.HttpRequestCallback;

import okhttp3.Headers;

public class HttpCallBack extends HttpRequestCallback {
    private BaseActivity activity;
    public HttpCallBack(BaseActivity activity){
        this.activity = activity;
    }

    /**
     * Leaves activity null.
     */
    public HttpCallBack(){

    }

    @Override
    protected void onSuccess(Headers header, JSONObject obj, int flag) {
        super.onSuccess(header, obj, flag);

    }

    @Override
    public void onFailure(int errorCode, String msg,int flag) {
        super.onFailure(errorCode, msg,flag);
    }

}
