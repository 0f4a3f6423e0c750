/*
 * Process-wide holder of the single OkHttpClient that all tasks share and of the in-flight calls
 * keyed by url. Tasks add a call before enqueueing it and remove it when OkHttp reports back.
 */
package com.design.ridemicrocredit4.okhttp.https;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Running calls by url, so HttpRequest.cancel(url) can stop them, and the shared client.
 */
public class OkHttpCallManager {

    private static final OkHttpCallManager INSTANCE = new OkHttpCallManager();

    /**
     * A concurrent map, because entries are added on the caller's thread and removed on OkHttp
     * callback threads.
     */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    /**
     * Connect, read and write all use HttpConstants.REQ_TIMEOUT in milliseconds; a read timeout
     * reaches HttpTask as SocketTimeoutException.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(HttpConstants.REQ_TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(HttpConstants.REQ_TIMEOUT, TimeUnit.MILLISECONDS)
            .writeTimeout(HttpConstants.REQ_TIMEOUT, TimeUnit.MILLISECONDS)
            .build();

    public static OkHttpCallManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void addCall(String url, Call call) {
        // One call is kept per url: a second request to the same url replaces the first here, and
        // only the newer one can then be found by getCall.
        calls.put(url, call);
    }

    public Call getCall(String url) {
        return calls.get(url);
    }

    public void removeCall(String url) {
        calls.remove(url);
    }

    /** Removes the entry only while it is still this call (a newer call to the url stays). */
    void removeCall(String url, Call call) {
        calls.remove(url, call);
    }
}
