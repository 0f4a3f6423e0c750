// Stand-in for the netease pomelo Android client's listener of pushed events.
package com.netease.pomelo;

public interface DataListener {
    void receiveData(DataEvent event);
}
