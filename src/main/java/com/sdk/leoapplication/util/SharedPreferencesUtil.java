/*
 * Static shortcuts that create a SpUtil on each call and pass string reads and writes to it, so
 * both classes see the same stored values.
 */
package com.sdk.leoapplication.util;

import android.content.Context;

/**
 * 静态方式读写本地存储，与 SpUtil 使用同一个文件
 */
public class SharedPreferencesUtil {

    public static void putString(Context context, String key, String value) {
        SpUtil.init(context).putString(key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return SpUtil.init(context).getString(key, defValue);
    }
}
