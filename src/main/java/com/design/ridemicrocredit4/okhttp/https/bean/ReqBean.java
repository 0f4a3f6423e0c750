/*
 * Base for request beans whose fields are sent as form parameters. Every instance starts with
 * app_version set from BaseInterface.appVersion, which BeanFieldsGetter picks up like any other
 * non-static field.
 */
package com.design.ridemicrocredit4.okhttp.https.bean;

import com.design.ridemicrocredit4.config.BaseInterface;

import java.io.Serializable;

/**
 * 所有请求参数的基类,字段即表单参数
 */
public class ReqBean implements Serializable {

    private String app_version = BaseInterface.appVersion;

    public ReqBean() {
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }
}
