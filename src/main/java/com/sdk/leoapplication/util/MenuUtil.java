/*
 * Puts a window into immersive full screen by setting system UI flags on its decor view. From
 * Android P on, in landscape, it also lets the layout extend into the display cutout through the
 * LayoutParams the caller passes in.
 */
package com.sdk.leoapplication.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 弹窗全屏：隐藏虚拟按键和状态栏，与 MainActivity.hideBottomUIMenu 相同
 */
public class MenuUtil {

    /**
     * 只修改 lp，不调用 setAttributes，由调用方随后设置
     */
    public static void hideBottomUIMenu(Context context, Window window, WindowManager.LayoutParams lp) {
        View decorView = window.getDecorView();
        // Below KitKat the immersive flags do not exist, so only View.GONE is passed as the
        // visibility value and lp is left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            decorView.setSystemUiVisibility(View.GONE);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Sticky immersive mode lets a swipe show the bars briefly, and they hide again without
        // the app having to reset these flags.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
