/*
 * Holds eight string parameters, among them mchnt_cd, mchnt_key, sign_tp and mchnt_order_id, with
 * a plain getter and setter for each. Unlike the request beans it does not extend ReqBean and has
 * no logic.
 */
package com.design.ridemicrocredit4.vo;

public class FYParam {

    private String pay_user_id;
    private String type;
    private String version;
    /**
     * Every field is a String, so values such as version or id_type keep their exact text, leading
     * zeros included, and need no parsing here; each is null until its setter runs.
     */
    private String id_type;
    private String mchnt_cd;
    private String mchnt_key;
    private String sign_tp;
    private String mchnt_order_id;

    public String getId_type() {
        return id_type;
    }

    public void setId_type(String id_type) {
        this.id_type = id_type;
    }

    public String getMchnt_cd() {
        return mchnt_cd;
    }

    public void setMchnt_cd(String mchnt_cd) {
        this.mchnt_cd = mchnt_cd;
    }

    public String getMchnt_key() {
        return mchnt_key;
    }

    public void setMchnt_key(String mchnt_key) {
        this.mchnt_key = mchnt_key;
    }

    public String getMchnt_order_id() {
        return mchnt_order_id;
    }

    public void setMchnt_order_id(String mchnt_order_id) {
        this.mchnt_order_id = mchnt_order_id;
    }

    public String getSign_tp() {
        return sign_tp;
    }

    public void setSign_tp(String sign_tp) {
        this.sign_tp = sign_tp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPay_user_id() {
        return pay_user_id;
    }

    public void setPay_user_id(String pay_user_id) {
        this.pay_user_id = pay_user_id;
    }
}
