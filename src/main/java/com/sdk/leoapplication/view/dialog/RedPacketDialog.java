/*
 * Shows a centered, modal red packet notice whose title and note come from the caller. Confirming
 * closes it and opens the float ball dialog on its red packet page, while the close button only
 * dismisses it. The view and the dialog are kept in fields so that close can dismiss the dialog
 * later.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.view.floatball.FloatBallDialog;

/**
 * 创角红包弹窗，领取时打开悬浮球的红包页面
 */
public class RedPacketDialog {
    private View inflate;
    private Dialog dialog;

    public void showDialog(final Activity activity, String title, String note) {
        inflate = LayoutInflater.from(activity).inflate(ResourcesUtil.getLayoutId(activity, "zr_red_packet_dialog"), null);
        dialog = new Dialog(activity, ResourcesUtil.getStyleId(activity, "custom_dialog"));
        // Touching outside does not dismiss it, so the dialog closes only through its buttons or
        // the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        // The texts are set after show. They belong to the same inflated layout, so they still
        // update the dialog already on screen.
        dialog.show();

        ((TextView) inflate.findViewById(ResourcesUtil.getViewId(activity, "tv_title"))).setText(title);
        ((TextView) inflate.findViewById(ResourcesUtil.getViewId(activity, "tv_note"))).setText(note);
        inflate.findViewById(ResourcesUtil.getViewId(activity, "tv_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                //打开红包页面
                new FloatBallDialog(activity, 0, "", true).show();
            }
        });
        inflate.findViewById(ResourcesUtil.getViewId(activity, "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Setting the field to null makes any further call do nothing.
     */
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
