/*
 * Fee figures for one loan: interest, service charge, amount and term in days.
 */
package com.design.ridemicrocredit4.vo;

/**
 * 老用户借款费用
 */
public class OldData {

    /**
     * Doubles can carry binary rounding error; format them before display.
     */
    private double interest;
    private double service_money;
    /**
     * Unlike BorrowingBean, the amount here is a double, not a string.
     */
    private double money;
    private int days;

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

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
