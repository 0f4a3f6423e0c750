// Stand-in for the face check SDK (com.authreal.api), a camera device plus a service that are not
// rebuilt: faceAuth shows a dialog in place of the ID-card scan where the holder's name and ID
// number are typed; its button passes the check for the partner order, posts the result to the
// notify URL as the real service does (form fields partner_order_id, ret_code, ret_msg,
// result_auth, id_name, id_no), then reports it to the listener on the main looper.
package com.authreal.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AuthBuilder {

    private final String partnerOrderId;
    private final String notifyUrl;
    private final OnResultListener listener;

    public AuthBuilder(String partnerOrderId, String authKey, String notifyUrl, OnResultListener listener) {
        this.partnerOrderId = partnerOrderId;
        this.notifyUrl = notifyUrl;
        this.listener = listener;
    }

    public void setVoiceEnable(boolean enable) {
    }

    public void setFVSafeMode(FVSdk.FVSafeMode mode) {
    }

    public void faceAuth(Context context) {
        final EditText name = new EditText(context);
        name.setHint("姓名");
        final EditText idNo = new EditText(context);
        idNo.setHint("身份证号");
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(name);
        form.addView(idNo);
        new AlertDialog.Builder(context).setTitle("身份证信息").setView(form)
                .setPositiveButton("开始认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        check(name.getText().toString(), idNo.getText().toString());
                    }
                }).show();
    }

    /**
     * Every input passes, even an empty name or number. No face or ID check is made, unlike the
     * real service, which can fail it.
     */
    private void check(String idName, String idNo) {
        final JSONObject result = new JSONObject();
        result.put("ret_code", "000000");
        result.put("ret_msg", "认证成功");
        result.put("partner_order_id", partnerOrderId);
        result.put("result_auth", "T");
        result.put("id_name", idName);
        result.put("id_no", idNo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder form = new FormBody.Builder();
                for (String key : result.keySet()) {
                    form.add(key, result.getString(key));
                }
                Request request = new Request.Builder().url(notifyUrl).post(form.build()).build();
                try (Response ignored = new OkHttpClient().newCall(request).execute()) {
                    Log.i("AuthBuilder", "notified " + notifyUrl);
                } catch (IOException | RuntimeException e) {
                    Log.e("AuthBuilder", "notify failed", e);
                }
                // The listener is still called after a failed notify, so the app gets a success
                // result even when the server never heard of it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result.toJSONString());
                    }
                });
            }
        }, "AuthBuilder-notify").start();
    }
}
