/*
 * What the card-binding screen shows about the user: name, ID card number, and the logo and name
 * of the bound bank card. Unlike the request classes it does not extend ReqBean. Every field is a
 * string with a plain getter and setter and is null until set.
 */
package com.design.ridemicrocredit4.vo;

/**
 * 绑卡页用户信息
 */
public class UserInfo {

    private String name;
    private String id_card;
    private String bank_card_logo;
    private String bank_card_name;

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

    public String getBank_card_logo() {
        return bank_card_logo;
    }

    public void setBank_card_logo(String bank_card_logo) {
        this.bank_card_logo = bank_card_logo;
    }

    public String getBank_card_name() {
        return bank_card_name;
    }

    public void setBank_card_name(String bank_card_name) {
        this.bank_card_name = bank_card_name;
    }
}
