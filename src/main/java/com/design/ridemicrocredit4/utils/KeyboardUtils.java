/*
 * Decides whether a touch lands outside an EditText, and hides the soft keyboard for a given
 * window token.
 */
package com.design.ridemicrocredit4.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class KeyboardUtils {

    /**
     * 焦点在输入框上且点击落在输入框以外时返回true
     */
    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // A view that is not an EditText, including null, never triggers hiding.
        if (!(v instanceof EditText)) {
            return false;
        }
        int[] l = {0, 0};
        v.getLocationInWindow(l);
        int left = l[0], top = l[1];
        // The bounds are exclusive: with left 100 and width 200, an x of 300 counts as outside.
        return !(event.getX() > left && event.getX() < left + v.getWidth()
                && event.getY() > top && event.getY() < top + v.getHeight());
    }

    public static void hideKeyboard(Context context, IBinder token) {
        if (token == null) {
            return;
        }
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard that was forced open still showing.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
