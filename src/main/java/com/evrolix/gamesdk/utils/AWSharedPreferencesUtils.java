/*
 * Static helpers that read and write private SharedPreferences files by name. The readers return
 * "", false or 0 for an absent key, so an absent key and a stored default look the same.
 */
package com.evrolix.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class AWSharedPreferencesUtils {

    private static SharedPreferences sp(Context ctx, String fileName) {
        return ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String fileName, String key) {
        return sp(ctx, fileName).getString(key, "");
    }

    public static boolean getBool(Context ctx, String fileName, String key) {
        return sp(ctx, fileName).getBoolean(key, false);
    }

    public static long getLong(Context ctx, String fileName, String key) {
        return sp(ctx, fileName).getLong(key, 0);
    }

    /** 按值的类型保存 String、Boolean 或 Long */
    public static void setParams(Context ctx, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = sp(ctx, fileName).edit();
        // Only Boolean and Long keep their type. Anything else, such as the Integer 5, is stored
        // as the string "5", so values that will later be read with getLong must be passed as a
        // long (5L).
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A null value reaches putString(key, null), which SharedPreferences treats as
            // removing the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply() updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }
}
