/*
 * Requests camera and external-storage permission together under one request code.
 */
package com.design.ridemicrocredit4.utils;

import android.Manifest;
import android.app.Activity;

/**
 * 拍照所需权限,申请结果由RealVerifiedActivity按请求码10001处理
 */
public class PermissionUtils {

    public static final int REQUEST_CODE_CAMERA = 10001;

    /**
     * 相机和存储权限都已授予时返回true;否则申请缺少的并返回false
     */
    public static boolean checkCameraPermission(Activity activity) {
        // A false result means a request is now pending, not that permission was refused.
        return PermissionUtil.requestPermissions(activity, REQUEST_CODE_CAMERA,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
