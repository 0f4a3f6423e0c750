// Stand-in for the Fuiou pay SDK's result callback (com.fuiou.mobile).
package com.fuiou.mobile;

import android.os.Bundle;

public interface FyPayCallBack {

    void onPayComplete(String rspCode, String rspDesc, Bundle extraData);

    /** The pay service's answer as XML with RESPONSECODE ("0000" paid) and RESPONSEMSG. */
    void onPayBackMessage(String xml);
}
