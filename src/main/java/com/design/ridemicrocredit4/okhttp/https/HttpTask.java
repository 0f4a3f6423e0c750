/*
 * Turns a method, url and RequestParams into one OkHttp call, runs it asynchronously, and
 * translates the result into callback hooks on the main thread. execute builds the request through
 * buildRequest and registers the call in OkHttpCallManager. When the call completes, the body goes
 * to handle, which chooses between onSuccess and fail. Both paths end in finish. Every task that
 * is not cancelled therefore posts onStart, then exactly one of onSuccess or onFailure, then
 * onFinish, in that order on one Handler.
 */
package com.design.ridemicrocredit4.okhttp.https;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.design.ridemicrocredit4.MyApplication;
import com.design.ridemicrocredit4.network.CJsonUtil;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.SharedAppXml;
import com.design.ridemicrocredit4.utils.UIUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends one request on OkHttp's own threads and reports to the callback on the main thread:
 * onStart, then onSuccess for a reply whose code is "2000" (CJsonUtil) or onFailure with a
 * readable msg for anything else, then onFinish. A cancelled call reports nothing more.
 */
public class HttpTask {

    private final Method method;
    private final String url;
    private final RequestParams params;
    private final BaseHttpRequestCallback callback;
    private final int requestFlag;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpTask(Method method, String url, RequestParams params,
                    BaseHttpRequestCallback callback, int requestFlag) {
        // A null method defaults to POST and null params to an empty RequestParams, so
        // buildRequest never has to check either.
        this.method = method == null ? Method.POST : method;
        this.url = url;
        this.params = params == null ? new RequestParams() : params;
        this.callback = callback;
        this.requestFlag = requestFlag;
    }

    public void execute() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        final Call call;
        try {
            // buildRequest throws IllegalArgumentException for a malformed url, from HttpUrl.get
            // or Request.Builder.url; this is reported as ERROR_RESPONSE_UNKNOWN before anything
            // is sent.
            call = OkHttpCallManager.getInstance().getClient().newCall(buildRequest());
        } catch (IllegalArgumentException e) {
            fail(BaseHttpRequestCallback.ERROR_RESPONSE_UNKNOWN, "请求地址无效");
            return;
        }
        // Registered before enqueue so the url can be cancelled at once; the two-argument removal
        // leaves a newer request to the same url registered.
        OkHttpCallManager.getInstance().addCall(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                OkHttpCallManager.getInstance().removeCall(url, call);
                // After a cancel nothing is posted, neither onFailure nor onFinish, and the
                // dismissal done in finish does not happen.
                if (!call.isCanceled()) {
                    boolean timeout = e instanceof SocketTimeoutException;
                    // A SocketTimeoutException maps to ERROR_RESPONSE_TIMEOUT; any other
                    // IOException, such as a refused connection, maps to ERROR_RESPONSE_NULL.
                    fail(timeout ? BaseHttpRequestCallback.ERROR_RESPONSE_TIMEOUT : BaseHttpRequestCallback.ERROR_RESPONSE_NULL,
                            timeout ? "网络请求超时,请稍后重试" : "网络连接失败,请检查网络");
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                OkHttpCallManager.getInstance().removeCall(url, call);
                try (ResponseBody body = response.body()) {
                    // The body is read into a String on the OkHttp thread and closed by
                    // try-with-resources; an error partway through reading is reported like a
                    // connection failure.
                    handle(response, body == null ? "" : body.string());
                } catch (IOException e) {
                    fail(BaseHttpRequestCallback.ERROR_RESPONSE_NULL, "网络连接失败,请检查网络");
                }
            }
        });
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        // GET, DELETE and HEAD carry their parameters in the query and send no body. OkHttp
        // requires a non-null body for POST, PUT and PATCH, which toBody always supplies, even
        // when it is empty.
        boolean query = method == Method.GET || method == Method.DELETE || method == Method.HEAD;
        if (query) {
            builder.url(params.toQueryUrl(url)).method(method.name(), null);
        } else {
            builder.url(url).method(method.name(), params.toBody());
        }
        // The params' context is preferred; MyApplication.context is the fallback so requests
        // built without a context still carry the token.
        Context context = params.getContext() != null ? params.getContext() : MyApplication.context;
        if (context != null) {
            String token = CUtils.getToken(context);
            // The header is added only for a non-blank token that is not the text null; its value
            // is the stored token_type, a space, then the token.
            if (CUtils.checkIsNotNull(token)) {
                builder.header("Authorization", CUtils.getValueForXML(context, SharedAppXml.Type.token_type) + " " + token);
            }
        }
        return builder.build();
    }

    private void handle(final Response response, final String text) {
        if (HttpConstants.DEBUG) {
            Log.d("HttpTask", method + " " + url + " -> " + response.code() + " " + text);
        }
        JSONObject json = null;
        try {
            // Any parse exception leaves json null, which the checks below treat as a reply that
            // is not JSON.
            json = JSON.parseObject(text);
        } catch (Exception ignored) {
            // json stays null: not a JSON object
        }
        // HTTP status is checked before JSON validity. A 502 with an HTML page reports 502 with a
        // message built from the status. A 400 with {"msg":"x"} reports 400 with x; "message" is
        // read only when "msg" is absent.
        if (!response.isSuccessful()) {
            String msg = json == null ? null : json.containsKey("msg") ? json.getString("msg") : json.getString("message");
            fail(response.code(), CUtils.checkIsNotNull(msg) ? msg : "服务器错误(" + response.code() + ")");
            return;
        }
        // A 2xx reply that is not a JSON object counts as a parse failure, not a server error.
        if (json == null) {
            fail(BaseHttpRequestCallback.ERROR_RESPONSE_JSON_EXCEPTION, "数据解析失败");
            return;
        }
        try {
            if (CJsonUtil.parserJsonWithCode(json)) {
                // A callback whose type is String gets the raw text; any other type gets the
                // parsed JSONObject.
                final Object result = callback != null && callback.type == String.class ? text : json;
                post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        callback.onSuccess(response.headers(), result, requestFlag);
                    }
                });
                // finish runs after the onSuccess post, so onFinish is queued behind onSuccess on
                // the same Handler.
                finish();
                return;
            }
            String msg = CJsonUtil.parserJsonWithMsg(json);
            msg = CUtils.checkIsNotNull(msg) ? msg : "请求失败";
            // The toast needs both the showTip flag and an explicit params context; the
            // MyApplication.context fallback is not used here.
            if (params.isShowTip() && params.getContext() != null) {
                CUtils.showToast(params.getContext(), msg);
            }
            // The server's code field becomes errorCode, e.g. the text 4001 gives 4001.
            fail(toCode(json.getString("code")), msg);
        } catch (org.json.JSONException e) {
            fail(BaseHttpRequestCallback.ERROR_RESPONSE_JSON_EXCEPTION, "数据解析失败");
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null too, so a missing code field maps to
     * ERROR_RESPONSE_UNKNOWN, just like a non-numeric one.
     */
    private static int toCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return BaseHttpRequestCallback.ERROR_RESPONSE_UNKNOWN;
        }
    }

    private void fail(final int errorCode, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(errorCode, msg, requestFlag);
            }
        });
        finish();
    }

    private void finish() {
        // The dialog is dismissed on every completion that is not cancelled, even without a
        // callback, because this call sits outside post.
        UIUtils.dismissProgressDialog();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        });
    }

    /** Runs r on the main thread; nothing runs when there is no callback. */
    private void post(Runnable r) {
        if (callback != null) {
            mainHandler.post(r);
        }
    }
}
