// Stand-in for the captcha SDK's check dialog (com.tencent.captchasdk), a service that is not
// rebuilt: one button (id android.R.id.button1) passes the check and reports ret 0 with a ticket
// and randstr made for this check; closing the dialog reports ret 2 (closed by the user).
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class TCaptchaDialog extends Dialog {

    private final String appId;
    private final TCaptchaVerifyListener listener;

    /**
     * jsonParams is ignored in this stub, while the captcha SDK reads its display options from it.
     */
    public TCaptchaDialog(Context context, String appId, TCaptchaVerifyListener listener, String jsonParams) {
        super(context);
        this.appId = appId;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("安全验证");
        Button pass = new Button(getContext());
        pass.setId(android.R.id.button1);
        pass.setText("点击完成验证");
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                report(0, "t" + UUID.randomUUID().toString().replace("-", ""),
                        "@" + UUID.randomUUID().toString().substring(0, 4));
            }
        });
        setContentView(pass);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                report(2, null, null);
            }
        });
    }

    private void report(int ret, String ticket, String randstr) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret);
            json.put("appid", appId);
            if (ticket != null) {
                json.put("ticket", ticket);
                json.put("randstr", randstr);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onVerifyCallback(json);
    }
}
