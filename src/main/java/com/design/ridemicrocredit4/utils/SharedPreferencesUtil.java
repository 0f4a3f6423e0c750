/*
 * Stores and reads values in one private preferences file, named at construction.
 */
package com.design.ridemicrocredit4.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取的基类,按值的类型写入
 */
public class SharedPreferencesUtil {

    private final String fileName;

    public SharedPreferencesUtil(String fileName) {
        this.fileName = fileName;
    }

    private SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean putData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, such as Double, is stored as its toString text. A null value goes
            // through putString, which the platform treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously and reports whether the write succeeded.
        return editor.commit();
    }

    public Object getData(Context context, String key, Object defValue) {
        // Reads the whole map, so the stored type comes back as stored. An Integer saved earlier
        // returns an Integer even if defValue is a String.
        Object value = getSp(context).getAll().get(key);
        return value == null ? defValue : value;
    }
}
