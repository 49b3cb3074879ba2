/*
 * Non-cancellable dialog that builds a fresh LoadingView each time it starts and drops it when it
 * stops. The view's dismiss listener closes the dialog itself. The window is set to full screen
 * after the content view, so the view is laid out across the whole screen.
 */
package com.sdk.leoapplication;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.sdk.leoapplication.view.LoadingView;

/**
 * 加载中弹窗：游戏页面加载时和等待激励视频时显示，内容为 LoadingView 的弹跳动画
 */
public class Loading extends Dialog {

    private LoadingView mLoadingView;

    public Loading(Context context, int themeResId) {
        super(context, themeResId);
        // Neither the back key nor a touch outside closes it; only a dismiss call does, from the
        // view's listener or from the caller.
        setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // LoadingView 创建时开始动画和40秒超时，所以每次显示都重新创建
        mLoadingView = new LoadingView(getContext(), new LoadingView.onDismissListener() {
            @Override
            public void loadViewDismiss() {
                dismiss();
            }
        });
        setContentView(mLoadingView);
        // 铺满屏幕，弹跳动画不被窗口裁掉
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The check covers a stop with no view built. Clearing the field lets the stopped view be
        // released before the next start.
        if (mLoadingView != null) {
            mLoadingView.hideLoadingView();
            mLoadingView = null;
        }
    }
}
