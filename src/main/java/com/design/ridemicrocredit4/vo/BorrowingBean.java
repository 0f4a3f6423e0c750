/*
 * Groups one loan amount with its available terms. The amount is a string, while each term holds
 * its fees as doubles.
 */
package com.design.ridemicrocredit4.vo;

import java.util.List;

/**
 * 借款金额及其期限列表
 */
public class BorrowingBean {

    private String money;
    private List<Borrowing> list;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public List<Borrowing> getList() {
        return list;
    }

    public void setList(List<Borrowing> list) {
        this.list = list;
    }
}
