/*
 * One row of the order list: id, product image and name, price, status and update time, all
 * strings as received.
 */
package com.design.ridemicrocredit4.vo;

/**
 * 回收订单列表项
 */
public class RecycleBean {

    private String order_id;
    private String pimg;
    private String pname;
    /**
     * The price stays a string, so arithmetic needs parsing first.
     */
    private String price;
    /**
     * The status is text; its values are not interpreted here.
     */
    private String order_status;
    /**
     * updated_at is raw text. When it matches the full timestamp pattern, DateUtils.formatDate1
     * can trim it to the date part.
     */
    private String updated_at;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPimg() {
        return pimg;
    }

    public void setPimg(String pimg) {
        this.pimg = pimg;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
