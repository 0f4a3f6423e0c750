/*
 * Opens the system application-details screen for this package, where the user can grant
 * permissions that were denied earlier.
 */
package com.design.ridemicrocredit4.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳到系统中本应用的权限设置页
 */
public class JumpPermissionManagement {

    public static void GoToSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // The settings screen starts in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
