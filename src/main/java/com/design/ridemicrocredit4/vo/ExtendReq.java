/*
 * Request body naming one loan by an int id together with a repayment amount held as a string.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

public class ExtendReq extends ReqBean {
    /**
     * As an int it reads 0 when unset, while LoanId carries a field of the same name as a String.
     */
    private int loan_id;    //我的借款主键ID
    private String repayment_money;//展期还款金额

    public String getRepayment_money() {
        return repayment_money;
    }

    public void setRepayment_money(String repayment_money) {
        this.repayment_money = repayment_money;
    }

    public int getLoan_id() {
        return loan_id;
    }

    public void setLoan_id(int loan_id) {
        this.loan_id = loan_id;
    }
}
