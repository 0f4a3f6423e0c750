/*
 * Turns an AlipayBean into the parts of a payment request: buildOrderParamMap collects the fields,
 * buildOrderParam renders them URL-encoded, and getSign signs the same map rendered without
 * encoding. Both renderings go through join, so keys come out in the same sorted order in each.
 */
package com.design.ridemicrocredit4;

import com.design.ridemicrocredit4.vo.AlipayBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the Alipay order string from the server's order fields, and signs it.
 */
public class OrderInfoUtil2_0 {

    /**
     * The order fields of vo by their wire names; the sign and the key are not part of it.
     */
    public static Map<String, String> buildOrderParamMap(AlipayBean vo) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", vo.getApp_id());
        map.put("biz_content", vo.getBiz_content());
        map.put("charset", vo.getCharset());
        map.put("method", vo.getMethod());
        map.put("sign_type", vo.getSign_type());
        map.put("timestamp", vo.getTimestamp());
        map.put("version", vo.getVersion());
        // notify_url is the only field left out when null; the other fields are stored even when
        // their value is null.
        if (vo.getNotify_url() != null) {
            map.put("notify_url", vo.getNotify_url());
        }
        return map;
    }

    /**
     * key=URL-encoded value pairs joined by "&", keys in sorted order.
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * Signs the sorted raw key=value string (SHA256withRSA when rsa2, else SHA1withRSA) and returns
     * "sign=" and the URL-encoded signature.
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        // If signing fails SignUtils returns null, which encode turns into an empty string, so the
        // result is just "sign=".
        String sign = SignUtils.sign(join(map, false), rsaKey, rsa2);
        return "sign=" + encode(sign);
    }

    private static String join(Map<String, String> map, boolean encoded) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Sorting makes the output independent of HashMap order; with timestamp and app_id
        // present, app_id always comes first.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = map.get(key);
            // With encoded set, a value "a b" becomes "a+b" and a null value becomes empty;
            // without it, the value is appended as it is.
            sb.append(key).append('=').append(encoded ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
