/*
 * Client for an OCR service. IdcardOcrUrl builds a JSON body with the image url and the card side,
 * and send adds app_id to it. send then POSTs the body to endPoint plus the method path and parses
 * the reply as JSON. Every request is signed afresh: sign builds a query-like string from appId,
 * secretId, the current time, an expiry and a random number. It takes HMAC-SHA1 of that string
 * with secretKey and puts base64 of the MAC followed by the string into the Authorization header.
 * The instance holds only the four constructor values, so calls share no changing state.
 */
package com.design.ridemicrocredit4.youtu;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 优图OCR客户端:请求为JSON POST到 endPoint + 接口名,带签名头Authorization,应答为JSON。
 */
public class Youtu {

    /**
     * Seconds added to now for the e= expiry. 2592000 s is 30 days, so a signature made at
     * t=1000000 carries e=3592000.
     */
    private static final int EXPIRED_SECONDS = 2592000;

    private final String appId;
    private final String secretId;
    private final String secretKey;
    private final String endPoint;

    public Youtu(String appId, String secretId, String secretKey, String endPoint) {
        this.appId = appId;
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.endPoint = endPoint;
    }

    /**
     * 身份证识别;cardType 0 正面, 1 反面
     */
    public JSONObject IdcardOcrUrl(String url, int cardType) throws IOException, JSONException, GeneralSecurityException {
        JSONObject data = new JSONObject();
        data.put("url", url);
        data.put("card_type", cardType);
        return send(data, "ocrapi/idcardocr");
    }

    private JSONObject send(JSONObject data, String method) throws IOException, JSONException, GeneralSecurityException {
        // Adds app_id to the caller's own JSONObject. Reusing that object for another call just
        // replaces the same key.
        data.put("app_id", appId);
        // endPoint and method are joined with no separator, so endPoint must end with the slash
        // that comes before "ocrapi/idcardocr".
        HttpURLConnection connection = (HttpURLConnection) new URL(endPoint + method).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("accept", "*/*");
        connection.setRequestProperty("user-agent", "youtu-android-sdk");
        // A new signature for every request, so each one carries a fresh t, e and r.
        connection.setRequestProperty("Authorization", sign());
        connection.setRequestProperty("Content-Type", "text/json");
        try {
            OutputStream out = connection.getOutputStream();
            // The body is the JSON text encoded as UTF-8, and writing it sends the POST.
            out.write(data.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // HttpURLConnection throws IOException here for an HTTP error status, so an error
            // reply reaches the caller as an exception, not as JSON.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Reads 4096 bytes at a time until read returns -1. Only the n bytes read each time
            // are copied, so a short last read adds no stale bytes from the chunk.
            for (int n; (n = in.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // The whole reply is decoded as UTF-8 before parsing. A body that is not a JSON object
            // throws JSONException.
            return new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            // Runs on success and on every exception alike, so the connection is always released.
            connection.disconnect();
        }
    }

    /**
     * 签名: base64(HmacSHA1(原文, secretKey) + 原文)
     */
    private String sign() throws GeneralSecurityException {
        // Unix time in seconds; t and e both use this unit.
        long now = System.currentTimeMillis() / 1000;
        // The fields keep the fixed order a, k, e, t, r, and u and f are left empty. These exact
        // bytes are MAC'd and are also appended after the MAC below.
        String original = "u=&a=" + appId + "&k=" + secretId + "&e=" + (now + EXPIRED_SECONDS)
                + "&t=" + now + "&r=" + Math.abs(new Random().nextInt()) + "&f=";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] hmac = mac.doFinal(original.getBytes(StandardCharsets.UTF_8));
        byte[] originalBytes = original.getBytes(StandardCharsets.UTF_8);
        // Token layout: the 20-byte HMAC-SHA1 value first, then the original string. NO_WRAP keeps
        // the base64 on one line, which a header value needs.
        byte[] all = new byte[hmac.length + originalBytes.length];
        System.arraycopy(hmac, 0, all, 0, hmac.length);
        System.arraycopy(originalBytes, 0, all, hmac.length, originalBytes.length);
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }
}
