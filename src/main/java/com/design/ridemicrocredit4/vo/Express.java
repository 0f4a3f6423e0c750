/*
 * Request body for an order's shipping details: order id, recipient name, phone, address, and the
 * express and express_no strings, all sent as text.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

/**
 * 邮寄信息请求
 */
public class Express extends ReqBean {

    /**
     * Ties the shipment to an existing order by its id.
     */
    private String order_id;
    private String username;
    /**
     * The phone number is kept as a string, so leading zeros and formatting survive.
     */
    private String phone;
    private String address;
    private String express;
    private String express_no;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getExpress_no() {
        return express_no;
    }

    public void setExpress_no(String express_no) {
        this.express_no = express_no;
    }
}
