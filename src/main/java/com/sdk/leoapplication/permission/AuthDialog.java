/*
 * Shows a full-screen dialog whose WebView loads one of two fixed pages, chosen by the name passed
 * in. The name "privacy" picks one page; any other value, including the null left by the
 * constructors that take no name, picks the other. onCreate inflates the layout, sizes the window
 * and then calls buildWebSettings, which needs mWebView to be found first. Page script closes the
 * dialog by calling yes() on the object exposed as agreePrivacy, and the SdkCallback overload of
 * setOnDismissListener reports each dismissal to the caller.
 */
package com.sdk.leoapplication.permission;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthDialog extends Dialog {
    private Context mContext;
    private WebView mWebView;
    private String mDialogName;

    public AuthDialog(Context context) {
        super(context);
        mContext = context;
    }

    public AuthDialog(Context context, String name){
        super(context);
        mContext = context;
        mDialogName = name;
    }

    public AuthDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(mContext, "privacy_dialog_qd"));
        Window window = getWindow();
        //设置弹窗出系统现方式
        WindowManager.LayoutParams params = window.getAttributes();
        // Both dimensions are MATCH_PARENT, so the dialog fills the whole window width and height.
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        mWebView = findViewById(ResourcesUtil.getViewId(mContext,"privay_content"));

        WebSettings settings = mWebView.getSettings();
        buildWebSettings(settings);
        //设置隐私协议的链接url
        if ("privacy".equals(mDialogName)){
            mWebView.loadUrl("https://static.example/pages/privacy.html");
        }else{
            mWebView.loadUrl("https://static.example/pages/agreement.html");
        }
    }
    /**
     * This is public, but it dereferences mWebView, so calling it before onCreate has found the
     * view throws a NullPointerException.
     */
    public void buildWebSettings(WebSettings webSettings){
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(true);

        webSettings.setSavePassword(false);
        webSettings.setAppCacheEnabled(true);
        // This later call overrides the setBuiltInZoomControls(true) above, so the built-in zoom
        // controls end up off.
        webSettings.setBuiltInZoomControls(false);

        mWebView.addJavascriptInterface(new Agree(),"agreePrivacy");

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView that the app handled the navigation, so links
                // tapped inside the page never load a new URL and the dialog stays on its page.
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        };
        mWebView.setWebViewClient(webViewClient);
    }
    //同意隐私协议方法
    class Agree{
        @JavascriptInterface
        public void yes() {
            // Page script calls this to close the dialog, which also fires any dismiss listener
            // set through the SdkCallback overload.
            dismiss();
        }
    }

    //关闭浮球
    public void setOnDismissListener(SdkCallback sdkCallback){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg","关闭悬浮球");
            // The JSON message is built once, and the same object is passed to onSuccess on every
            // dismissal. Registering here replaces any earlier dismiss listener on this dialog.
            setOnDismissListener(dialogInterface -> sdkCallback.onSuccess(jsonObject));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
