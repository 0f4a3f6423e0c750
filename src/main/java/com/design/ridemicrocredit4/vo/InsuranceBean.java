/*
 * Serializable holder for one insurance item's name, type name, amount, days and URL, all as
 * strings, with no ReqBean parent.
 */
package com.design.ridemicrocredit4.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the fields; changing them makes
 * older serialized copies fail to load.
 */
public class InsuranceBean implements Serializable {

    private String insurance_name;
    private String insurance_type_name;
    private String insurance_money;
    /**
     * insurance_days and insurance_money are text, so a caller must parse them, turning "30" into
     * 30 for example, before comparing or adding.
     */
    private String insurance_days;
    private String insurance_url;

    public String getInsurance_name() {
        return insurance_name;
    }

    public void setInsurance_name(String insurance_name) {
        this.insurance_name = insurance_name;
    }

    public String getInsurance_type_name() {
        return insurance_type_name;
    }

    public void setInsurance_type_name(String insurance_type_name) {
        this.insurance_type_name = insurance_type_name;
    }

    public String getInsurance_money() {
        return insurance_money;
    }

    public void setInsurance_money(String insurance_money) {
        this.insurance_money = insurance_money;
    }

    public String getInsurance_days() {
        return insurance_days;
    }

    public void setInsurance_days(String insurance_days) {
        this.insurance_days = insurance_days;
    }

    public String getInsurance_url() {
        return insurance_url;
    }

    public void setInsurance_url(String insurance_url) {
        this.insurance_url = insurance_url;
    }
}
