/*
 * Adds four renewal request fields with pass-through accessors to whatever ReqBean provides, and
 * has no logic of its own. The money and day values are text, while loan_id is an int.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

public class RenewalReq extends ReqBean {

    private String renewal_days;
    /**
     * As a primitive int, loan_id reads 0 when unset, so an unset id cannot be told apart from an
     * id of 0.
     */
    private int loan_id;
    private String renewal_poundage_fee;
    private String renewal_service_money;

    public String getRenewal_days() {
        return renewal_days;
    }

    public void setRenewal_days(String renewal_days) {
        this.renewal_days = renewal_days;
    }

    public int getLoan_id() {
        return loan_id;
    }

    public void setLoan_id(int loan_id) {
        this.loan_id = loan_id;
    }

    public String getRenewal_service_money() {
        return renewal_service_money;
    }

    public void setRenewal_service_money(String renewal_service_money) {
        this.renewal_service_money = renewal_service_money;
    }

    public String getRenewal_poundage_fee() {
        return renewal_poundage_fee;
    }

    public void setRenewal_poundage_fee(String renewal_poundage_fee) {
        this.renewal_poundage_fee = renewal_poundage_fee;
    }
}
