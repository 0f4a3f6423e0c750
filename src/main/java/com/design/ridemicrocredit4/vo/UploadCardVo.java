/*
 * Request that carries one photo File to upload; this class only holds the File reference and
 * never reads it.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;
import java.io.File;

/**
 * 上传身份证照片请求
 */
public class UploadCardVo extends ReqBean {

    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
