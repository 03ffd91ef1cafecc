/*
 * Static wrappers over one private SharedPreferences file named by NAME. Each call looks the file
 * up again, writes go through apply(), and reads fall back to an empty string, 0 or false when the
 * key is absent.
 */
package com.md.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class PreferencesUtils {
    private static final String NAME = "yleducationuser";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk later, so a read right
        // after sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    //没有时返回""
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * A missing key gives 0; for example, getInt(ctx, "login") stays 0 until a 1 is stored.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return sp(context).getInt(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }
}
