/*
 * One progress entry: a numeric status, a title, a creation time and a remark, plus fields for
 * list position, loan state and whether a bank card is bound.
 */
package com.design.ridemicrocredit4.vo;

/**
 * 借款进度记录;line、loan_status、is_bind_bank_card由客户端填写
 */
public class BorrowLog {

    /**
     * An integer status code; its meanings are not defined in this class.
     */
    private int status;
    private String title;
    private String created_at;
    private String remark;
    private int line;
    /**
     * The loan state is a string while status above is an int, so the two are not interchangeable.
     */
    private String loan_status;
    private boolean is_bind_bank_card;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public String getLoan_status() {
        return loan_status;
    }

    public void setLoan_status(String loan_status) {
        this.loan_status = loan_status;
    }

    /**
     * The getter reuses the field name, while the setter is named setIs_bind_bank_card.
     */
    public boolean is_bind_bank_card() {
        return is_bind_bank_card;
    }

    public void setIs_bind_bank_card(boolean is_bind_bank_card) {
        this.is_bind_bank_card = is_bind_bank_card;
    }
}
