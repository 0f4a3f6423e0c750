/*
 * Static helpers for the app. Typed getters read values from SharedAppXml through getValueForXML.
 * There is also a check for blank or null text, a toast that can be raised from any thread, the
 * installed version name and a network check. Each get or set creates a new SharedAppXml, so this
 * class holds no state.
 */
package com.design.ridemicrocredit4.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.design.ridemicrocredit4.network.CheckNet;

/**
 * 常用方法:本地缓存(SharedAppXml)的存取和一些小工具
 */
public class CUtils {

    public static boolean setValueToXML(Context context, String key, Object value) {
        return new SharedAppXml().putData(context, key, value);
    }

    public static Object getValueForXML(Context context, SharedAppXml.Type type) {
        return new SharedAppXml().getData(context, type);
    }

    public static boolean checkIsNotNull(String s) {
        // Returns false for null, empty or whitespace-only text, and for the literal text null
        // with any surrounding spaces, e.g. " null ".
        return s != null && s.trim().length() > 0 && !"null".equals(s.trim());
    }

    public static void showToast(final Context context, final String msg) {
        // Posting to the main looper lets callers on other threads, such as HttpTask's OkHttp
        // callbacks, show a toast, which needs a looper thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean getBindBank(Context context) {
        // The stored value must be a non-null Boolean; anything else makes the cast or the
        // unboxing throw.
        return (Boolean) getValueForXML(context, SharedAppXml.Type.bind_bank_card);
    }

    public static String getBankName(Context context) {
        return getValueForXML(context, SharedAppXml.Type.bank_card_name).toString();
    }

    public static String getBankLogo(Context context) {
        return getValueForXML(context, SharedAppXml.Type.bank_card_logo).toString();
    }

    public static String getToken(Context context) {
        // toString throws NullPointerException if getData returns null; HttpTask passes the result
        // through checkIsNotNull before building the Authorization header.
        return getValueForXML(context, SharedAppXml.Type.TOKEN).toString();
    }

    public static String getUserPhone(Context context) {
        return getValueForXML(context, SharedAppXml.Type.PHONE).toString();
    }

    public static boolean getIsallAuth(Context context) {
        return (Boolean) getValueForXML(context, SharedAppXml.Type.is_all_auth);
    }

    public static int getIs_id_card_auth(Context context) {
        // Unboxes to int, so the stored value must be a non-null Integer.
        return (Integer) getValueForXML(context, SharedAppXml.Type.is_id_card_auth);
    }

    public static String getavatar(Context context) {
        return getValueForXML(context, SharedAppXml.Type.avatar).toString();
    }

    public static String getAppStatus(Context context) {
        return getValueForXML(context, SharedAppXml.Type.app_status).toString();
    }

    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields an empty string instead of an exception; CrashHandler
            // writes this value into each log.
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return CheckNet.checkNetwork(context);
    }
}
