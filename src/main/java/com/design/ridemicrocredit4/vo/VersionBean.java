/*
 * Version-check request with the app's version and the system name. getApp_version and
 * setApp_version carry @Override, so ReqBean already declares them, and this class keeps the value
 * in its own field.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

/**
 * 版本检查请求
 */
public class VersionBean extends ReqBean {

    private String app_version;
    private String system;

    @Override
    public String getApp_version() {
        return app_version;
    }

    @Override
    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }
}
