/*
 * Request body that adds a single verification code string to the ReqBean fields.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

/**
 * 绑卡确认请求
 */
public class BondCardBean extends ReqBean {

    private String verify_code;

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }
}
