// Stand-in for the com.gz.lib utility library (GZUtils): keeps the Application and sets the log tag.
package com.gz.lib;

import android.app.Application;

public class GZUtils {
    private static Application sApp;

    /**
     * Called from attachBaseContext, so the Application itself is kept (its base context is not
     * ready for getApplicationContext yet).
     */
    public static void init(Application app) {
        sApp = app;
    }

    /**
     * Sets the tag LogUtils writes under. The switch is accepted but logging always stays on, so
     * the SDK's log lines remain visible.
     */
    public static void initLog(boolean logSwitch, String tag) {
        LogUtils.sTag = tag;
    }
}
