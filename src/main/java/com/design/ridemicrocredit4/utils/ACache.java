/*
 * A small string cache on disk: get returns one shared instance per cache directory, put writes
 * each value to its own file, and getAsString reads the whole file back.
 */
package com.design.ridemicrocredit4.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存:每个key一个文件,目录为 cacheDir/ACache
 */
public class ACache {

    /**
     * Guarded by the synchronized get, so concurrent first calls still share one instance per
     * directory path.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static synchronized ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        // The file name is the key's hashCode in decimal, e.g. key abc is stored in file 96354; a
        // null key throws NullPointerException.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // mkdirs runs on every put, so writing works again after the directory has been removed
        // along with the app's cache.
        dir.mkdirs();
        // FileOutputStream truncates the file, so a put replaces any earlier value; write errors
        // are printed and otherwise ignored.
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有缓存时返回null
     */
    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            // The buffer is sized from the file length and readFully fills it exactly; a read
            // error returns null, the same as a missing entry.
            byte[] buf = new byte[(int) f.length()];
            in.readFully(buf);
            return new String(buf, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
