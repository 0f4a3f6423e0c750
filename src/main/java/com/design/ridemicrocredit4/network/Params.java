/*
 * Mutable holder for one request: context, request bean, url, method, flag, dialog and tip
 * switches, a cache key and a list of form parts. BaseRequest reads the context, bean, url,
 * method, flag and both switches field by field into an HttpRequest. setRequestParams builds the
 * parts list lazily.
 */
package com.design.ridemicrocredit4.network;

import android.content.Context;

import com.design.ridemicrocredit4.okhttp.https.Method;
import com.design.ridemicrocredit4.okhttp.https.Part;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

import java.util.ArrayList;
import java.util.List;

public class Params<T extends ReqBean> {
    private Context context;
    /**
     * HttpRequest.addParams turns this bean's fields into form fields by reflection.
     */
    private ReqBean reqBean;
    /**
     * Passed unchanged through HttpRequest into HttpTask.
     */
    private int requestFlag;
    private String url;
    /**
     * A null method becomes POST when copied into HttpRequest.
     */
    private Method method;
    /**
     * Takes effect only when the context is an Activity that is not finishing.
     */
    private boolean showProgress;
    private String cacheKey;
    private List<Part> paramsBody;
    /**
     * Copied into the RequestParams that HttpRequest creates when it has none.
     */
    private boolean showTip;

    public boolean isShowTip() {
        return showTip;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ReqBean getReqBean() {
        return reqBean;
    }

    public void setReqBean(ReqBean reqBean) {
        this.reqBean = reqBean;
    }

    public int getRequestFlag() {
        return requestFlag;
    }

    public void setRequestFlag(int requestFlag) {
        this.requestFlag = requestFlag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public List<Part> getParamsBody() {
        return paramsBody;
    }

    public void setParamsBody(List<Part> paramsBody) {
        this.paramsBody = paramsBody;
    }

    /**
     * Creates the list on first use and appends without checking keys, so two calls with key
     * "page" add two parts in call order.
     */
    public void setRequestParams(String key, String value) {
        if (paramsBody == null) {
            paramsBody = new ArrayList<>();
        }
        Part part = new Part(key, value);
        paramsBody.add(part);
    }
}
