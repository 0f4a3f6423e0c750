/*
 * Static helpers for photo files: a storage check, the target folder taken from PathManager
 * through the global application context, and a writer that picks PNG or JPEG from the file name.
 */
package com.design.ridemicrocredit4.Manager;

import android.graphics.Bitmap;
import android.os.Environment;

import com.design.ridemicrocredit4.MyApplication;
import com.design.ridemicrocredit4.utils.PathManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照相关:存储卡、照片目录和保存图片
 */
public class TakePhoto {

    public static boolean hasSdcard() {
        // True only for the fully mounted state, so read-only or removed storage both give false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 照片目录(即PathManager的头像目录),以分隔符结尾
     */
    public static String getPath() {
        // Needs MyApplication.onCreate to have run, since it reads the static context set there.
        return PathManager.getInstance(MyApplication.context).getPath(MyApplication.context) + File.separator;
    }

    /**
     * 把bitmap压缩写入file(覆盖),返回file的路径;bitmap为null时不写
     */
    public static String savePic(Bitmap bitmap, File file) {
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The check is case-sensitive: avatar.png gives PNG, while avatar.PNG or
                // avatar.jpg give JPEG at quality 90.
                Bitmap.CompressFormat format = file.getName().endsWith(".png")
                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                bitmap.compress(format, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is returned even when nothing was written, whether bitmap was null or the write
        // failed, so the return value says nothing about success.
        return file.getAbsolutePath();
    }
}
