/*
 * Request body that adds one type string to the shared ReqBean fields.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

/**
 * 支付宝授权二维码请求
 */
public class AlipayVo extends ReqBean {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
