// Stand-in for the com.gz.lib utility library (ActivityUtils): tells whether an Activity can still show windows.
package com.gz.lib;

import android.app.Activity;

public class ActivityUtils {

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
