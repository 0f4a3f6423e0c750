/*
 * Request body that adds one type string to the ReqBean fields; the value is sent as given.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

/**
 * 认证地址请求,type: zhima / operator
 */
public class AuthVOReq extends ReqBean {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
