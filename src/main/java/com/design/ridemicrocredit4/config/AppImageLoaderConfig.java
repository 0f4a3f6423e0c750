/*
 * Sets up Universal-Image-Loader's singleton once with default display options. It also builds the
 * set of options that other code can reuse with its own placeholder image.
 */
package com.design.ridemicrocredit4.config;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal-Image-Loader 的配置
 */
public class AppImageLoaderConfig {

    /**
     * 在Application.onCreate中调用一次
     */
    public static void init(Context context) {
        // Uses the application context so the singleton does not hold an activity. The default
        // options pass resource 0, which the library treats as no placeholder image.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(getCommonDisplayImageOptions(0))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * defaultRes 用于加载中、加载失败和地址为空
     */
    public static DisplayImageOptions getCommonDisplayImageOptions(int defaultRes) {
        // Caches in memory and on disk, and decodes to RGB_565, which uses two bytes per pixel and
        // no alpha: half the memory of ARGB_8888.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageOnFail(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
