/*
 * Plain data holder for payment order parameters. It has ten string fields with matching getters
 * and setters and does no validation, so absent keys stay null.
 */
package com.design.ridemicrocredit4.vo;

/**
 * 支付宝下单参数(data对象),字段名即JSON键
 */
public class AlipayBean {

    private String app_id;
    /**
     * Kept as an opaque string; no nested structure is parsed here.
     */
    private String biz_content;
    private String charset;
    private String method;
    private String sign_type;
    /**
     * Stored as text exactly as set; no date parsing happens in this class.
     */
    private String timestamp;
    private String version;
    private String notify_url;
    /**
     * Key material is held as a plain string field, so it appears in anything that serializes or
     * prints this object.
     */
    private String rsaPrivateKey;
    /**
     * The signature text is held as given; this class neither computes it nor checks it.
     */
    private String sign;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getBiz_content() {
        return biz_content;
    }

    public void setBiz_content(String biz_content) {
        this.biz_content = biz_content;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getSign_type() {
        return sign_type;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getRsaPrivateKey() {
        return rsaPrivateKey;
    }

    public void setRsaPrivateKey(String rsaPrivateKey) {
        this.rsaPrivateKey = rsaPrivateKey;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
