/*
 * Request body for creating a borrowing with amount, term and type, all as strings, extending
 * ReqBean.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

public class CreateBorrowReq extends ReqBean {
    private String loan_money;
    /**
     * Sent as text, for example "7" rather than 7, unlike the int loan_days in BorrowInfoBean.
     */
    private String loan_days;//借款期限 天数
    private String type;

    public String getLoan_money() {
        return loan_money;
    }

    public void setLoan_money(String loan_money) {
        this.loan_money = loan_money;
    }

    public String getLoan_days() {
        return loan_days;
    }

    public void setLoan_days(String loan_days) {
        this.loan_days = loan_days;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
