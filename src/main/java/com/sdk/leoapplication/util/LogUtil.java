/*
 * Forwards debug messages to LogUtils only while the public LOG_DEBUG switch is on, which it is by
 * default; w discards its message.
 */
package com.sdk.leoapplication.util;

import com.gz.lib.LogUtils;

/** 日誌工具 */

public class LogUtil {
    private static final String TAG = "jill";
    private static final String TAGURL = "url_jill";

    public static Boolean LOG_DEBUG = true;

    public static void d(String msg) {
        if(LOG_DEBUG){
            LogUtils.d(msg);
        }
    }

    public static void w(String msg) {
    }
}
