/*
 * Serializable holder of four renewal values with pass-through accessors; nothing is computed
 * here. The fees and the repayment day stay as text, while renewal_days is an int.
 */
package com.design.ridemicrocredit4.vo;

import java.io.Serializable;

public class RenewalVO implements Serializable{

    /**
     * Unlike the String renewal_days in RenewalReq, this one is an int, so moving a value between
     * the two needs a conversion. Integer.parseInt throws NumberFormatException on non-numeric
     * text.
     */
    private int renewal_days;
    private String renewal_fees;
    private String should_repayment_day;
    private String renewal_service_fee;

    public String getRenewal_service_fee() {
        return renewal_service_fee;
    }

    public void setRenewal_service_fee(String renewal_service_fee) {
        this.renewal_service_fee = renewal_service_fee;
    }

    public String getRenewal_fees() {
        return renewal_fees;
    }

    public void setRenewal_fees(String renewal_fees) {
        this.renewal_fees = renewal_fees;
    }

    public String getShould_repayment_day() {
        return should_repayment_day;
    }

    public void setShould_repayment_day(String should_repayment_day) {
        this.should_repayment_day = should_repayment_day;
    }

    public int getRenewal_days() {
        return renewal_days;
    }

    public void setRenewal_days(int renewal_days) {
        this.renewal_days = renewal_days;
    }
}
