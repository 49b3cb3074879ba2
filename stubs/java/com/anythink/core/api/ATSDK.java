// Stand-in for the TopOn (AnyThink) ad SDK (ATSDK): records the init; there is no ad network behind it.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    private static final String TAG = "ATSDK";

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void integrationChecking(Context context) {
    }

    /**
     * Never calls back, unlike the real SDK.
     */
    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init appId=" + appId + " appKey=" + appKey);
    }
}
