/*
 * Request body that carries the loan amount as a string on top of the ReqBean fields.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

/**
 * 老用户借款费用请求
 */
public class OldUserSend extends ReqBean {

    private String money;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
