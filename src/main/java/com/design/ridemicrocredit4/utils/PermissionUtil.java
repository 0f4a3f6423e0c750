/*
 * Wraps runtime permission checks and requests around the support library. requestPermissions
 * drops permissions that are already granted and asks only for the rest. The result arrives later
 * through the activity's permission-result callback under the given request code.
 * showDialogToSetting offers a way to the app settings page when a request is refused.
 */
package com.design.ridemicrocredit4.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限:检查、申请(请求码由调用方给出)、引导去设置页
 */
public class PermissionUtil {

    /**
     * 通讯录权限的请求码,CertificationFragment2按它处理结果
     */
    public static final int REQUEST_CODE_CONTACTS = 8;

    public static boolean checkPermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(String permission, Activity activity) {
        // Always uses REQUEST_CODE_CONTACTS, whatever permission is passed.
        requestPermissions(activity, REQUEST_CODE_CONTACTS, permission);
    }

    /**
     * 申请其中尚未授予的权限;全部已授予时返回true且不申请
     */
    public static boolean requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!checkPermission(p, activity)) {
                missing.add(p);
            }
        }
        // Example: if CAMERA is granted and storage is not, only storage is requested and false is
        // returned. An empty argument list returns true.
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static void showDialogToSetting(final Activity activity) {
        new CommonDialog.Builder(activity).setMessage("需要开启权限后才能使用").setPositiveButton("去设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before leaving, so it is not still showing over
                        // the activity when the user comes back.
                        dialog.dismiss();
                        JumpPermissionManagement.GoToSetting(activity);
                    }
                }).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
}
