// Stand-in for the netease pomelo Android client's request callback (the client is not served here).
package com.netease.pomelo;

import org.json.JSONObject;

public interface DataCallBack {
    /** msg is the body of the server's reply to a request. */
    void responseData(JSONObject msg);
}
