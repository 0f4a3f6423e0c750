/*
 * Holds what a registration request sends: the phone, the chosen password, and an SMS verification
 * code together with its key. Fields are filled one by one through setters and the object travels
 * as a ReqBean, so any field not set stays null.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

/**
 * 注册请求
 */
public class RegisterVo extends ReqBean {

    private String phone;
    private String password;
    private String verification_code;
    /**
     * Sent together with verification_code; in the tests the send-code reply carries this key, and
     * the countdown starts only once that reply is in.
     */
    private String verification_key;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerification_code() {
        return verification_code;
    }

    public void setVerification_code(String verification_code) {
        this.verification_code = verification_code;
    }

    public String getVerification_key() {
        return verification_key;
    }

    public void setVerification_key(String verification_key) {
        this.verification_key = verification_key;
    }
}
