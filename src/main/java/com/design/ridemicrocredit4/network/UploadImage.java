/*
 * Uploads text fields and files in one multipart POST, blocking the thread that calls run, then
 * reports the outcome to the handler as a message. The body is built first. The request then goes
 * through the client shared by OkHttpCallManager. Each run sends exactly one message: on success,
 * on an HTTP error status, or on any IOException or RuntimeException. Run it on a background
 * thread, because Android rejects network calls on the main thread.
 */
package com.design.ridemicrocredit4.network;

import android.app.Activity;
import android.os.Handler;

import com.design.ridemicrocredit4.okhttp.https.OkHttpCallManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A blocking multipart POST on the current thread: text parts from params, file parts from files.
 * Reports through handler: what=1 with obj=the reply body, or what=0 with obj=a readable message.
 */
public class UploadImage implements Runnable {

    private final String url;
    private final Set<Map.Entry<Object, Object>> params;
    private final Map<String, File> files;
    private final Activity context;
    private final Handler handler;

    public UploadImage(String url, Set<Map.Entry<Object, Object>> params, Map<String, File> files,
                       Activity context, Handler handler) {
        this.url = url;
        this.params = params;
        this.files = files;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<Object, Object> entry : params) {
                // Keys and values both go through String.valueOf, so a null value is sent as the
                // text null.
                body.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                // Each file becomes a part named by its map key, with the File's own name as
                // filename and a generic binary type; OkHttp reads the file only when it writes
                // the body.
                body.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), entry.getValue()));
            }
        }
        // Catching RuntimeException as well means a malformed url, which makes Request.Builder.url
        // throw IllegalArgumentException, is reported as a failure message instead of ending the
        // thread.
        try {
            Request request = new Request.Builder().url(url).post(body.build()).build();
            try (Response response = OkHttpCallManager.getInstance().getClient().newCall(request).execute()) {
                // A missing body counts as empty text; try-with-resources closes the response on
                // every path.
                String text = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    handler.obtainMessage(1, text).sendToTarget();
                } else {
                    // The failure text carries the HTTP status, e.g. a 413 reply yields a message
                    // ending in (413).
                    handler.obtainMessage(0, "上传失败(" + response.code() + ")").sendToTarget();
                }
            }
        } catch (IOException | RuntimeException e) {
            handler.obtainMessage(0, "上传失败,请检查网络").sendToTarget();
        }
    }
}
