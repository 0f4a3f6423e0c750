/*
 * Resolves image Uris to file-system paths through the media content provider, and copies files
 * with a fixed buffer. Document Uris are reduced to a media row id and content Uris are queried
 * directly. Both go through getDataColumn, which reads the DATA column of the first matching row.
 */
package com.design.ridemicrocredit4.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 把相册返回的Uri(file://、content://、媒体文档Uri)转为文件路径,取不到时返回null
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // Document Uris exist only from KitKat on. Their id is split on the colon, and the part
        // after it is used as the media row id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            // An id without a colon, or a document from any other provider, gives null without
            // querying.
            if (split.length < 2 || !"com.android.providers.media.documents".equals(uri.getAuthority())) {
                return null;
            }
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        // try-with-resources closes the cursor on every path. A null cursor or an empty result
        // falls through to return null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // A missing DATA column makes getColumnIndexOrThrow throw
                // IllegalArgumentException. That is caught below as a RuntimeException, together
                // with permission errors, so callers only ever see null.
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 复制文件;源文件不存在时什么也不做,rewrite为true时覆盖目标文件
     */
    public static boolean copyfile(File fromFile, File toFile, Boolean rewrite) {
        if (fromFile == null || !fromFile.isFile() || !fromFile.canRead()) {
            return false;
        }
        // toFile must be non-null, because it is dereferenced here before any check. A failed
        // mkdirs is not checked and surfaces later as an IOException from FileOutputStream, which
        // returns false.
        if (toFile.getParentFile() != null && !toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        if (toFile.exists()) {
            // A null rewrite flag counts as false.
            if (rewrite == null || !rewrite) {
                return false;
            }
            toFile.delete();
        }
        try (InputStream in = new FileInputStream(fromFile); OutputStream out = new FileOutputStream(toFile)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
