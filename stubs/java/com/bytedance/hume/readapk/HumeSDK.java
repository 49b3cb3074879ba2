// Stand-in for the ByteDance Hume channel reader (HumeSDK): the APK carries no channel, so none is read.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    /**
     * Null, so the configured ad_code is kept.
     */
    public static String getChannel(Context context) {
        return null;
    }

    public static String getVersion() {
        return "stand-in";
    }
}
