/*
 * Request body for placing a recycle order; it adds a product id and one params string to whatever
 * ReqBean itself sends, and holds no checks of its own.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

/**
 * 回收下单请求:商品id和所选参数(按组顺序,逗号分隔)
 */
public class RecycleOrderReq extends ReqBean {
    private String product_id;
    private String params;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
