/*
 * Plain Serializable holder of five text values whose accessors store and return them unchanged;
 * no field is validated or derived. It shares cycle, created_at, poundage_fee and service_fee with
 * RenewalBean and adds days.
 */
package com.design.ridemicrocredit4.vo;

import java.io.Serializable;

public class Renewal implements Serializable{

    private String poundage_fee;
    private String cycle;
    private String created_at;
    private String service_fee;
    /**
     * Days is text here, so callers must parse it before counting with it, and it is null until
     * set.
     */
    private String days;

    public String getService_fee() {
        return service_fee;
    }

    public void setService_fee(String service_fee) {
        this.service_fee = service_fee;
    }

    public String getPoundage_fee() {
        return poundage_fee;
    }

    public void setPoundage_fee(String poundage_fee) {
        this.poundage_fee = poundage_fee;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
