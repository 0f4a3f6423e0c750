// Stand-in for the netease pomelo Android client's pushed event.
package com.netease.pomelo;

import org.json.JSONObject;

import java.util.EventObject;

public class DataEvent extends EventObject {

    private final JSONObject message;

    public DataEvent(Object source, JSONObject message) {
        super(source);
        this.message = message;
    }

    /** The whole pushed message: {"route": ..., "body": {...}}. */
    public JSONObject getMessage() {
        return message;
    }
}
