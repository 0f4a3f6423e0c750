/*
 * Plain data holder for auth flags, a quota, a first loan amount, a user status and one person's
 * name and mobile, with one getter and one setter per field and no logic. Unlike most beans here
 * it does not extend ReqBean, so it carries none of that class's members.
 */
package com.design.ridemicrocredit4.vo;

public class AuthDetailVo {

    private String user_status;
    private String app_first_loan_money;
    private String quota;
    /**
     * The is_*_auth values are ints, not booleans, so they can hold more than two states; until
     * set, each reads 0.
     */
    private int is_operator_auth;
    private int is_id_card_auth;
    private int is_basic_auth;
    private int is_zhima_auth;
    private int is_alipay_auth;
    /**
     * is_all_auth is a separate boolean and is not computed from the int flags above, so a caller
     * that changes one must set the other itself.
     */
    private boolean is_all_auth;
    private boolean is_bind_bank_card;
    private String person_name;
    private String person_mobile;
    private boolean is_have_wait_check;

    public String getApp_first_loan_money() {
        return app_first_loan_money;
    }

    public void setApp_first_loan_money(String app_first_loan_money) {
        this.app_first_loan_money = app_first_loan_money;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getPerson_mobile() {
        return person_mobile;
    }

    public void setPerson_mobile(String person_mobile) {
        this.person_mobile = person_mobile;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    /**
     * Boolean getters keep the field name with no get or is prefix, while the setters add setIs_;
     * for example the is_have_wait_check field pairs with is_have_wait_check() and
     * setIs_have_wait_check().
     */
    public boolean is_have_wait_check() {
        return is_have_wait_check;
    }

    public void setIs_have_wait_check(boolean is_have_wait_check) {
        this.is_have_wait_check = is_have_wait_check;
    }

    public boolean is_bind_bank_card() {
        return is_bind_bank_card;
    }

    public void setIs_bind_bank_card(boolean is_bind_bank_card) {
        this.is_bind_bank_card = is_bind_bank_card;
    }

    public int getIs_id_card_auth() {
        return is_id_card_auth;
    }

    public void setIs_id_card_auth(int is_id_card_auth) {
        this.is_id_card_auth = is_id_card_auth;
    }

    public int getIs_basic_auth() {
        return is_basic_auth;
    }

    public void setIs_basic_auth(int is_basic_auth) {
        this.is_basic_auth = is_basic_auth;
    }

    public int getIs_zhima_auth() {
        return is_zhima_auth;
    }

    public void setIs_zhima_auth(int is_zhima_auth) {
        this.is_zhima_auth = is_zhima_auth;
    }

    public int getIs_operator_auth() {
        return is_operator_auth;
    }

    public void setIs_operator_auth(int is_operator_auth) {
        this.is_operator_auth = is_operator_auth;
    }

    public int getIs_alipay_auth() {
        return is_alipay_auth;
    }

    public void setIs_alipay_auth(int is_alipay_auth) {
        this.is_alipay_auth = is_alipay_auth;
    }

    public boolean is_all_auth() {
        return is_all_auth;
    }

    public void setIs_all_auth(boolean is_all_auth) {
        this.is_all_auth = is_all_auth;
    }

    /**
     * quota is a String like app_first_loan_money, so callers must parse it before any arithmetic;
     * it is null until set.
     */
    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }
}
