/*
 * Verification-code request that carries only the phone number, on top of what ReqBean supplies.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

/**
 * 获取验证码请求
 */
public class ValicodeVO extends ReqBean {
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
