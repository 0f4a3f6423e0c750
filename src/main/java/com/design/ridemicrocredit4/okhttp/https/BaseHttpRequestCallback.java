/*
 * Base callback that HttpTask drives: subclasses override the empty hooks, and the constructor
 * records the form in which the reply is handed over.
 */
package com.design.ridemicrocredit4.okhttp.https;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Headers;

/**
 * Hooks HttpTask calls on the main thread. type is the class the reply is handed over as
 * (JSONObject for HttpRequestCallback, String otherwise).
 */
public class BaseHttpRequestCallback<T> {

    /** errorCode values for failures that carry no server code */
    public static final int ERROR_RESPONSE_NULL = -1;
    public static final int ERROR_RESPONSE_JSON_EXCEPTION = -2;
    public static final int ERROR_RESPONSE_TIMEOUT = -3;
    public static final int ERROR_RESPONSE_UNKNOWN = -4;

    protected Type type;

    public BaseHttpRequestCallback() {
        // The type argument is visible only when the instance's class extends this one with a
        // concrete argument. For example, new BaseHttpRequestCallback<JSONObject>() {} gives
        // JSONObject. A plain new BaseHttpRequestCallback() has Object as its superclass and so
        // gets String.class.
        Type superclass = getClass().getGenericSuperclass();
        type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
    }

    public void onStart() {
    }

    /**
     * flag is the requestFlag given to HttpTask, which lets one callback tell several requests
     * apart.
     */
    protected void onSuccess(Headers headers, T t, int flag) {
    }

    public void onFailure(int errorCode, String msg, int flag) {
    }

    public void onFinish() {
    }
}
