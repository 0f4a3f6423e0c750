/*
 * Request body for a profile form holding a name, ID number, address, two messaging handles, three
 * contacts each given as a name, relation and mobile, a job and a monthly income, all as strings.
 * It has only getters and setters, and every field starts null, so any field the caller never sets
 * is still null when the object is used.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

public class BasicAuthBean extends ReqBean {

    private String true_name;
    private String address;
    /**
     * weixin and qq are free text with no format rule in this class.
     */
    private String weixin;
    private String qq;
    /**
     * Kept as a String, so leading zeros or non-digit characters stay exactly as entered.
     */
    private String id_card;
    /**
     * The three contacts are parallel fields rather than a list, so adding a fourth contact means
     * three new fields plus a getter and setter for each.
     */
    private String first_contact;
    private String first_relation;
    private String first_mobile;
    private String second_contact;
    private String second_relation;
    private String second_mobile;
    private String third_contact;
    private String third_relation;
    private String third_mobile;
    private String job;
    /**
     * monthly_income is text, not a number, so whatever format a form produces is stored as is,
     * with no parsing here.
     */
    private String monthly_income;


    public String getTrue_name() {
        return true_name;
    }

    /**
     * Setters store the value as given, with no trimming or null check, so an empty string and
     * null stay distinct.
     */
    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getMonthly_income() {
        return monthly_income;
    }

    public void setMonthly_income(String monthly_income) {
        this.monthly_income = monthly_income;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getFirst_contact() {
        return first_contact;
    }

    public void setFirst_contact(String first_contact) {
        this.first_contact = first_contact;
    }

    public String getFirst_relation() {
        return first_relation;
    }

    public void setFirst_relation(String first_relation) {
        this.first_relation = first_relation;
    }

    public String getFirst_mobile() {
        return first_mobile;
    }

    public void setFirst_mobile(String first_mobile) {
        this.first_mobile = first_mobile;
    }

    public String getSecond_contact() {
        return second_contact;
    }

    public void setSecond_contact(String second_contact) {
        this.second_contact = second_contact;
    }

    public String getSecond_relation() {
        return second_relation;
    }

    public void setSecond_relation(String second_relation) {
        this.second_relation = second_relation;
    }

    public String getSecond_mobile() {
        return second_mobile;
    }

    public void setSecond_mobile(String second_mobile) {
        this.second_mobile = second_mobile;
    }

    public String getThird_contact() {
        return third_contact;
    }

    public void setThird_contact(String third_contact) {
        this.third_contact = third_contact;
    }

    public String getThird_relation() {
        return third_relation;
    }

    public void setThird_relation(String third_relation) {
        this.third_relation = third_relation;
    }

    public String getThird_mobile() {
        return third_mobile;
    }

    public void setThird_mobile(String third_mobile) {
        this.third_mobile = third_mobile;
    }
}
