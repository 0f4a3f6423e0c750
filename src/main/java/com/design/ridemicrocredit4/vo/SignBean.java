/*
 * Extends ReqBean with an order id and a file, both passed through unchanged.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

import java.io.File;

public class SignBean extends ReqBean {

    private String order_id;
    /**
     * A File only names a path; setting it neither checks that the file exists nor reads it.
     */
    private File sign_file;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public File getSign_file() {
        return sign_file;
    }

    public void setSign_file(File sign_file) {
        this.sign_file = sign_file;
    }
}
