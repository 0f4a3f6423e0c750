/*
 * Extends ReqBean with one File field; nothing here opens or checks the file.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

import java.io.File;

public class UploadLogVo extends ReqBean{
    private File crash_log;

    public File getCrash_log() {
        return crash_log;
    }

    public void setCrash_log(File crash_log) {
        this.crash_log = crash_log;
    }

}
