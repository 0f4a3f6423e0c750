/*
 * Request for the bank-card binding steps: the bank's code and name, the card number and the phone
 * that gets the code. All four are plain strings on a ReqBean, null until their setter runs, with
 * no checks of their own.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

/**
 * 绑卡验证码/卡号校验请求
 */
public class RequestCodeBean extends ReqBean {

    private String bank_cd;
    private String bank_name;
    private String card_no;
    private String phone;

    public String getBank_cd() {
        return bank_cd;
    }

    public void setBank_cd(String bank_cd) {
        this.bank_cd = bank_cd;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
