/*
 * Serializable record of one loan: amounts, dates, overdue and status text, insurance fields, a
 * bank card tail, renewal history and report fields. Fields are only stored and returned; nothing
 * is computed, validated or cross-checked between them. Two booleans, is_overdue and is_renewal,
 * each have two getters, one in isIs_ form and one in is_ form, both reading the same field.
 */
package com.design.ridemicrocredit4.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM-computed id changes with any field edit and older
 * serialized copies stop loading; serializing also succeeds only if each RenewalBean in
 * renewal_data is itself Serializable.
 */
public class LoanRecordBean implements Serializable {

    /**
     * id is an int and reads 0 when unset, while loan_no is a separate string identifier.
     */
    private int id;
    private String loan_no;
    private String created_at;
    /**
     * Amounts here are doubles, unlike the String amounts in BorrowInfoBean, so arithmetic works
     * directly, but values such as 0.1 are stored only approximately in binary.
     */
    private double loan_money;
    private String loan_days;
    private double interest;
    private double insurance;
    private String insurance_no;
    private String insurance_url;
    private double repayment_money;
    private String repayment_day;
    private boolean is_overdue;
    private String overdue_days;
    /**
     * overdue_money and overdue_days are Strings although the other amounts are doubles, so they
     * need parsing before any arithmetic with repayment_money.
     */
    private String overdue_money;
    private String status;
    private String status_remark;

    /**
     * This getter and setter sit above the field they use; where an instance field is declared has
     * no effect in Java.
     */
    public String getBank_card_last_four_number() {
        return bank_card_last_four_number;
    }

    public void setBank_card_last_four_number(String bank_card_last_four_number) {
        this.bank_card_last_four_number = bank_card_last_four_number;
    }

    /**
     * Holds only what the setter was given; nothing here checks that it has four digits.
     */
    private String bank_card_last_four_number;

    public boolean is_show_alipay() {
        return is_show_alipay;
    }

    public void setIs_show_alipay(boolean is_show_alipay) {
        this.is_show_alipay = is_show_alipay;
    }

    private boolean is_show_alipay;
    /**
     * AuthDetailVo and OldUserBean each keep their own is_bind_bank_card, so setting it on one
     * object does not update the others.
     */
    private boolean is_bind_bank_card;

    public boolean is_bind_bank_card() {
        return is_bind_bank_card;
    }

    public void setIs_bind_bank_card(boolean is_bind_bank_card) {
        this.is_bind_bank_card = is_bind_bank_card;
    }

    public String getStatus_remark() {
        return status_remark;
    }

    public void setStatus_remark(String status_remark) {
        this.status_remark = status_remark;
    }

    private String pay_at;
    private String repayment_type;
    private String repayment_at;
    private boolean is_renewal;
    /**
     * renewal_times is text and is not derived from the size of renewal_data; the two must be set
     * separately.
     */
    private String renewal_times;
    /**
     * Null until set, not an empty list, so callers must check for null before iterating; the
     * getter hands back the same list object, so changes made through it alter this record.
     */
    private ArrayList<RenewalBean> renewal_data;
   private String loan_type;//借款类型

    //是否鹏元报告发放
    private boolean is_peng_pay;
    /**
     * peng_report_money is a String, unlike the double amounts above.
     */
    private String peng_report_money;
    //鹏元发放报告的地址
    private String peng_url;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLoan_no() {
        return loan_no;
    }

    public void setLoan_no(String loan_no) {
        this.loan_no = loan_no;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public double getLoan_money() {
        return loan_money;
    }

    public void setLoan_money(double loan_money) {
        this.loan_money = loan_money;
    }

    public String getLoan_days() {
        return loan_days;
    }

    public void setLoan_days(String loan_days) {
        this.loan_days = loan_days;
    }

    public double getInterest() {
        return interest;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public double getInsurance() {
        return insurance;
    }

    public void setInsurance(double insurance) {
        this.insurance = insurance;
    }

    public String getInsurance_no() {
        return insurance_no;
    }

    public void setInsurance_no(String insurance_no) {
        this.insurance_no = insurance_no;
    }

    public String getInsurance_url() {
        return insurance_url;
    }

    public void setInsurance_url(String insurance_url) {
        this.insurance_url = insurance_url;
    }

    public double getRepayment_money() {
        return repayment_money;
    }

    public void setRepayment_money(double repayment_money) {
        this.repayment_money = repayment_money;
    }

    public String getRepayment_day() {
        return repayment_day;
    }

    public void setRepayment_day(String repayment_day) {
        this.repayment_day = repayment_day;
    }

    /**
     * isIs_overdue() and is_overdue() both return is_overdue, so they always agree; the setter is
     * setIs_overdue.
     */
    public boolean isIs_overdue() {
        return is_overdue;
    }

    public void setIs_overdue(boolean is_overdue) {
        this.is_overdue = is_overdue;
    }

    public String getOverdue_days() {
        return overdue_days;
    }

    public void setOverdue_days(String overdue_days) {
        this.overdue_days = overdue_days;
    }

    public String getOverdue_money() {
        return overdue_money;
    }

    public void setOverdue_money(String overdue_money) {
        this.overdue_money = overdue_money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPay_at() {
        return pay_at;
    }

    public void setPay_at(String pay_at) {
        this.pay_at = pay_at;
    }

    public String getRepayment_type() {
        return repayment_type;
    }

    public void setRepayment_type(String repayment_type) {
        this.repayment_type = repayment_type;
    }

    public String getRepayment_at() {
        return repayment_at;
    }

    public void setRepayment_at(String repayment_at) {
        this.repayment_at = repayment_at;
    }

    /**
     * Same pairing as is_overdue: isIs_renewal() and is_renewal() both read is_renewal.
     */
    public boolean isIs_renewal() {
        return is_renewal;
    }

    public void setIs_renewal(boolean is_renewal) {
        this.is_renewal = is_renewal;
    }

    public String getRenewal_times() {
        return renewal_times;
    }

    public void setRenewal_times(String renewal_times) {
        this.renewal_times = renewal_times;
    }

    /**
     * A second getter for is_overdue, always equal to isIs_overdue().
     */
    public boolean is_overdue() {
        return is_overdue;
    }

    /**
     * A second getter for is_renewal, always equal to isIs_renewal().
     */
    public boolean is_renewal() { return is_renewal; }

    public ArrayList<RenewalBean> getRenewal_data() {
        return renewal_data;
    }

    public void setRenewal_data(ArrayList<RenewalBean> renewal_data) {
        this.renewal_data = renewal_data;
    }

    public String getLoan_type() {
        return loan_type;
    }

    public void setLoan_type(String loan_type) {
        this.loan_type = loan_type;
    }

    /**
     * The getter keeps the field name and the setter adds setIs_; this flag has no isIs_ variant.
     */
    public boolean is_peng_pay() {
        return is_peng_pay;
    }

    public void setIs_peng_pay(boolean is_peng_pay) {
        this.is_peng_pay = is_peng_pay;
    }

    public String getPeng_report_money() {
        return peng_report_money;
    }

    public void setPeng_report_money(String peng_report_money) {
        this.peng_report_money = peng_report_money;
    }

    public String getPeng_url() {
        return peng_url;
    }

    public void setPeng_url(String peng_url) {
        this.peng_url = peng_url;
    }
}
