/*
 * Request for an SMS code to a phone. It also carries the ticket and rand_str pair that the
 * graphic check produced before the send. All three are strings set one by one, and the bean
 * checks none of them.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

/**
 * 短信验证码请求,ticket/rand_str来自图形验证
 */
public class SmsSendBean extends ReqBean {

    private String phone;
    private String ticket;
    private String rand_str;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getRand_str() {
        return rand_str;
    }

    public void setRand_str(String rand_str) {
        this.rand_str = rand_str;
    }
}
