/*
 * One customer-service question: a title that entries are grouped under, and its content text. It
 * does not extend ReqBean and has only getters and setters.
 */
package com.design.ridemicrocredit4.vo;

/**
 * 客服问题,按title分组
 */
public class ServiceBean {

    private String title;
    /** 该条的内容,AllBranchNetworkAdapter的子项 */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
