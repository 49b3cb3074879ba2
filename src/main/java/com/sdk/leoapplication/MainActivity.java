/*
 * Hosts a web game in a WebView behind a privacy-policy prompt and a login SDK. Once agreement is
 * stored, the SDK is initialized; its init success builds the WebView, installs a logout listener
 * and starts login. A login result with code 3 loads the game page with the returned parameters
 * appended. Page JavaScript calls back through the "AndroidCallBack" bridge to pay, report roles
 * and show adverts, and advert events are pushed back into the page as script calls. Lifecycle,
 * permission and activity results are forwarded to the SDK singleton, most of them only after
 * agreement.
 */
package com.sdk.leoapplication;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gz.lib.GZUtils;
import com.gz.lib.LogUtils;
import com.sdk.leoapplication.callback.LogoutListener;
import com.sdk.leoapplication.callback.SdkAdCallBack;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.callback.SdkCallbackImpl;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.tipsOnline.AlarmService;
import com.sdk.leoapplication.util.AgreementUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.view.dialog.AgreementInstructionDialog;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Null until init() runs after SDK init succeeds, and nulled again in onDestroy;
     * setWebViewUrl, advert_callback and the logout listener all dereference it.
     */
    private WebView mWebView;
    /**
     * Image shown while logging in: hidden when any page finishes loading, shown again on logout.
     */
    private ImageView loginPage;
    /**
     * Created in init(), shown by setWebViewUrl before each load and dismissed in onPageFinished.
     */
    private Loading loading;
    private int loginModel = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume calls this again, so the flags are reapplied each time the activity returns to
        // the foreground.
        hideBottomUIMenu();
        setContentView(com.jdjx.xiaotungame.R.layout.activity_main);
        loginPage = findViewById(R.id.login_page);
        //判定是否同意了隐私政策
        if (AgreementUtils.isAgreePrivacyPolicy(this)) {
            GZUtils.initLog(false, "ZR SDK");
            // The SDK and the alarm service start only on this branch or after the dialog reports
            // success; if the user never agrees, neither runs and the lifecycle hooks below skip
            // their SDK calls.
            initZRSDK(savedInstanceState);
            AlarmService.startService(MainActivity.this);
            LogUtils.w("MainActivity -> onCreate", "是否已经同意隐私政策：" + SpUtil.init(this).getBoolean("user_agree_agreement_instructions", false));
        } else {
            new AgreementInstructionDialog().showDialog(this, new SdkCallbackImpl() {
                @Override
                public void onSuccess() {
                    //同意隐私政策后，进行SDK初始化
                    GZUtils.initLog(false, "ZR SDK");
                    // Written before initZRSDK, so the read in the log line below reports true.
                    SpUtil.init(MainActivity.this).putBoolean("user_agree_agreement_instructions", true);
                    initZRSDK(savedInstanceState);
                    AlarmService.startService(MainActivity.this);
                    LogUtils.w("MainActivity -> onCreate", "是否已经同意隐私政策：" + SpUtil.init(MainActivity.this).getBoolean("user_agree_agreement_instructions", false));
                }
            });
        }
    }

    //初始化SDK
    private void initZRSDK(Bundle savedInstanceState) {
        // The result handler is registered before init so that results sent during initialization
        // (codes 1 and 2) reach it.
        initCallBack();
        SDK.getInstance().init(savedInstanceState, MainActivity.this, this, new SdkCallback(){

            @Override
            public void onSuccess(){
                //初始化成功后的操作
                init();
                // These run after init() because a code 3 login result calls setWebViewUrl, which
                // needs the mWebView and loading that init() creates.
                SDK.getInstance().setLogoutListener(getListener());
                SDK.getInstance().login();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
            }

            @Override
            public void onFail(JSONObject jsonObject) {
            }

            @Override
            public void onFail() {
                // Only logged: there is no retry, so the WebView is never set up and login never
                // starts.
                LogUtil.d("msginit fail,please check");
            }
        });
    }

    /**
     * Picks flags by API level: 12 to 18 passes View.GONE to setSystemUiVisibility; 19 to 27 hides
     * navigation and status bars with sticky immersive mode; 28 and up does the same after
     * allowing short-edge cutout layout in landscape. API 11 and below changes nothing.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION_CODES.P > Build.VERSION.SDK_INT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Configuration cf = getResources().getConfiguration(); //获取配置
            int ori = cf.orientation; //获取屏幕方向

            // In portrait the attributes are written back unchanged, so the cutout mode stays at
            // its default.
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            getWindow().setAttributes(lp);
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Each result is moved to the UI thread before acting on it; only code 3 (load game) and code
     * 4 (toast) do more than log, and codes not listed are ignored.
     */
    public void initCallBack() {
        /**
         * SDK结果回调，code含义：
         * 1   初始化成功
         * 2   初始化失败
         * 3   登录成功
         * 4   登录失败
         * 9   支付成功
         * 11  支付失败
         * 13  支付取消
         */
        SDK.getInstance().setResultCallback(new SdkResultCallback() {
            @Override
            public void onResult(final int code, final JSONObject data) {

                // 所有回调需要在主线程中开启
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (code == 1) {
                            LogUtil.d("MainActivity###初始化成功");
                            String game_id = data.optString("game_id");
                            String partner_id = data.optString("partner_id");
                        } else if (code == 2) {
                            LogUtil.d("MainActivity###初始化失败");
                        } else if (code == 3) {
                            LogUtils.w("MainActivity","###登录成功");
                            // optString gives "" for a missing key, so a result without these
                            // fields still proceeds.
                            String user_id = data.optString("userId");
                            String account = data.optString("account");
                            String token = data.optString("token");
                            String url = data.optString("paramUrl");
                            // paramUrl is appended as raw query text: "a=1&b=2" yields a URL
                            // ending "?ct=play&a=1&b=2", and an empty value leaves a trailing "&".
                            setWebViewUrl("https://sdk.gameportal.example/game/?ct=play&" + url);
                        } else if (code == 4) {
                            LogUtil.d("MainActivity###登录失败");
                            // The toast uses the application context obtained from the SDK instead
                            // of this activity.
                            Toast.makeText(SDK.getInstance().getApplication(),"登录失败",Toast.LENGTH_SHORT).show();
                        } else if (code == 9) {
                            //支付成功回调接口
                            LogUtil.d("MainActivity###支付成功");
                            // The payment fields are read into locals and only the whole JSON is
                            // logged; nothing is sent to the page.
                            String amount = data.optString("amount");
                            String cpOrderNo = data.optString("cpOrderNo");
                            String extension = data.optString("extension");
                            String orderNo = data.optString("orderNo");
                            String user_id = data.optString("uid");
                            String userId = data.optString("user_id");
                            String account = data.optString("account");
                            LogUtils.d("data数据:" + data.toString());
                        } else if (code == 11) {
                            LogUtil.d("MainActivity###支付失败");
                        } else if (code == 13) {
                            LogUtil.d("MainActivity###支付取消");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Called once from the SDK init callback; the settings and bridge must exist before
     * setWebViewUrl loads the first page.
     */
    private void init() {
        mWebView = findViewById(R.id.tbs_container);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Local file access is off, while JavaScript, DOM storage and popup windows are on for the
        // game page.
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // Cached resources are used whenever present, even if expired; the network is used only
        // when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setSavePassword(false);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // Exposes this activity under the name "AndroidCallBack", so pages can call every
        // @JavascriptInterface method here: callPayment, role and advert.
        mWebView.addJavascriptInterface(this, "AndroidCallBack");
        loading = new Loading(this, R.style.CustomDialog);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished load, not only the first, so later navigations also keep
                // the login image hidden.
                loginPage.setVisibility(View.INVISIBLE);
                // The isShowing check skips dismiss when no load was started through
                // setWebViewUrl.
                if (loading.isShowing()) loading.dismiss();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
    }
    //游戏商品信息
    @JavascriptInterface
    public void callPayment(String gameProductID, String gameProductTitle, String gameProductDesc, String gameProductPrice, String roleId, String roleName, String roleLevel, String gameOrderID,
                            String extension, String gameServerID, String gameServerName){
        // Called from JavaScript on the WebView bridge thread, not the UI thread.
        LogUtils.w("callPayment",gameProductTitle);
        final PayParam payParam = new PayParam();
        payParam.setCpBill(gameOrderID);//透传参数
        payParam.setProductId(gameProductID);//商品（礼包）ID
        payParam.setProductName(gameProductTitle);//商品（礼包）标题
        payParam.setProductDesc(gameProductDesc);//商品（礼包）描述
        payParam.setServerId(gameServerID);
        payParam.setServerName(gameServerName);//分区名
        payParam.setRoleId(roleId);//游戏角色ID
        payParam.setRoleName(roleName);//角色名
        // roleLevel and gameProductPrice are parsed here: "12" gives 12 and "6.00" gives 6.0f,
        // while null or non-numeric text throws before setPayParam, so no payment starts.
        payParam.setRoleLevel(Integer.valueOf(roleLevel));
        payParam.setPrice(Float.valueOf(gameProductPrice));
        payParam.setExtension(extension);//透传参数
        // The parameters are stored in the SDK first, then pay runs on the UI thread of the SDK's
        // activity.
        SDK.getInstance().setPayParam(payParam);
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDK.getInstance().pay(payParam);
            }
        });
    }
    //角色信息
    @JavascriptInterface
    public void role(String characterID, String characterTitle, String characterLevel, String characterGroupID, String characterGroupName, String uploadType){
        // Unlike callPayment, the level stays a string and role is called directly on the bridge
        // thread.
        LogUtils.d("role:role上报角色:uploadTpye:"+uploadType+",等级："+characterLevel);
        final RoleParam param = new RoleParam();
        param.setRoleId(characterID);
        param.setRoleName(characterTitle);
        param.setRoleLevel(characterLevel);
        param.setServerId(characterGroupID);
        param.setServerName(characterGroupName);
        SDK.getInstance().setRoleParam(param);
        // uploadType is passed through unchanged to the SDK.
        SDK.getInstance().role(uploadType, param);

    }
    /**
     * 广告回调
     */
    @JavascriptInterface
    public void advert(String advertType) {
        LogUtils.w("advert:" + advertType);
        // Each SDK ad event forwards its own name to the page as a quoted JavaScript string, for
        // example adShow becomes 'adShow'.
        SDK.getInstance().advertingShow(advertType, new SdkAdCallBack() {//advertType:广告位置广告ID
            @Override
            public void adLoadSuccess() {
                //广告加载成功
                LogUtils.w("MainActivity -> advert -> SdkAdCallBack", "adLoadSuccess");
            advert_callback("\'adLoadSuccess\'");
            }

            @Override
            public void adLoadFail() {
                //广告加载失败
                LogUtils.w("MainActivity -> advert -> SdkAdCallBack", "adLoadFail");
                advert_callback("\'adLoadFail\'");
            }

            @Override
            public void adShow() {
                //广告展示
                LogUtils.w("MainActivity -> advert -> SdkAdCallBack", "adShow");
                advert_callback("\'adShow\'");
            }

            @Override
            public void adFail() {
                //广告失败
                LogUtils.w("MainActivity -> advert -> SdkAdCallBack", "adFail");
                advert_callback("\'adFail\'");
            }

            @Override
            public void adClick() {
                //广告被点击
                LogUtils.w("MainActivity -> advert -> SdkAdCallBack", "adClick");
                advert_callback("\'adClick\'");
            }

            @Override
            public void adClose() {
                //广告关闭
                LogUtils.w("MainActivity -> advert -> SdkAdCallBack", "adClose");
                advert_callback("\'adClose\'");
            }

            @Override
            public void adReWord() {

                //广告观看完成后回调
                LogUtils.w("MainActivity -> advert -> SdkAdCallBack", "adReWord");
                advert_callback("\'adReWord\'");
            }
        });
    }

    /**
     * callback_type is inserted verbatim into the script, so callers must pass a JavaScript
     * expression: "'adClose'" becomes advert_callback('adClose'). The call is posted to the UI
     * thread because evaluateJavascript must run there.
     */
    public void advert_callback(final String callback_type) {
        runOnUiThread(new Runnable() {
            public void run() {
                mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.advert_callback("+callback_type+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The function's return value arrives here as JSON text and is only
                        // logged.
                        LogUtil.d("onReceiveValue:advert_callback:onReceiveValue value=" + value);
                    }
                });
            }

        });
    }
    /**
     * Shows the loading dialog first; onPageFinished in init() dismisses it once the page is
     * loaded.
     */
    private void setWebViewUrl(String url){
        loading.show();
        mWebView.loadUrl(url);
    }
    /**
     * A new listener is built on each call; SDK init success registers one.
     */
    public LogoutListener getListener() {
        return new LogoutListener() {
            @Override
            public void loginByAccout() {
                // On logout the login image covers the page again, cached files (disk included)
                // and history are cleared, and a fresh login starts; its code 3 result loads a new
                // game URL.
                loginPage.setVisibility(View.VISIBLE);
                mWebView.clearCache(true);
                mWebView.clearHistory();
                SDK.getInstance().login();
            }
        };
    }
    @Override
    protected void onStart() {
        super.onStart();
        //同意隐私政策前插件还没有初始化
        if (AgreementUtils.isAgreePrivacyPolicy(this)) {
            SDK.getInstance().onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only after agreement, matching onStart: before that the SDK has not been initialized.
        if (AgreementUtils.isAgreePrivacyPolicy(this)) {
            SDK.getInstance().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideBottomUIMenu();
        if (AgreementUtils.isAgreePrivacyPolicy(this)) {
            SDK.getInstance().onResume();
            // Restarts the alarm service on every resume, pairing with the stop in onStop.
            AlarmService.startService(MainActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded even before agreement, unlike the lifecycle calls.
        SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded unconditionally as well, after the default handling.
        SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AgreementUtils.isAgreePrivacyPolicy(this)) {
            // Stopped with the SDK's application context; onResume starts it again.
            AlarmService.stopService(SDK.getInstance().getApplication());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AgreementUtils.isAgreePrivacyPolicy(this)) {
            SDK.getInstance().onDestroy();
        }
        // The WebView is emptied and destroyed here; any error from destroy is swallowed so
        // teardown continues and the field is still cleared.
        if (mWebView != null) {
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable e) {
            }
            mWebView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling is not called, so the SDK decides what back does; the activity does
        // not finish on its own.
        SDK.getInstance().onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is sent to the SDK and consumed; repeats from a held key and
        // all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            SDK.getInstance().onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
