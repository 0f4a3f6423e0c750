// Stand-in for the face check SDK's result callback (com.authreal.api).
package com.authreal.api;

public interface OnResultListener {

    /** The check's result as JSON text; ret_code "000000" when passed. */
    void onResult(String json);
}
