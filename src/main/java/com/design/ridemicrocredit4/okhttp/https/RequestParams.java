/*
 * Collects the text and file parameters of one HttpTask, together with the context and showTip
 * flag that HttpTask reads. Values of any primitive type are stored as strings through
 * String.valueOf, and files are kept apart by key. HttpTask calls toQueryUrl or toBody depending
 * on the method, so files go out only with the body-carrying verbs.
 */
package com.design.ridemicrocredit4.okhttp.https;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Text and file parameters of one request. GET, DELETE and HEAD send the
 * text parameters as a query; the other verbs as a form body, multipart when a file is present.
 */
public class RequestParams {

    /**
     * HttpTask uses it for the token lookup and, together with showTip, for a toast on a business
     * error. When it is null, the token comes from MyApplication.context and no toast is shown.
     */
    private Context context;
    private boolean showTip;
    /**
     * A list rather than a map, so repeated keys are all sent, in the order they were added.
     */
    private final List<Part> params = new ArrayList<>();
    /**
     * Keyed by part name: a second file under the same key replaces the first, and insertion order
     * is kept for the body.
     */
    private final Map<String, File> files = new LinkedHashMap<>();

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public void addFormDataPart(String key, String value) {
        params.add(new Part(key, value));
    }

    public void addFormDataPart(String key, int value) {
        addFormDataPart(key, String.valueOf(value));
    }

    public void addFormDataPart(String key, float value) {
        // String.valueOf uses Java's float form, e.g. 1.5f becomes 1.5 and 1e10f becomes 1.0E10.
        addFormDataPart(key, String.valueOf(value));
    }

    public void addFormDataPart(String key, boolean value) {
        addFormDataPart(key, String.valueOf(value));
    }

    public void addFormDataPart(String key, long value) {
        addFormDataPart(key, String.valueOf(value));
    }

    public void addFormDataPart(String key, File file) {
        files.put(key, file);
    }

    /** The url with the text parameters appended as a query. */
    HttpUrl toQueryUrl(String url) {
        // HttpUrl.get throws IllegalArgumentException on a malformed url, which HttpTask catches.
        // Any existing query is kept and the parts are appended percent-encoded, e.g. a url ending
        // in ?a=1 plus b=2 ends in ?a=1&b=2.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Part part : params) {
            builder.addQueryParameter(part.getKey(), part.getValue());
        }
        return builder.build();
    }

    RequestBody toBody() {
        // Without files a url-encoded form is built; with no parameters at all it is an empty
        // form, which still gives POST, PUT and PATCH the body they require.
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Part part : params) {
                form.add(part.getKey(), part.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Part part : params) {
            multipart.addFormDataPart(part.getKey(), part.getValue());
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            // Each file part uses the File's own name as filename and a generic binary type; the
            // file is read when the body is written, not here.
            multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.get("application/octet-stream"), file.getValue()));
        }
        return multipart.build();
    }
}
