/*
 * Serializable holder of the same text values as Renewal minus days, each passed through its
 * getter and setter unchanged. With no serialVersionUID declared, any change to the field set
 * alters the computed version and breaks reading older serialized instances.
 */
package com.design.ridemicrocredit4.vo;

import java.io.Serializable;

public class RenewalBean implements Serializable{

    private String cycle;
    private String created_at;
    private String poundage_fee;
    private String service_fee;

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getPoundage_fee() {
        return poundage_fee;
    }

    public void setPoundage_fee(String poundage_fee) {
        this.poundage_fee = poundage_fee;
    }

    public String getService_fee() {
        return service_fee;
    }

    public void setService_fee(String service_fee) {
        this.service_fee = service_fee;
    }
}
