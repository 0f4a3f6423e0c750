/*
 * Paged list request: page and num are both sent as strings, so callers convert numbers before
 * setting them.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

/**
 * 商品列表分页请求
 */
public class PullRequestBean extends ReqBean {

    private String page;
    private String num;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
