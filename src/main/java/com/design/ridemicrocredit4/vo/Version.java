/*
 * Update information: download url, version text, notice text and an update type. type is a
 * primitive int, so an unset type reads as 0 and never matches the forced-update value 1.
 */
package com.design.ridemicrocredit4.vo;

/**
 * 版本更新信息,type为1时强制更新
 */
public class Version {

    private String url;
    private String version;
    private String notice;
    private int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
