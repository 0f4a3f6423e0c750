/*
 * Builds app file paths, at present the avatar directory, under external app storage when it is
 * mounted and under internal app storage otherwise. One lazily created singleton holds the
 * application context. getPath creates the avatar directory if it is absent and returns its path.
 */
package com.design.ridemicrocredit4.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;

/**
 * <pre>
 *     desc   : 管理路径
 * </pre>
 */
public class PathManager {

    private static final String DIR_AVATARS = "/AVATARS";

    private static PathManager sSingleton;

    /**
     * Synchronized so two threads cannot each create an instance; any context passed after the
     * first call is ignored.
     */
    public static synchronized @NonNull PathManager getInstance(@NonNull Context context) {
        if (sSingleton == null) {
            sSingleton = new PathManager(context);
        }
        return sSingleton;
    }

    private final Context mApplicationContext;

    private PathManager(@NonNull Context context) {
        // Keeping the application context rather than the caller's means the singleton does not
        // hold on to an Activity.
        mApplicationContext = context.getApplicationContext();
    }

    public @NonNull
    String getDirAvatars() {
        return pathAdd(false, getDirExternalFiles(), DIR_AVATARS);
    }

    private @NonNull
    String getDirExternalFiles() {
        String ret;
        if (isSdCardExists()) {
            ret = mApplicationContext.getExternalFilesDir(null).getAbsolutePath();
        } else {
            ret = mApplicationContext.getFilesDir().getAbsolutePath();
        }
        return ret;
    }


    private boolean isSdCardExists() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Joins the parts with no separator, so each part after the first must start with a slash: a
     * base of /a/files plus /AVATARS gives /a/files/AVATARS. The flag creates only the parent of
     * the joined path, not the path itself.
     */
    private @NonNull
    String pathAdd(boolean makeDirsIfAbsent, @NonNull String... paths) {
        final StringBuilder sb = new StringBuilder();
        for (String p : paths) {
            sb.append(p);
        }
        if (makeDirsIfAbsent) {
            File file = new File(sb.toString());
            File fileParent = file.getParentFile();
            if (fileParent != null) {
                fileParent.mkdirs();
            }
        }
        return sb.toString();
    }


    private @NonNull
    String getDirExternalCache() {
        String ret;
        if (isSdCardExists()) {
            ret = mApplicationContext.getExternalCacheDir().getAbsolutePath();
        } else {
            ret = getDirCache();
        }
        return ret;
    }

    private @NonNull
    String getDirCache() {
        return mApplicationContext.getCacheDir().getAbsolutePath();
    }

    public String getPath(Context mContext) {
        File dir = new File(PathManager.getInstance(mContext).getDirAvatars());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return PathManager.getInstance(mContext).getDirAvatars();
    }

}
