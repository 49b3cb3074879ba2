/*
 * Wraps one private SharedPreferences file that holds string and boolean values. init makes a new
 * wrapper on each call, but the file underneath and its values are shared by all of them.
 */
package com.sdk.leoapplication.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储，读写 SDKConstantUtil.LOCAL_STORAGE_NAME 这个 SharedPreferences 文件
 */
public class SpUtil {

    private final SharedPreferences mSp;

    private SpUtil(Context context) {
        mSp = context.getSharedPreferences(SDKConstantUtil.LOCAL_STORAGE_NAME, Context.MODE_PRIVATE);
    }

    public static SpUtil init(Context context) {
        return new SpUtil(context);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // getString right after this already sees the new value.
        mSp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }
}
