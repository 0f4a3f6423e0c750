/*
 * Builds and launches HTTP calls. The verb helpers funnel into executeRequest, which runs an
 * HttpTask tagged with the instance's requestFlag. It does so only for a url that
 * CUtils.checkIsNotNull accepts. BaseRequest takes the configured path instead: getInstance gives
 * a fresh object defaulting to POST with a dialog, setters fill in the url, bean, method and
 * switches, and start turns the bean's fields into form parts before sending with the stored
 * method. The static cancel stops a call that OkHttpCallManager tracks under its url, and download
 * passes a url and target file to a FileDownloadTask.
 */
package com.design.ridemicrocredit4.okhttp.https;

import android.content.Context;

import com.design.ridemicrocredit4.okhttp.https.bean.BeanFieldsGetter;
import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import com.design.ridemicrocredit4.utils.CUtils;

import java.io.File;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class HttpRequest {

    private static final String severKey = "YOUR_SERVER_KEY";

    private Method method;
    private String url;
    private RequestParams params;
    private boolean showDialog;
    private String action;
    private int requestFlag;
    private RequestParams requestParams ;
    private Context context;
    private ReqBean reqBean;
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

    /**
     * Each call creates a new, unshared object, so setters on one never affect another request.
     */
    public static HttpRequest getInstance() {

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setMethod(Method.POST);
        httpRequest.setShowDialog(true);
        return httpRequest;
    }

    /**
     * These verb helpers use their own method and url arguments and skip addParams, so the
     * instance's url, method and bean are ignored.
     */
    public void get(String url) {
        get(url, null, null);
    }

    public void get(String url, RequestParams params) {
        get(url, params, null);
    }

    public void get(String url, BaseHttpRequestCallback callback) {
        get(url, null, callback);
    }

    public void get(String url, RequestParams params, BaseHttpRequestCallback callback) {
        executeRequest(Method.GET, url, params, callback);
    }

    public void post(String url) {
        post(url, null, null);
    }

    public void post(String url, RequestParams params) {
        post(url, params, null);
    }

    public void post(String url, BaseHttpRequestCallback callback) {
        post(url, null, callback);
    }

    public void post(String url, RequestParams params, BaseHttpRequestCallback callback) {
        executeRequest(Method.POST, url, params, callback);
    }

    public void put(String url) {
        put(url, null, null);
    }

    public void put(String url, RequestParams params) {
        put(url, params, null);
    }

    public void put(String url, BaseHttpRequestCallback callback) {
        put(url, null, callback);
    }

    public void put(String url, RequestParams params, BaseHttpRequestCallback callback) {
        executeRequest(Method.PUT, url, params, callback);
    }

    public void delete(String url) {
        delete(url, null, null);
    }

    public void delete(String url, RequestParams params) {
        delete(url, params, null);
    }

    public void delete(String url, BaseHttpRequestCallback callback) {
        delete(url, null, callback);
    }

    public void delete(String url, RequestParams params, BaseHttpRequestCallback callback) {
        executeRequest(Method.DELETE, url, params, callback);
    }

    public void head(String url) {
        head(url, null, null);
    }

    public void head(String url, RequestParams params) {
        head(url, params, null);
    }

    public void head(String url, BaseHttpRequestCallback callback) {
        head(url, null, callback);
    }

    public void head(String url, RequestParams params, BaseHttpRequestCallback callback) {
        executeRequest(Method.HEAD, url, params, callback);
    }

    public void patch(String url) {
        patch(url, null, null);
    }

    public void patch(String url, RequestParams params) {
        patch(url, params, null);
    }

    public void patch(String url, BaseHttpRequestCallback callback) {
        patch(url, null, callback);
    }

    public void patch(String url, RequestParams params, BaseHttpRequestCallback callback) {
        executeRequest(Method.PATCH, url, params, callback);
    }

    /**
     * A url that CUtils.checkIsNotNull rejects does nothing; otherwise the entry is removed from
     * the manager even when no call was found.
     */
    public static void cancel(String url) {
        if (CUtils.checkIsNotNull(url)) {
            Call call = OkHttpCallManager.getInstance().getCall(url);
            if (call != null) {
                call.cancel();
            }
            OkHttpCallManager.getInstance().removeCall(url);
        }
    }

    public void download(String url, File file) {
        download(url, file, null);
    }

    /**
     * A rejected url or a null file is ignored silently; the callback may be null.
     */
    public void download(String url, File file, FileDownloadCallback callback) {
        if (CUtils.checkIsNotNull(url) && file != null) {
            FileDownloadTask task = new FileDownloadTask(url, file, callback);
            task.execute();
        }
    }

    private void executeRequest(Method method, String url, RequestParams params,
                                BaseHttpRequestCallback callback) {
        // The flag comes from the instance, so setRequestFlag must be called before start or a
        // verb helper for HttpTask to see it.
        if (CUtils.checkIsNotNull(url)) {
            HttpTask httpTask = new HttpTask(method, url, params, callback, requestFlag);
            httpTask.execute();
        }
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getRequestFlag() {
        return requestFlag;
    }

    public void setRequestFlag(int requestFlag) {
        this.requestFlag = requestFlag;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        // After this, getMethod never returns null, because null is replaced with POST.
        this.method = method;
        if (method == null) {
            this.method = Method.POST;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * addParams must run first so params exists and carries the bean's fields before the task is
     * built.
     */
    public void start(BaseHttpRequestCallback callback) {
        addParams();
        executeRequest(getMethod(), url, params, callback);
    }


    private void addParams() {
        // Context and showTip are applied only to params created here; params set earlier through
        // setParams keep their own values and still get the bean fields appended.
        if (null == params) {
            params = new RequestParams();
            params.setContext(context);
            params.setShowTip(showTip);
        }
        try {
            ReqBean reqBean = getReqBean();
            // For a bean holding a String phone and an Integer page, the loop below adds form
            // parts named phone and page.
            Map<String, Object> map = BeanFieldsGetter.testReflect(reqBean);
            Set<Map.Entry<String, Object>> set = map.entrySet();
            for (Map.Entry<String, Object> entry : set) {
                Object o = entry.getValue();
                String key = entry.getKey();
                // Only String, Integer, Float, Boolean, Long and File values become parts; null
                // values and any other type are skipped silently.
                if (o instanceof String) {
                    params.addFormDataPart(key, (String) o);

                } else if (o instanceof Integer) {
                    params.addFormDataPart(key, ((Integer) o).intValue());
                } else if (o instanceof Float) {
                    params.addFormDataPart(key, ((Float) o).floatValue());
                } else if (o instanceof Boolean) {
                    params.addFormDataPart(key, ((Boolean) o).booleanValue());
                } else if (o instanceof Long) {
                    params.addFormDataPart(key, ((Long) o).longValue());
                } else if (o instanceof File) {
                    params.addFormDataPart(key, (File) o);
                }
            }
        } catch (Exception e) {
            // Any exception from reflection or from adding parts is printed, and the request still
            // goes out with the parts added so far.
            e.printStackTrace();
        }
    }

}
