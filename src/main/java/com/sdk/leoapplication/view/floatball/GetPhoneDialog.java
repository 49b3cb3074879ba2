/*
 * Shows a dialog anchored to the bottom of the screen and plays a looping frame animation of the
 * "getphone_0" to "getphone_15" drawables in its "phone_iv" image view. The dialog fills the
 * window in landscape and is a square of screen width in portrait. showDialog builds and shows a
 * new dialog each call, and dismiss closes it and drops the reference. Drawable and view ids are
 * resolved through the activity held by SDK, so that activity must exist both when the object is
 * built and when showDialog runs.
 */
package com.sdk.leoapplication.view.floatball;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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

public class GetPhoneDialog {

    private Dialog dialog;

    /**
     * 上下文
     */
    private Context mContext;

    private View inflate;

    //存放帧动画图片的文件
    private int[] loadingImages = {
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_0"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_1"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_2"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_3"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_4"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_5"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_6"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_7"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_8"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_9"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_10"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_11"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_12"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_13"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_14"),
            ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_15")
    };

    //显示手机获取框
    public void showDialog(Context context) {
        this.mContext = context;
        //设置拉伸后的 dialog 样式
        inflate = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, "onelogin_dialog_style"), null);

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

        // The view is found in the layout inflated above with the given context, but its id comes
        // from the SDK activity's resources.
        ImageView imageView = inflate.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "phone_iv"));

        AnimationDrawable animationDrawable = new AnimationDrawable();
        for (int i = 0; i < loadingImages.length; i++) {
            int resId = ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "getphone_" + i);
            Drawable drawable = SDK.getInstance().getActivity().getResources().getDrawable(resId);
            // Each frame shows for 100 ms, so the 16 frames make one 1.6-second cycle; a newly
            // built AnimationDrawable is not one-shot, so the cycle repeats while the dialog is
            // up.
            animationDrawable.addFrame(drawable, 100);
        }
        //设置图片
        imageView.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    /**
     * Clearing the field makes a second call do nothing until showDialog builds a new dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
