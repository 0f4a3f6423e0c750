// Stand-in for the captcha SDK's result callback (com.tencent.captchasdk).
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {

    /** {@code ret} 0 with {@code ticket} and {@code randstr} when passed; another ret when closed. */
    void onVerifyCallback(JSONObject json);
}
