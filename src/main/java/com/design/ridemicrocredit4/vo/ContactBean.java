/*
 * Request body with a single string field, user_phone_address_book, so whatever list it holds must
 * already be encoded into one string before it is set.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

public class ContactBean extends ReqBean {

    private String user_phone_address_book;

    public String getUser_phone_address_book() {
        return user_phone_address_book;
    }

    public void setUser_phone_address_book(String user_phone_address_book) {
        this.user_phone_address_book = user_phone_address_book;
    }
}
