/*
 * Reports an emulator when any one of the Build fingerprint, model, manufacturer, hardware,
 * product, or brand plus device strings matches an emulator pattern. Checks stop at the first
 * match.
 */
package com.sdk.leoapplication.util;

import android.content.Context;
import android.os.Build;

/**
 * 通过系统 Build 属性判断是否运行在模拟器上
 */
public class EmulatorUtils {

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
