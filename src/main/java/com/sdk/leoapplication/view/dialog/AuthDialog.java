/*
 * Full-screen dialog that shows the privacy policy or the user agreement as a web page in a
 * WebView. Only the three-argument constructor sets the agreement key and title that onCreate
 * uses. onCreate loads the page chosen by the key, fills the title and wires the close button.
 * buildWebSettings configures the WebView, exposes a JavaScript object whose yes() call closes the
 * dialog, and installs a client that stops links in the page from navigating.
 * setOnDismissListener(SdkCallback) turns any dismissal into an SdkCallback success.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gz.lib.LogUtils;
import com.gz.lib.StringUtils;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户协议与隐私政策弹框
 */
public class AuthDialog extends Dialog {

    /**
     * Kept for the resource-id lookups made later in onCreate.
     */
    private Context mContext;
    private WebView mWebView;
    /**
     * 隐私政策
     */
    public static final String URL_PRIVACY = "privacy";
    /**
     * 用户协议
     */
    public static final String URL_USER = "user";

    /**
     * Text for the title view; a blank value is shown as empty.
     */
    private String mDialogTitle;
    /**
     * Expected to be URL_PRIVACY or URL_USER; onCreate picks the page from it.
     */
    private String mAgreement;

    public AuthDialog(Context context) {
        super(context);
        mContext = context;
    }

    public AuthDialog(Context context,String dialogTitle,String agreement) {
        // Uses the custom_dialog style looked up by name.
        super(context, ResourcesUtil.getStyleId(context,"custom_dialog"));
        mContext = context;
        mAgreement = agreement;
        mDialogTitle = dialogTitle;
    }

    public AuthDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(mContext,"privacy_dialog"));

        // Both dimensions are MATCH_PARENT, so the dialog covers the whole screen.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);

        mWebView = findViewById(ResourcesUtil.getViewId(mContext,"privay_content"));
        WebSettings webSettings = mWebView.getSettings();
        // The settings, JavaScript object and client are applied before loadUrl, so the first page
        // load already has them.
        buildWebSettings(webSettings);

        // An unrecognised key is logged and dismisses the dialog, yet the title and close button
        // below are still set up.
        switch (mAgreement){
            case URL_PRIVACY:
                mWebView.loadUrl("https://static.sdk.example/pages/privacy.html");
                break;
            case URL_USER:
                mWebView.loadUrl("https://static.sdk.example/pages/agreement.html");
                break;
            default:
                LogUtils.w("无法识别该类型："+mAgreement);
                dismiss();
                break;
        }

        TextView tv_title = findViewById(ResourcesUtil.getViewId(mContext,"tv_title"));
        // A title that StringUtils.isSpace reports as blank is shown as empty text.
        tv_title.setText(StringUtils.isSpace(mDialogTitle)?"":mDialogTitle);

        findViewById(ResourcesUtil.getViewId(mContext,"tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthDialog.this.dismiss();
            }
        });
    }

    /**
     * Reads mWebView, so it must run after mWebView is assigned, as onCreate does.
     */
    public void buildWebSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        // The later setBuiltInZoomControls(false) call takes effect instead, so the built-in zoom
        // controls end up off.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        //允许地理位置信息
        webSettings.setGeolocationEnabled(true);
        //不缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Lets page media start playing without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        //设置webview推荐使用的窗口,使html界面自适应屏幕
        webSettings.setUseWideViewPort(true);
        //取消密码保存提醒
        webSettings.setSavePassword(false);
        webSettings.setAppCacheEnabled(true);
        //设置不支持缩放
        webSettings.setBuiltInZoomControls(false);

        // Page scripts reach the Agree object as agreePrivacy, so agreePrivacy.yes() closes this
        // dialog.
        mWebView.addJavascriptInterface(new Agree(), "agreePrivacy");

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the URL is handled, so links tapped inside the
                // page do not navigate; the loadUrl call in onCreate is not affected.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    /**
     * Runs onSuccess on every dismissal, whether from the close button, a yes() call from the page
     * or an unknown key.
     */
    public void setOnDismissListener(SdkCallback sdkCallback) {
        try {
            JSONObject result = new JSONObject();
            result.put("msg", "关闭悬浮球");
            setOnDismissListener(dialog -> sdkCallback.onSuccess());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class Agree{

        @JavascriptInterface
        public void yes() {
            dismiss();
        }

    }


}
