/*
 * Carries one carousel entry: an image address, a status and a link, all plain strings.
 */
package com.design.ridemicrocredit4.vo;

/**
 * 首页轮播图
 */
public class BannerBean {

    private String img;
    /**
     * The status is kept as a string; nothing here interprets its values.
     */
    private String banner_status;
    private String link;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBanner_status() {
        return banner_status;
    }

    public void setBanner_status(String banner_status) {
        this.banner_status = banner_status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
