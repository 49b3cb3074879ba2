/*
 * Static wrappers over a private SharedPreferences file picked by name. putString uses apply, so
 * the disk write is queued in the background while the new value is visible to the next getString
 * at once.
 */
package com.dorvalor.plugin.core.util;

import android.content.Context;

/**
 * Reads and writes a named SharedPreferences file.
 */
public class PrefsUtil {

    public static String getString(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
