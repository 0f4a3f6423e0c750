/*
 * Row persisted by LitePal, with one text column; LitePalSupport supplies the save and query
 * methods.
 */
package com.design.ridemicrocredit4.vo;

import org.litepal.crud.LitePalSupport;

/**
 * 借款记录本地缓存,data为借款记录JSON数组原文
 */
public class LoanRecordLocalBean extends LitePalSupport {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
