/*
 * Keeps one shared progress dialog and moves every show and dismiss onto the main thread, so
 * callers on any thread can use it. Showing always dismisses the previous dialog first.
 */
package com.design.ridemicrocredit4.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.design.ridemicrocredit4.Views.CstProgressDialog;

/**
 * 全局唯一的加载框:请求开始时显示,请求结束时关闭
 */
public class UIUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Touched only on the main thread. It holds the dialog between show and dismiss, and is reset
     * to null after every dismiss.
     */
    private static CstProgressDialog sDialog;

    public static void showProgressDialog(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A finishing activity cannot show a new window, so the request is dropped.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                dismiss();
                sDialog = CstProgressDialog.createDialog(context);
                sDialog.show();
            }
        });
    }

    /**
     * 没有显示的加载框时什么也不做
     */
    public static void dismissProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (sDialog != null && sDialog.isShowing()) {
            try {
                sDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所在Activity已销毁
            }
        }
        sDialog = null;
    }

    private static void runOnMain(Runnable r) {
        // Calls made on the main thread run at once; calls from other threads are queued in order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
