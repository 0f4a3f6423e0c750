/*
 * Request body carrying verification_key and verification_code with device info, device type, an
 * app version and two xinyan_ strings, all as text, extending ReqBean.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

public class LoginSmsVo extends ReqBean {

    private String verification_key;
    private String verification_code;
    private String device_info;
    private String device_type;
    /**
     * This class declares its own app_version, and because it overrides ReqBean's getApp_version
     * and setApp_version, calls on a LoginSmsVo read and write this field rather than anything the
     * parent stores.
     */
    private String app_version;
    private String xinyan_sign;
    private String xinyan_token;

    public String getXinyan_sign() {
        return xinyan_sign;
    }

    public void setXinyan_sign(String xinyan_sign) {
        this.xinyan_sign = xinyan_sign;
    }

    public String getXinyan_token() {
        return xinyan_token;
    }

    public void setXinyan_token(String xinyan_token) {
        this.xinyan_token = xinyan_token;
    }

    @Override
    public String getApp_version() {
        return app_version;
    }

    @Override
    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getVerification_key() {
        return verification_key;
    }

    public void setVerification_key(String verification_key) {
        this.verification_key = verification_key;
    }

    public String getVerification_code() {
        return verification_code;
    }

    public void setVerification_code(String verification_code) {
        this.verification_code = verification_code;
    }

    public String getDevice_info() {
        return device_info;
    }

    public void setDevice_info(String device_info) {
        this.device_info = device_info;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
