/*
 * Holds one pending repayment's values with pass-through accessors. It does not implement
 * Serializable, so passing an instance to ObjectOutputStream throws NotSerializableException. The
 * same happens when an instance sits in a field of a Serializable object that is written.
 */
package com.design.ridemicrocredit4.vo;

public class WaitHKBean {

    /**
     * days, loan_id and status are ints and read 0 when unset, while the amounts and the repayment
     * day are text and read null.
     */
    private int days;
    private int loan_id;
    private String repayment_day;
    private String repayment_money;
    private String interest;
    private String overdue_money;
    /**
     * Status values are not interpreted here; they are stored and returned as given.
     */
    private int status;
    private String service_money;
    private String bind_bank;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getRepayment_day() {
        return repayment_day;
    }

    public void setRepayment_day(String repayment_day) {
        this.repayment_day = repayment_day;
    }

    public String getRepayment_money() {
        return repayment_money;
    }

    public void setRepayment_money(String repayment_money) {
        this.repayment_money = repayment_money;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getOverdue_money() {
        return overdue_money;
    }

    public void setOverdue_money(String overdue_money) {
        this.overdue_money = overdue_money;
    }

    public int getLoan_id() {
        return loan_id;
    }

    public void setLoan_id(int loan_id) {
        this.loan_id = loan_id;
    }

    public String getService_money() {
        return service_money;
    }

    public void setService_money(String service_money) {
        this.service_money = service_money;
    }

    public String getBind_bank() {
        return bind_bank;
    }

    public void setBind_bank(String bind_bank) {
        this.bind_bank = bind_bank;
    }
}
