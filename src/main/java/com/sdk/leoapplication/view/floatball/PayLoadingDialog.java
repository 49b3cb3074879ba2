/*
 * Shows a bottom-anchored loading dialog, full window in landscape and a screen-width square in
 * portrait, and starts the frame animation that its layout gives the "phone_iv" image view. Each
 * showDialog call builds a new dialog, and dismiss closes it and clears the reference.
 */
package com.sdk.leoapplication.view.floatball;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.util.DisplayUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

public class PayLoadingDialog {

    private Dialog dialog;

    /**
     * 上下文
     */
    private Context mContext;

    private View inflate;

    //显示支付loading
    public void showDialog(Context context) {
        this.mContext = context;
        //设置拉伸后的 dialog 样式
        inflate = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, "pay_loading_dialog_style"), null);

        dialog = new Dialog(context, ResourcesUtil.getStyleId(context, "DialogLeft"));
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(inflate);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        //判断屏幕方向是横屏还是竖屏
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            attributes.width = DisplayUtil.getScreenWidth(mContext);
            attributes.height = DisplayUtil.getScreenWidth(mContext);
        }
        window.setAttributes(attributes);

        dialog.create();
        dialog.show();

        ImageView imageView = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "phone_iv"));

        // 加载动画在xml中设置动画
        AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
        //延迟启动动画
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        }, 100);
    }

    /**
     * Clearing the field makes a repeated dismiss do nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
