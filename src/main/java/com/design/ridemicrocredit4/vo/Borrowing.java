/*
 * Fee breakdown for one loan term: interest, service charge, total and length in days.
 */
package com.design.ridemicrocredit4.vo;

/**
 * 某一借款金额下的期限和费用
 */
public class Borrowing {

    /**
     * Money amounts are doubles, so sums can carry binary rounding error; format them before
     * display.
     */
    private double interest;
    private double service_money;
    private double total;
    private int day;

    public double getInterest() {
        return interest;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public double getService_money() {
        return service_money;
    }

    public void setService_money(double service_money) {
        this.service_money = service_money;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
