/*
 * Holds identity card fields from recognition output: name, address, card number, date, ethnic
 * group and gender, all as strings.
 */
package com.design.ridemicrocredit4.vo;

/**
 * 身份证识别结果
 */
public class CardDetail {

    private String name;
    private String address;
    /**
     * The card number is kept as a string, so leading zeros and any trailing letter survive.
     */
    private String card_id;
    /**
     * The date is kept as raw text; no format is enforced here.
     */
    private String date;
    private String ethnic;
    /**
     * Gender is free text, not an enum.
     */
    private String gender;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEthnic() {
        return ethnic;
    }

    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
