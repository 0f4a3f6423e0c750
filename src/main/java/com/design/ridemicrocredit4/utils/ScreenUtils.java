/*
 * Reports screen width, height and density and converts dp to pixels. Width, height and density
 * are read once from the default display through MyApplication.getInstance() when the class loads,
 * and they are not refreshed after a later rotation or configuration change.
 */
package com.design.ridemicrocredit4.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.design.ridemicrocredit4.MyApplication;

/**
 * 获取屏幕信息的工具类
 */
public class ScreenUtils {

    /**
     * 设备的宽度、高度和密度
     */
    private static int sWidth;
    private static int sHeight;
    private static float sDensity;

    static {
        DisplayMetrics dm = getDisplayMetrics(MyApplication.getInstance());
        sWidth = dm.widthPixels;
        sHeight = dm.heightPixels;
        sDensity = dm.density;
    }

    private ScreenUtils() {
    }

    /**
     * 通过WindowManager获取设备的显示参数
     *
     * @return 设备的DisplayMetrics
     */
    private static @NonNull
    DisplayMetrics getDisplayMetrics(@NonNull Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // widthPixels and heightPixels follow the orientation at class load, so they can be
        // swapped relative to the current screen.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获取宽度
     *
     * @return
     */
    public static @Px
    int getWidth() {
        return sWidth;
    }

    /**
     * 获取高度
     *
     * @return
     */
    public static @Px
    int getHeight() {
        return sHeight;
    }

    /**
     * 获取密度
     *
     * @return
     */
    public static float getDensity() {
        return sDensity;
    }

    /**
     * 利用像素密度转换像素
     *
     * @param dp
     *            dp
     * @param context
     *            context
     * @return 返回转换的像素
     */
    public static int convertDpToPixel(int dp, Context context) {
        float px;
        Resources resources = context.getResources();
        DisplayMetrics m = resources.getDisplayMetrics();
        // Uses the given context's current density, not the cached one, and the cast truncates: 10
        // dp at density 2.75 gives 27.5, returned as 27.
        px = dp * (m.density);
        return (int) px;
    }
}
