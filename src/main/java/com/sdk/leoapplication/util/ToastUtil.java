/*
 * Shows a short, centered toast whose view is inflated from a named layout in the SDK activity's
 * package, with the message placed in its tv_message view. showToast uses toast_image_layout and
 * showToastNoIcon uses toast_layout. Both need SDK's current activity and a layout that contains
 * tv_message.
 */
package com.sdk.leoapplication.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.leoapplication.SDK;

public class ToastUtil {


    public static void showToast(String message){
        LayoutInflater inflater = LayoutInflater.from(SDK.getInstance().getActivity());
        // The layout id is resolved by name through ResourcesUtil and inflated with no parent,
        // because the toast takes the view as its whole content.
        View view = inflater.inflate(ResourcesUtil.getLayoutId(SDK.getInstance().getActivity(), "toast_image_layout"),null);
        //获取自定义布局中的文本控件
        TextView tv_message = view.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_message"));
        tv_message.setText(message);
        Toast toast = new Toast(SDK.getInstance().getActivity());
        // CENTER|CENTER is simply CENTER; with zero offsets, the toast sits in the middle of the
        // screen.
        toast.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();

    }

    public static void showToastNoIcon(String message){
        LayoutInflater inflater = LayoutInflater.from(SDK.getInstance().getActivity());
        View view = inflater.inflate(ResourcesUtil.getLayoutId(SDK.getInstance().getActivity(), "toast_layout"),null);
        //获取自定义布局中的文本控件
        TextView tv_message = view.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_message"));
        tv_message.setText(message);
        Toast toast = new Toast(SDK.getInstance().getActivity());
        toast.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();

    }
}
