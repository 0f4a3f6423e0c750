/*
 * Plain data holder for vip fields, status strings, a remark id, display and bank-card flags, a
 * home status number and a first loan amount. It does not extend ReqBean, and nothing is computed
 * or checked: each getter returns what its setter stored.
 */
package com.design.ridemicrocredit4.vo;

public class OldUserBean {

    private boolean is_vip;
    private String vip_amount;
    /**
     * vip_days and home_status are ints that read 0 when unset, while vip_amount and
     * app_first_loan_money are strings that read null.
     */
    private int vip_days;
    private boolean is_bind_bank_card;
    private String user_status;
    private String remark_id;
    private boolean is_show_alipay;
    /**
     * home_status is an int while user_status and loan_status are Strings, so the values compared
     * against them differ in type.
     */
    private int home_status;
    private String loan_status;
    private String app_first_loan_money;

    public String getApp_first_loan_money() {
        return app_first_loan_money;
    }

    public void setApp_first_loan_money(String app_first_loan_money) {
        this.app_first_loan_money = app_first_loan_money;
    }

    public boolean is_show_alipay() {
        return is_show_alipay;
    }

    public void setIs_show_alipay(boolean is_show_alipay) {
        this.is_show_alipay = is_show_alipay;
    }

    public String getRemark_id() {
        return remark_id;
    }

    public void setRemark_id(String remark_id) {
        this.remark_id = remark_id;
    }

    /**
     * Boolean getters keep the field name, such as is_vip() for is_vip, while the setters are
     * named setIs_vip and so on.
     */
    public boolean is_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public String getVip_amount() {
        return vip_amount;
    }

    public void setVip_amount(String vip_amount) {
        this.vip_amount = vip_amount;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public int getVip_days() {
        return vip_days;
    }

    public void setVip_days(int vip_days) {
        this.vip_days = vip_days;
    }

    public int getHome_status() {
        return home_status;
    }

    public void setHome_status(int home_status) {
        this.home_status = home_status;
    }

    public String getLoan_status() {
        return loan_status;
    }

    public void setLoan_status(String loan_status) {
        this.loan_status = loan_status;
    }

    public boolean is_bind_bank_card() {
        return is_bind_bank_card;
    }

    public void setIs_bind_bank_card(boolean is_bind_bank_card) {
        this.is_bind_bank_card = is_bind_bank_card;
    }
}
