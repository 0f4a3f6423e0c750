/*
 * Data holder for one borrowing's figures and the borrower's name, ID number, bank card and bank
 * details. It extends ReqBean and also implements Serializable, and it does nothing beyond storing
 * and returning values.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field changes it and older serialized copies will no longer deserialize.
 */
public class BorrowInfoBean extends ReqBean implements Serializable {

    private String loan_money;
    /**
     * loan_days is an int while every amount here is a String, so unset days read 0 and unset
     * amounts read null.
     */
    private int loan_days;
    /**
     * get_money, service_money and interest are separate strings; no sum or difference between
     * them is computed here, so callers must parse each before any arithmetic.
     */
    private String get_money;
    private String service_money;
    private String interest;
    private String repayment_day;
    private String name;
    private String id_card;
    private String bank_card;
    private String created_at;
    private String bank_name;
    private String bank_logo;
    private String loan_no;

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_logo() {
        return bank_logo;
    }

    public void setBank_logo(String bank_logo) {
        this.bank_logo = bank_logo;
    }

    public String getLoan_money() {
        return loan_money;
    }

    public void setLoan_money(String loan_money) {
        this.loan_money = loan_money;
    }

    public int getLoan_days() {
        return loan_days;
    }

    public void setLoan_days(int loan_days) {
        this.loan_days = loan_days;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getRepayment_day() {
        return repayment_day;
    }

    public void setRepayment_day(String repayment_day) {
        this.repayment_day = repayment_day;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getService_money() {
        return service_money;
    }

    public void setService_money(String service_money) {
        this.service_money = service_money;
    }

    public String getGet_money() {
        return get_money;
    }

    public void setGet_money(String get_money) {
        this.get_money = get_money;
    }

    public String getLoan_no() {
        return loan_no;
    }

    public void setLoan_no(String loan_no) {
        this.loan_no = loan_no;
    }
}
