// Stand-in for the ByteDance AppLog analytics SDK (AppLog): nothing is uploaded; each call is written
// to the logger given in InitConfig.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    private static InitConfig sConfig;

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        log("init appId=" + config.appId + " channel=" + config.channel + " uriConfig=" + config.uriConfig
                + " enablePlay=" + config.enablePlay + " autoStart=" + config.autoStart);
    }

    public static void onPause(Context context) {
        log("onPause");
    }

    public static void onResume(Context context) {
        log("onResume");
    }

    // Before init, or without a logger, the line is dropped.
    static void log(String msg) {
        if (sConfig != null && sConfig.logger != null) {
            sConfig.logger.log("AppLog " + msg, null);
        }
    }
}
