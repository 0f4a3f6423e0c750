/*
 * Row persisted by LitePal. Extending LitePalSupport gives it save and query methods, and data is
 * its one text column.
 */
package com.design.ridemicrocredit4.vo;

import org.litepal.crud.LitePalSupport;

/**
 * 轮播图本地缓存,data为轮播图JSON数组原文
 */
public class BannerLocalBean extends LitePalSupport {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
