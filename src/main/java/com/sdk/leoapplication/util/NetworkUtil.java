/*
 * Returns true whenever NetWorkCheck gives any label other than none, including "other" and
 * "mobile".
 */
package com.sdk.leoapplication.util;

import android.content.Context;

/**
 * 网络是否可用，判断方式同 NetWorkCheck
 */
public class NetworkUtil {

    public static boolean isEnableNetwork(Context context) {
        return !NetWorkCheck.NONE.equals(NetWorkCheck.getNetWork(context));
    }
}
