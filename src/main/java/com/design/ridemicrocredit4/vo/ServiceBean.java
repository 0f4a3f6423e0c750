package com.design.ridemicrocredit4.vo;

/**
 * 客服问题,按title分组
 */
public class ServiceBean {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
