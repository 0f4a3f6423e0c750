/*
 * Holds one order's detail as plain fields, each with a getter and setter. Nothing is computed or
 * checked, so each getter returns what its setter last stored. Unset Strings read null and unset
 * booleans read false. The class is Serializable but declares no serialVersionUID, so adding,
 * removing or retyping a field changes the computed class version, and instances serialized before
 * the change will no longer deserialize.
 */
package com.design.ridemicrocredit4.vo;

import java.io.Serializable;

public class OrderDetailVo implements Serializable{

    private String id;
    private String order_no;
    private String tags;
    private String order_type;
    private String order_status;
    private String created_at;
    private String pname;
    /**
     * Price is kept as text, so any arithmetic or comparison must parse it first, and it may be
     * null.
     */
    private String price;
    private String pimg;
    /**
     * The boolean accessors are named isIs_sign and isIs_send after the field names as they stand;
     * renaming either changes the property name that bean-style tooling derives.
     */
    private boolean is_sign;
    private boolean is_send;
    private String sign_file;

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public boolean isIs_sign() {
        return is_sign;
    }

    public void setIs_sign(boolean is_sign) {
        this.is_sign = is_sign;
    }

    public boolean isIs_send() {
        return is_send;
    }

    public void setIs_send(boolean is_send) {
        this.is_send = is_send;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPimg() {
        return pimg;
    }

    public void setPimg(String pimg) {
        this.pimg = pimg;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getSign_file() {
        return sign_file;
    }

    public void setSign_file(String sign_file) {
        this.sign_file = sign_file;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
