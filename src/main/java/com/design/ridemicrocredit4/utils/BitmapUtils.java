/*
 * Image helpers: loading a url into an ImageView through the shared ImageLoader, decoding a file
 * at a reduced power-of-two sample size, and decoding a Base64 string into a Bitmap.
 */
package com.design.ridemicrocredit4.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.design.ridemicrocredit4.config.AppImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 加载网络图片,defaultRes为占位图
     */
    public static void displayImage(Context context, String url, ImageView imageView, int defaultRes) {
        ImageLoader.getInstance().displayImage(url, imageView, AppImageLoaderConfig.getCommonDisplayImageOptions(defaultRes));
    }

    /**
     * 按不超过maxWidth×maxHeight采样解码;文件不存在或无法解码时返回null
     */
    public static Bitmap compressFileToBitmap(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions; a width or height of 0 or less means the
        // file is missing or not a decodable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample doubles while one more halving would still reach the limit in either
        // dimension. For 4000×3000 with a 1000×1000 limit, it goes 2 then 4, then stops because
        // 4000/8 and 3000/8 fall below 1000, so the image decodes at about 1000×750.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Base64图片(可带 data:image/...;base64, 前缀)转Bitmap,失败返回null
     */
    public static Bitmap stringtoBitmap(String string) {
        if (string == null) {
            return null;
        }
        try {
            // Everything up to and including the first comma is dropped; with no comma, indexOf
            // gives -1 and the whole string is decoded. Bad Base64 throws
            // IllegalArgumentException, caught below, and bytes that are not an image make
            // decodeByteArray return null.
            byte[] bytes = Base64.decode(string.substring(string.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
