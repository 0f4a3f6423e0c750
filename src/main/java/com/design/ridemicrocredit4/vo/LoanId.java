/*
 * Request body that names one loan by its id, held here as a String.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

public class LoanId extends ReqBean {
    private String loan_id;//我的借款主键ID

    public String getLoan_id() {
        return loan_id;
    }

    public void setLoan_id(String loan_id) {
        this.loan_id = loan_id;
    }
}
