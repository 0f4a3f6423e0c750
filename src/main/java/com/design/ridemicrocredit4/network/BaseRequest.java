/*
 * Sends one network request described by a Params object and reports to an HttpCallBack.
 * startRequest hands the params to jixu, which may show a progress dialog on the calling thread.
 * It then, on a pool thread, copies the params onto a fresh HttpRequest and starts it with the
 * stored callback. refresh builds a PUT to the refresh endpoint: on success it saves the returned
 * access token and token type and replays the given params through jixu, and on failure it opens
 * LoginSmsActivity.
 */
package com.design.ridemicrocredit4.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.MyApplication;
import com.design.ridemicrocredit4.activity.BaseActivity;
import com.design.ridemicrocredit4.activity.LoginSmsActivity;
import com.design.ridemicrocredit4.config.Constant;
import com.design.ridemicrocredit4.okhttp.https.HttpRequest;
import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.UIUtils;
import com.design.ridemicrocredit4.utils.UtilsThreadPool;
import com.design.ridemicrocredit4.vo.Meta;

import okhttp3.Headers;

public class BaseRequest {
    private Params params;
    /**
     * Stays null when the one-argument constructor is used, and is then handed to
     * HttpRequest.start as null.
     */
    private HttpCallBack callback;

    public BaseRequest(Params params) {
        this.params = params;
    }

    public BaseRequest(Params params, HttpCallBack callback) {
        this.params = params;
        this.callback = callback;
    }

    /**
     * With a null context nothing is sent and no callback is ever invoked.
     */
    public void startRequest() {

        if (params.getContext() != null) {
            jixu(params);
        }

    }

    private void jixu(final Params params) {
        // The dialog needs an Activity context that is not finishing, so application contexts or
        // closing screens get the request without a dialog.
        if (params.isShowProgress() && params.getContext() != null && params.getContext() instanceof Activity) {
            Activity activity = (Activity) params.getContext();
            if (!activity.isFinishing()) {
                UIUtils.showProgressDialog(params.getContext());
            }
        }
        // Only the request setup runs on the pool thread; the dialog is shown before it, so it
        // appears before any network work starts.
        UtilsThreadPool.runInThread(new Runnable() {
            @Override
            public void run() {
                // getInstance returns a new object each time, so concurrent requests never share
                // state; its POST and dialog defaults are overwritten below.
                HttpRequest httpRequest = HttpRequest.getInstance();
                httpRequest.setUrl(params.getUrl());
                httpRequest.setReqBean(params.getReqBean());
                httpRequest.setShowDialog(params.isShowProgress());
                httpRequest.setRequestFlag(params.getRequestFlag());
                // A null method in params becomes POST inside setMethod.
                httpRequest.setMethod(params.getMethod());
                httpRequest.setContext(params.getContext());
                httpRequest.setShowTip(params.isShowTip());
                httpRequest.start(callback);
            }
        });
    }


    private void refresh(final Context context, final Params params) {

        Params refreshParams=new Params();
        refreshParams.setUrl(Constant.refresh);
        refreshParams.setReqBean(new ReqBean());
        refreshParams.setContext(context);
        refreshParams.setMethod(Method.PUT);

        Log.e("daociyiyou", "onSuccess: " );



        // The cast needs the context to be a BaseActivity; any other Context type throws
        // ClassCastException here.
        BaseRequest request = new BaseRequest(refreshParams, new HttpCallBack((BaseActivity) context) {
            @Override
            protected void onSuccess(Headers header, JSONObject obj, int flag) {
                super.onSuccess(header, obj, flag);
                Log.e("chenggong", "onSuccess: "+flag);
                // Tokens are written through the application context, so they persist even if the
                // passed context is gone.
                Meta meta = JSON.parseObject(obj.getString("data"), Meta.class);
                CUtils.setValueToXML(MyApplication.context, "access_token", meta.getAccess_token());
                CUtils.setValueToXML(MyApplication.context, "token_type", meta.getToken_type());
               // This calls jixu on the outer BaseRequest, so the retried request reports to the
               // outer callback, not to this refresh callback.
               jixu(params);
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                super.onFailure(errorCode, msg, flag);
                Log.e("shibai", "onSuccess: "+flag+","+msg);
                // The original request is not retried on this path.
                context.startActivity(new Intent(context, LoginSmsActivity.class));

            }
        });

        request.startRequest();
    }

}
