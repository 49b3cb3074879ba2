/*
 * A Dialog subclass that fills the screen with a WebView loading the url passed to the
 * three-argument constructor. It dismisses itself when the close view is tapped. onCreate sets the
 * layout and the full-screen window, applies buildWebSettings, and then loads mUrl. The other two
 * constructors leave mUrl empty. setOnDismissListener(SdkCallback) turns any dismissal into a call
 * to the callback's onSuccess.
 */
package com.sdk.leoapplication.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupActivityDialog extends Dialog {

    private WebView mWebView;
    private Context mContext;
    /**
     * Stays empty unless the url constructor is used, and in that case loadUrl receives "".
     */
    private String mUrl = "";//加载的公告网址

    public GroupActivityDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public GroupActivityDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public GroupActivityDialog(@NonNull Context context, String url) {
        // Applies the same custom_dialog style that the other SDK dialogs use.
        super(context, ResourcesUtil.getStyleId(context,"custom_dialog"));
        this.mContext = context;
        this.mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog runs onCreate the first time the dialog is created or shown, so none of these
        // views exist before then.
        setContentView(ResourcesUtil.getLayoutId(mContext,"privacy_dialog"));
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // MATCH_PARENT for both width and height makes the window cover the screen.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;//全屏
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;//全屏
        window.setAttributes(wlp);
        //加载webView
        mWebView = findViewById(ResourcesUtil.getViewId(mContext,"privay_content"));
        buildWebSettings(mWebView.getSettings());
        mWebView.loadUrl(mUrl);
        findViewById(ResourcesUtil.getViewId(mContext,"tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @SuppressLint("SetJavaScriptEnabled")
    public void buildWebSettings(WebSettings mWebSettings) {
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setSupportZoom(true);
        // 设置出现缩放工具
        mWebSettings.setBuiltInZoomControls(true);

        mWebSettings.setSupportMultipleWindows(true);//是否可以开启多窗口

        // 缓存配置
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setGeolocationEnabled(true);// 地理定位
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式

        //布局方式
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置webview支持播放的代码
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebSettings.setUseWideViewPort(true);

        mWebSettings.setSavePassword(false);
        mWebSettings.setAppCacheEnabled(true);//设置是否开启应用缓存机制
        // This second call overrides the earlier setBuiltInZoomControls(true), because the last
        // call wins, so the built-in zoom controls end up disabled.
        mWebSettings.setBuiltInZoomControls(false);//是否支持缩放
        WebViewClient webViewClient = new WebViewClient(){

            /**
             * 拦截所有页面跳转
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every navigation the page starts, so links inside the
                // page do nothing. The initial loadUrl is not routed through this method.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            /**
             * 网页加载结束
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };
        mWebView.setWebViewClient(webViewClient);
    }

    /**
     * Same name as Dialog's own setter but takes an SdkCallback. Since Dialog keeps a single
     * dismiss listener, this replaces any earlier one. Every dismissal, including the one from the
     * close view, calls onSuccess.
     */
    public void setOnDismissListener(final SdkCallback sdkCallback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", "关闭悬浮球");
            setOnDismissListener(dialogInterface -> {
                sdkCallback.onSuccess();
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
