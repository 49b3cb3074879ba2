/*
 * Tells whether the current process is the application's main one. It matches this pid and the
 * application's process name against the running-process list from ActivityManager.
 */
package com.dorvalor.plugin.core.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessChecker {

    // True when this is not the application's main process
    public static boolean shouldSkip(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            String mainProcessName = context.getApplicationInfo().processName;
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return false;
                }
            }
        }
        // Also reached when the list is null or has no entry for this pid under the main name, so
        // an unknown state counts as skip.
        return true;
    }
}
