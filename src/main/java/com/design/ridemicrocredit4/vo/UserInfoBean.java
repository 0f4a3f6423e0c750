/*
 * Holds a user's profile, bank card, authorization, repayment and contact values as plain fields
 * with accessors, and nothing is validated or derived. It nests a PengBean under peng, which is
 * also Serializable, so the whole object can be written through Java serialization. No
 * serialVersionUID is declared, so changing the fields changes the computed class version and
 * breaks reading previously serialized instances. Unset Strings and peng read null, unset booleans
 * read false and unset ints read 0.
 */
package com.design.ridemicrocredit4.vo;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

    private String phone;
    private String created_at;
    private String updated_at;
    private String avatar;
    private String bank_card_last_four_number;
    private String bank;
    private String user_name;
    private String user_id_card;
    private String customer_service_wechat;
    private String transfer_address;
    /**
     * The amount owed is text, so sums or comparisons need parsing, while the count beside it,
     * need_repayment_times, is an int.
     */
    private String need_repayment_money;
    private boolean bind_bank_card;
    /**
     * Each of the two flags in this pair has two getters that read the same field. Only the isIs_
     * forms have matching setters.
     */
    private boolean is_all_auth;
    private boolean is_phone_address_book_auth;
    /**
     * home_status and loan_type are ints whose meanings are not defined here. They are stored and
     * returned as given and read 0 when unset.
     */
    private int home_status;
    private int loan_type;
    /**
     * peng stays null until setPeng is called, so callers must check it before reading its values.
     */
    private PengBean peng;
    private String customer_service_qq;
    private String bank_card_name;
    private String bank_card_logo;
    private int need_repayment_times;

    /**
     * Returns an int, not a boolean like the other authorization flags, so callers must test its
     * integer value.
     */
    public int getIs_id_card_auth() {
        return is_id_card_auth;
    }

    public void setIs_id_card_auth(int is_id_card_auth) {
        this.is_id_card_auth = is_id_card_auth;
    }

    /**
     * It is declared after its accessors, which Java permits because a field is visible throughout
     * its class. As an int it defaults to 0.
     */
    private int is_id_card_auth;

    public String getCustomer_service_qq() {
        return customer_service_qq;
    }

    public void setCustomer_service_qq(String customer_service_qq) {
        this.customer_service_qq = customer_service_qq;
    }

    public String getBank_card_name() {
        return bank_card_name;
    }

    public void setBank_card_name(String bank_card_name) {
        this.bank_card_name = bank_card_name;
    }

    public String getBank_card_logo() {
        return bank_card_logo;
    }

    public void setBank_card_logo(String bank_card_logo) {
        this.bank_card_logo = bank_card_logo;
    }

    /**
     * Reads the same field as isIs_all_auth, so both getters see the value set by setIs_all_auth.
     */
    public boolean is_all_auth() {
        return is_all_auth;
    }

    /**
     * Reads the same field as isIs_phone_address_book_auth, which is set through
     * setIs_phone_address_book_auth.
     */
    public boolean is_phone_address_book_auth() {
        return is_phone_address_book_auth;
    }

    public PengBean getPeng() {
        return peng;
    }

    public void setPeng(PengBean peng) {
        this.peng = peng;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBank_card_last_four_number() {
        return bank_card_last_four_number;
    }

    public void setBank_card_last_four_number(String bank_card_last_four_number) {
        this.bank_card_last_four_number = bank_card_last_four_number;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_id_card() {
        return user_id_card;
    }

    public void setUser_id_card(String user_id_card) {
        this.user_id_card = user_id_card;
    }

    public String getCustomer_service_wechat() {
        return customer_service_wechat;
    }

    public void setCustomer_service_wechat(String customer_service_wechat) {
        this.customer_service_wechat = customer_service_wechat;
    }

    public String getTransfer_address() {
        return transfer_address;
    }

    public void setTransfer_address(String transfer_address) {
        this.transfer_address = transfer_address;
    }

    public String getNeed_repayment_money() {
        return need_repayment_money;
    }

    public void setNeed_repayment_money(String need_repayment_money) {
        this.need_repayment_money = need_repayment_money;
    }

    /**
     * This flag is set separately from the bank and card text fields, and no code here keeps them
     * consistent with each other.
     */
    public boolean isBind_bank_card() {
        return bind_bank_card;
    }

    public void setBind_bank_card(boolean bind_bank_card) {
        this.bind_bank_card = bind_bank_card;
    }

    public boolean isIs_all_auth() {
        return is_all_auth;
    }

    public void setIs_all_auth(boolean is_all_auth) {
        this.is_all_auth = is_all_auth;
    }

    public boolean isIs_phone_address_book_auth() {
        return is_phone_address_book_auth;
    }

    public void setIs_phone_address_book_auth(boolean is_phone_address_book_auth) {
        this.is_phone_address_book_auth = is_phone_address_book_auth;
    }

    public int getNeed_repayment_times() {
        return need_repayment_times;
    }

    public void setNeed_repayment_times(int need_repayment_times) {
        this.need_repayment_times = need_repayment_times;
    }

    public int getHome_status() {
        return home_status;
    }

    public void setHome_status(int home_status) {
        this.home_status = home_status;
    }

    public int getLoan_type() {
        return loan_type;
    }

    public void setLoan_type(int loan_type) {
        this.loan_type = loan_type;
    }

}
