/*
 * Request body that adds a page number, sent as a string, to the ReqBean fields.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

/**
 * 分页请求,page从1开始
 */
public class PageBean extends ReqBean {

    private String page;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
