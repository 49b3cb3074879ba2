/*
 * Shows a left-aligned dialog whose content is a WebView page serving as the SDK's float-ball
 * menu, and connects that page to native SDK actions. onCreate sizes the window from the occasion
 * and the screen orientation, configures the WebView through buildWebSettings, and exposes this
 * object to the page as "H5SdkBox". refreshUserInfo then loads ConstantUtil.FLOATBALLINDEX from
 * its network callbacks. When a load completes, onPageFinished uses the one-shot flags set by the
 * openType constructor, calling one window.H5_7CWAN_WEBVIEW function for each. On the first
 * completed load after a page start it also pushes user and config data through initData.
 * JavaScript-interface methods are not called on the UI thread, so each one posts its work to the
 * SDK activity's UI thread.
 */
package com.sdk.leoapplication.view.floatball;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sdk.leoapplication.ConstantUtil;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.model.userbean.VipInfo;
import com.sdk.leoapplication.proxy.sdk.GameSdkImpl;
import com.sdk.leoapplication.tipsOnline.AlarmService;
import com.sdk.leoapplication.util.DisplayUtil;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.MenuUtil;
import com.sdk.leoapplication.util.Operater;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.view.dialog.ShowBuyCardDialog;
import com.sdk.leoapplication.view.dialog.ShowCameraDialog;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Extends Dialog directly, so the window look comes from the theme id given to the base
 * constructor. Each convenience constructor resolves the "DialogLeft" style by name through
 * ResourcesUtil.
 */
public class FloatBallDialog extends Dialog{

    /**
     * Assigned in onCreate. The user-info callbacks load the page into it, and every bridge method
     * and WebViewClient callback calls evaluateJavascript on it.
     */
    private WebView mWebView;
    /**
     * Used for resource lookups, for sizing the window, and for starting external intents from the
     * WebViewClient. changeUser sets it to null.
     */
    private Context mContext;
    /**
     * One-shot request flags, at most one of which the openType constructor sets. onPageFinished
     * clears each one after issuing its page call, so a later navigation does not repeat it.
     */
    private boolean openRedBagPage;
    private boolean openBuyCard;
    private boolean showFloat;
    /**
     * Created at the end of onCreate. editpwd writes the new username, password and token into it.
     */
    private SpUtil sp;
    /**
     * Compared with equals in onCreate and onPageFinished, so it must not be null. "init" and
     * "entry" shrink the window to 1x1. "entry" also pushes role info after every completed load.
     * The default "" gives the normal menu size.
     */
    private String mOccasion = "";
    /**
     * Set by every onPageStarted and cleared by the first onPageFinished that sees progress 100.
     * initData is therefore sent once per navigation, not on every finish callback.
     */
    private boolean firstOpen = false;
    public static String FLOATBALLINDEX = "";
    private boolean showVip;
    private boolean showActivityImage;
    /**
     * Route handed to openRouter. It is wrapped in single quotes only at the moment of the call.
     */
    private String jumpStr = "";

    public FloatBallDialog(Context context,int theme) {
        // Only the context is stored here. Occasion and flags keep their defaults unless a chained
        // constructor sets them.
        super(context,theme);
        this.mContext = context;
    }

    public FloatBallDialog(Context context, String occasion) {
        this(context,ResourcesUtil.getStyleId(context,"DialogLeft"));
        // Setting the occasion after this() is enough, because it is first read in onCreate, after
        // construction.
        this.mOccasion = occasion;
    }

    public FloatBallDialog(Context context){
       this(context,ResourcesUtil.getStyleId(context,"DialogLeft"));
    }

    /**
     * @param openType 0:打开红包页面
     *          1:打开月卡页面
     *          2:打开红点
     *          3:打开VIP页面
     *          4:打开活动链接
     */
    public FloatBallDialog(Context context, int openType, String jumpStr, boolean isOpen) {
        this(context,ResourcesUtil.getStyleId(context,"DialogLeft"));
        this.jumpStr =  jumpStr;
        // Only one flag can change per instance, and an openType outside 0..4 changes none, so the
        // page simply loads with no extra call. Example: (ctx, 3, "", true) sets showVip, so
        // openVip is called once the page reaches 100%.
        if (openType == 0) {
            openRedBagPage = isOpen;
        }else if (openType == 1) {
            openBuyCard = isOpen;
        }else if (openType == 2) {
            showFloat = isOpen;
        }else if (openType == 3) {
            showVip = isOpen;
        }else if (openType == 4){
            showActivityImage = isOpen;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 设置全屏
         */
        Window window = this.getWindow();
        // The same attributes object is changed below and written back with setAttributes, so
        // gravity and size take effect together.
        WindowManager.LayoutParams lp = window.getAttributes();
        MenuUtil.hideBottomUIMenu(mContext, window, lp);
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(mContext,"float_ball_root"));
        /**
         * 1.通过mWindow.getAttribute()获得wlp节点，   设置类似Dialog这种小窗口的x,y,width,height等属性
         */
        lp.gravity= Gravity.LEFT;
        //获取屏幕方向
        int  orientation =  mContext.getResources().getConfiguration().orientation;
        // Example: occasion "entry" gives a 1x1 window, so the page loads and receives role info
        // while the dialog covers almost nothing. Any other occasion in portrait on a
        // 1080-pixel-wide screen gives width 1080*4/5 = 864. In landscape the width wraps its
        // content. The height fills the parent in both cases.
        if (!mOccasion.equals("init")&&!mOccasion.equals("entry")) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width= ViewGroup.LayoutParams.WRAP_CONTENT;
            }else{
                // The multiplication happens before the integer division, so the result truncates
                // only once. For example, 1000*4/5 = 800.
                lp.width= DisplayUtil.getScreenWidth(mContext)*4/5;
            }
            lp.height=ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width=1;
            }else{
                lp.width=1;
            }
            lp.height=1;
        }
        window.setAttributes(lp);
        lp.flags = (WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Starts the asynchronous account request. Page loading happens inside that request's
        // callbacks, not directly in onCreate.
        refreshUserInfo();
        mWebView = findViewById(ResourcesUtil.getViewId(mContext,"float_ball_root"));
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setEnabled(true);
        WebSettings webSetting = mWebView.getSettings();
        // Network images stay blocked until the first completed load. onPageFinished then clears
        // the block so text renders first.
        webSetting.setBlockNetworkImage(true);
        buildWebSettings(webSetting);
        // Only methods marked @JavascriptInterface are reachable from the page under the name
        // H5SdkBox.
        mWebView.addJavascriptInterface(this, "H5SdkBox");//将自己暴露给JS使用
        // Created after the page setup. editpwd relies on it, so bridge calls must come after
        // onCreate has finished.
        sp = SpUtil.init(mContext);
    }

    /**
     * Asks the server for account details using the current SDK token. On state "1" it copies
     * idno, phone, truename and platcoin into the shared UserInfo that initData later reads. The
     * page is loaded on a null body, a JSON or IO error, a non-"1" state and a network failure
     * alike, so the menu opens even without fresh data.
     */
    public void refreshUserInfo(){
        UserInfo userInfo = SDK.getInstance().getUserInfo();

        HttpClientUtils.getInstance().floatBallGetUserInfo(userInfo.getSdkToken(), new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // Without a body there is nothing to parse, so the page loads at once and UserInfo
                // keeps its old values.
                if (body == null) {
                    mWebView.loadUrl(ConstantUtil.FLOATBALLINDEX);
                    return;
                }
                try {
                    // string() reads the whole response stream, which can be consumed only once.
                    JSONObject jsonObject = new JSONObject(body.string());
                    String state = jsonObject.optString("state");
                    LogUtil.d("refreshUserInfo:" +jsonObject.toString());
                    if (!TextUtils.isEmpty(state)) {
                        // Only "1" counts as success. An empty or missing state skips both
                        // branches and falls through to the page load.
                        if (state.equals("1")) {
                            //获取成功
                            JSONObject accountInfo = jsonObject.getJSONObject("data");
                            String idNo = accountInfo.optString("idno");
                            String phone = accountInfo.optString("phone");
                            String truename = accountInfo.optString("truename");
                            String platcoin = accountInfo.optString("platcoin");
                            // Writes into the SDK-wide UserInfo, so every later reader, including
                            // initData, sees these values.
                            UserInfo userInfo = SDK.getInstance().getUserInfo();
                            userInfo.setIdNo(idNo);
                            userInfo.setTrueName(truename);
                            userInfo.setPhone(phone);
                            userInfo.setPlatcoin(platcoin);
                        }else{
                            //获取失败
                            String message = jsonObject.optString("message");
                            if (null != message && !TextUtils.isEmpty(message)) {
                                LogUtil.d(message);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mWebView.loadUrl(ConstantUtil.FLOATBALLINDEX);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure" + t.toString());
                mWebView.loadUrl(ConstantUtil.FLOATBALLINDEX);
            }
        });
    }

//js回调java层获取角色信息方法
    @JavascriptInterface
    public void getRoleInfo() {
        // Reads the role at call time. With no role it only logs, and the page gets no reply.
        final RoleParam roleParam = SDK.getInstance().getRoleParam();
        if(roleParam == null){
            LogUtil.d("H5SdkBox.getRoleInfo请先进入游戏");
            return;
        }
        String role_id = roleParam.getRoleId();
        String role_name = roleParam.getRoleName();
        String role_level = roleParam.getRoleLevel();
        String server_id =  roleParam.getServerId();
        String server_name = roleParam.getServerName();
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("role_id", role_id);
            jsonObject.put("role_name", role_name);
            jsonObject.put("role_level",role_level);
            jsonObject.put("server_id", server_id);
            jsonObject.put("server_name",server_name);
            // evaluateJavascript must run on the UI thread, while this method is entered from the
            // bridge thread.
            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The JSONObject's toString is an object literal, so the page function
                    // receives a parsed object rather than a string.
                    mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.setRoleInfo("+  jsonObject.toString()+")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil.d("onReceiveValue:getRoleInfo:onReceiveValue value="+value);
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * js回调java层切换账号方法
     */
    @JavascriptInterface
    public void changeUser() {
        // The dialog is dismissed first, then SDK session state is reset. The logout listener is
        // attached just before doLogout, so it runs after the token, auto-login and saved role are
        // already cleared.
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatBallDialog.this.dismiss();//关闭浮标页面
                SDK.getInstance().setSdkLogoutFlag(true);//API,下一次登录无需输入帐号密码
                mContext = null;
                FloatBallView.getInstance(SDK.getInstance().getActivity());//捕抓当前activity
                FloatBallView.setClick(false);
                AlarmService.stopService(SDK.getInstance().getActivity());   //停止服务
                SDK.getInstance().setSdkLogoutFlag(true);//API,下一次登录无需输入帐号密码
                // An empty token marks the session as gone for any later request that reads it.
                SDK.getInstance().getUserInfo().setSdkToken("");
                SDK.getInstance().setAutoLogin(false);//API
                SDK.getInstance().setReLogin(true);//登出时，判断是否是切换，屏幕朝向
                SDK.getInstance().setRoleParam(null);//登出成功后，清除之前保存的角色信息
                Operater operater = new Operater();
                operater.setListener(SDK.getInstance().getLogoutListener());//登出监听
                operater.doLogout();   //退出登录
            }
        });
    }

    /**
     * 充值月卡
     */
    @JavascriptInterface
    public void bugCard(){
        // Opens the buy-card dialog on the SDK activity. Only the no-argument onSuccess reacts, by
        // asking the page to refresh the platform coin through updatePfCoin. The JSON and failure
        // callbacks do nothing.
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowBuyCardDialog buyCardDialog = new ShowBuyCardDialog();
                buyCardDialog.showDialog(SDK.getInstance().getActivity(), new SdkCallback() {
                    @Override
                    public void onSuccess() {
                        mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.updatePfCoin()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                LogUtil.d("pay-year-card-onReceiveValue:setRoleInfo:onReceiveValue value=" + value);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {

                    }
                });
            }
        });
    }

    /**
     * QQ客户端联系客服
     * @param qq
     */
    @JavascriptInterface
    public  void relationQQ(final String qq) {
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A config value of "2" treats the argument as a group number; anything else
                // treats it as a single contact. initData makes the same choice between
                // service_qq_group and service_qq.
                if(SdkManager.readSdkConfig("qq_and_group_switch").equals("2")){
                    JJUtils.openQQGroup(SDK.getInstance().getActivity(), qq);
                }else{
                    JJUtils.getQQApi(SDK.getInstance().getActivity(), qq);
                }
            }
        });

    }

    /**
     * 保存图片
     * @param img_url
     */
    @JavascriptInterface
    public  void qrcode(final String img_url) {
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The URL from the page is passed on unchanged. Downloading and saving are left to
                // JJUtils.
                JJUtils.saveImageToGallery(SDK.getInstance().getActivity(), img_url);
            }
        });

    }

    /**
     * 修改密码
     * @param jsonStr
     */
    @JavascriptInterface
    public  void editpwd(final String jsonStr) {
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Expects JSON with user_id, username, password and token. optString yields "" for
                // a missing key, so absent fields are stored as empty strings. Invalid JSON stores
                // nothing, because the constructor throws before any write.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonStr);
                    String userId = jsonObject.optString("user_id");
                    String userName = jsonObject.optString("username");
                    String password = jsonObject.optString("password");
                    String token = jsonObject.optString("token");
                    sp.putString("username", userName);
                    sp.putString("password", password);
                    sp.putString("user_token",token);
                    // The local account database is updated after the preferences, using the same
                    // user id and password the page sent.
                    DbHelper.getInstance().resetPassword(userId, password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上传图片
     */
    @JavascriptInterface
    public  void uploadPicture(){
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Uploading needs an entered role. Without one the user gets a toast and no
                // picture dialog opens.
                if(SDK.getInstance().getRoleParam() == null){
                    Toast.makeText(SDK.getInstance().getActivity(), "请先进入游戏", Toast.LENGTH_LONG).show();
                    return;
                }
                ShowCameraDialog showCameraDialog = new ShowCameraDialog();
                showCameraDialog.showDialog(SDK.getInstance().getActivity(), new SdkCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try{
                            // The camera dialog's JSON result carries the image under "data". It
                            // is passed to setUploadImg inside single quotes, as a JavaScript
                            // string literal.
                            final String dataImg = jsonObject.optString("data");
                            // evaluateJavascript must run on the UI thread, so the result is
                            // posted there again.
                            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.setUploadImg('"+ dataImg +"')", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                            LogUtil.d("onReceiveValue:setUploadImg:onReceiveValue value="+value);
                                        }
                                    });
                                }
                            });

                        }catch (Exception e){}

                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                    }
                });
            }
        });
    }

    /**
     * 进入投诉页面
     * @param type 0 允许取消弹窗，1不允许取消弹窗
     */
    @JavascriptInterface
    public  void enterComplaint(final String type){
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "1" makes the dialog ignore the back key and outside touches. Any other value,
                // including "0", makes it cancelable again.
                if(type.equals("1")){
                    setCancelable(false);
                }else{
                    setCancelable(true);
                }
            }
        });
    }



    /**
     * 关闭红点
     */
    @JavascriptInterface
    public  void closeRedDot(){
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The red dot is hidden only when a float ball view exists and
                // GameSdkImpl.showRedCode is true. That flag is set when the showFloat call in
                // onPageFinished returns.
                FloatBallView floatBallView = SDK.getInstance().getFloatBallView();
                Log.i("jill1","showRedCode:"+ GameSdkImpl.showRedCode);
                if(floatBallView !=null){
                    if(GameSdkImpl.showRedCode){
                        floatBallView.redShow(false);
                    }
                }
            }
        });
    }



    /**
     * 检测是否安装了指定的应用
     *
     * @param context     上下文
     * @param packageName :包名
     * @return ：true 安装了
     */
    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name is rejected before any lookup and returns false.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which maps
            // to false. GET_UNINSTALLED_PACKAGES also matches packages removed while keeping their
            // data.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Called from onCreate after mWebView is assigned. Besides the settings, it installs the
     * WebViewClient that drives all page-ready work. That client keeps this settings object to
     * lift the image block later.
     */
    public void buildWebSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        // 启用缩放
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);

        // Cached resources are used when present, even if expired. The network is used only on a
        // cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先从缓存中读取数据

        webSettings.setSupportMultipleWindows(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
        }
        webSettings.setAppCacheEnabled(true);
        // Before KitKat images are not loaded automatically; from KitKat on they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(false);
        } else {
            webSettings.setLoadsImagesAutomatically(true);
        }

        WebViewClient webViewClient = new WebViewClient() {



            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Marks a fresh navigation so the next completed load sends initData.
                firstOpen = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true keeps the WebView from loading the URL itself. Every handled
                // branch ends at the final return true. Only a URL on the same host as
                // ConstantUtil.FLOATBALLINDEX returns false and loads in place. With no app for an
                // alipays: or alipay link, startActivity throws, and a dialog offers an install
                // page.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(mContext)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Uri alipayUrl = Uri
                                                        .parse("https://d.alipay.com");
                                                mContext.startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        alipayUrl));
                                            }
                                        }).setNegativeButton("取消", null)
                                .show();
                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK lets the payment app start in its own task from this context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        if (url.startsWith("weixin")) {
                            Toast toast = Toast.makeText(SDK.getInstance().getApplication(),
                                    null, Toast.LENGTH_SHORT);
                            toast.setText("请先安装微信");
                            toast.show();
                        }
                    }
                } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ConstantUtil.FLOATBALLINDEX).getHost())) {
                    //别的站点的页面交给系统浏览器打开，不在带H5SdkBox的页面里加载
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Work runs only when progress reports 100, so an early or partial finish callback
                // does nothing. setRoleInfo is issued before each flagged page call, so the page
                // has role data when openRedBagPage, openVip or showFloat runs.
                if (mWebView.getProgress() == 100) {
                    if (openRedBagPage) {
                        setRoleInfo();
                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.openRedBagPage()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        LogUtil.d("openRedBagPage:openRedBagPage:onReceiveValue value="+value);
                                    }
                                });
                            }
                        });
                        openRedBagPage = false;
                    }
                    if (openBuyCard) {
                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.openBuyCard()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        LogUtil.d("onReceiveValue:openBuyCard:onReceiveValue value="+value);
                                    }
                                });
                            }
                        });
                        openBuyCard = false;
                    }
                    if(showVip){
                        setRoleInfo();
                        try{
                            // Builds {is_show, vip_kefu_info:{vip_kefu_qq, vip_kefu_weixin,
                            // total_pay, vip_reach_money}} for openVip. Without VipInfo the user
                            // gets a toast instead.
                            VipInfo vipInfo = SDK.getInstance().getVipInfo();
                            if(vipInfo!=null){
                                final JSONObject jsonObjectData = new JSONObject();
                                JSONObject vip_kefu_info = new JSONObject();
                                vip_kefu_info.put("vip_kefu_qq",vipInfo.getVip_kefu_qq());
                                vip_kefu_info.put("vip_kefu_weixin",vipInfo.getVip_kefu_weixin());
                                vip_kefu_info.put("total_pay",vipInfo.getTotal_pay());
                                vip_kefu_info.put("vip_reach_money",vipInfo.getVip_reach_money());
                                jsonObjectData.put("is_show", vipInfo.getIs_show());
                                jsonObjectData.put("vip_kefu_info",vip_kefu_info);
                                LogUtil.d("vip_info:" +jsonObjectData.toString());
                                SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.openVip("+  jsonObjectData.toString()+")", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String value) {
                                                LogUtil.d("onReceiveValue:openVip:onReceiveValue value="+value);
                                            }
                                        });
                                    }
                                });
                            }else{
                                Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_LONG);
                                toast.setText("请先进入游戏");
                                toast.show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        showVip = false;
                    }
                    if (showActivityImage) {
                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Wrapping turns the route into a JavaScript string literal. For
                                // example, jumpStr "home" becomes openRouter('home').
                                jumpStr = "'"  + jumpStr + "'";
                                mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.openRouter(" +jumpStr+")", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        LogUtil.d("onReceiveValue:openRouter:onReceiveValue value="+value);
                                    }
                                });
                            }
                        });
                        showActivityImage = false;
                    }
                    if(showFloat){
                        setRoleInfo();
                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // tips_details is inserted unquoted, so the config value itself
                                // must be a valid JavaScript argument. Nothing is sent when it is
                                // null.
                                String details = SdkManager.readSdkConfig("tips_details");
                                if (details != null) {
                                    mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.showFloat(" + details+")", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                            // Setting this only once the script returns is what
                                            // lets closeRedDot hide the dot later.
                                            GameSdkImpl.showRedCode = true;
                                            LogUtil.d("onReceiveValue:showFloat:onReceiveValue value="+value);
                                        }
                                    });
                                }
                            }
                        });
                        showFloat = false;
                    }
                    // Unlike the flags, this is never cleared. An "entry" dialog re-sends role
                    // info after every completed load.
                    if(mOccasion.equals("entry")){
                        setRoleInfo();
                    }
                    if (firstOpen) {
                        firstOpen = false;
                        // Hides the "tips" view from the layout and lifts the image block set in
                        // onCreate, once per navigation.
                        findViewById(ResourcesUtil.getViewId(mContext,"tips")).setVisibility(View.GONE);
                        webSettings.setBlockNetworkImage(false);
                        // 提交js

                        try {
                            UserInfo userInfo = SDK.getInstance().getUserInfo();
                            final String uid = userInfo.getUserId();//后台用户id
                            final String userId = userInfo.getUserId();//用户id
                            final String userName = userInfo.getUserName();//用户名
                            final String sdkToken = userInfo.getSdkToken();
                            final String idNo = userInfo.getIdNo();//用户实名信息
                            final String phone = userInfo.getPhone();//手机号
                            final String trueName = userInfo.getTrueName();//真实姓名
                            final String platcoin = userInfo.getPlatcoin();//平台币
                            final String bindPhone = userInfo.getBindPhone();//是否绑定手机，0表示未绑定，1表示已绑定
                            final String partnerId = SdkManager.readSdkConfig("partner_id");//渠道id
                            final String gameId = SdkManager.readSdkConfig("game_id");//游戏id
                            String gamePkg = SdkManager.readSdkConfig("game_pkg");//渠道, 传递渠道包名
                            String ad_code = SdkManager.readChannelConfig("ad_code");//渠道, 传递渠道标记码
                            final String openRedPack = SdkManager.readSdkConfig("open_redpack");//是否开启红包页面
                            final String openPfCoin = SdkManager.readSdkConfig("open_pfcoin");//是否开启平台币页面
                            final String openIdCheck = SdkManager.readSdkConfig("open_idcheck");//是否开启实名页面
                            final String service_qq = SdkManager.readSdkConfig("service_qq");//客服QQ
                            final String service_time = SdkManager.readSdkConfig("service_time");//客服服务时间
                            final String qq_and_group_switch = SdkManager.readSdkConfig("qq_and_group_switch");//客服qq版本切换
                            final String service_qq_group = SdkManager.readSdkConfig("service_qq_group");//客服qq群
                            final String service_kf = SdkManager.readSdkConfig("service_kf");//客服页面
                            final String serviceGzh = SdkManager.readSdkConfig("service_gzh");//公众号
                            final String gzh_qrcode = SdkManager.readSdkConfig("gzh_qrcode");//公众号二维码

                            final JSONObject jsonObjectData = new JSONObject();
                            jsonObjectData.put("uid",uid);//后台用户id
                            jsonObjectData.put("user_id", userId);//用户id
                            jsonObjectData.put("username", userName);
                            jsonObjectData.put("sdk_token", sdkToken);
                            jsonObjectData.put("idno", idNo);
                            jsonObjectData.put("phone", phone);
                            jsonObjectData.put("bind_phone", bindPhone);
                            jsonObjectData.put("partner_id", partnerId);//渠道id
                            jsonObjectData.put("game_id", gameId);//游戏id
                            jsonObjectData.put("game_pkg", gamePkg);//渠道包名
                            jsonObjectData.put("ad_code", ad_code);
                            jsonObjectData.put("truename",trueName);
                            jsonObjectData.put("platcoin",platcoin);
                            // Same switch as relationQQ. "2" sends the group number under
                            // service_qq, otherwise the single contact.
                            if(qq_and_group_switch.equals("2")){
                                jsonObjectData.put("service_qq", service_qq_group);
                            }else{
                                jsonObjectData.put("service_qq", service_qq);
                            }
                            jsonObjectData.put("service_kf", service_kf);
                            jsonObjectData.put("service_gzh", serviceGzh);
                            jsonObjectData.put("service_time", service_time);
                            jsonObjectData.put("gzh_qrcode", gzh_qrcode);
                            jsonObjectData.put("open_redpack",openRedPack);
                            jsonObjectData.put("open_pfcoin",openPfCoin);
                            jsonObjectData.put("open_idcheck",openIdCheck);
                            // 日志中不输出登录令牌
                            JSONObject logData = new JSONObject(jsonObjectData.toString());
                            logData.remove("sdk_token");
                            LogUtil.d("initDataJson:" +logData.toString());
                            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The full object, token included, goes to the page. Only the
                                    // logged copy above has sdk_token removed.
                                    mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.initData(" + jsonObjectData.toString() + ")", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                            LogUtil.d("onReceiveValue:initData:onReceiveValue value="+value);
                                        }
                                    });
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e){
                            Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_LONG);
                            toast.setText("数据加载中，请稍后再点击");
                            toast.show();
                            e.printStackTrace();
                        }
                    }
                }

            }

        };

        mWebView.setWebViewClient(webViewClient);
    }

    /**
     * Reads the role inside the posted runnable, so it uses the role current when the script runs.
     * No role means a log line and no page call. The payload matches getRoleInfo's.
     */
    public void setRoleInfo(){
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final RoleParam roleParam = SDK.getInstance().getRoleParam();
                if(roleParam == null){
                    LogUtil.d("window.H5_7CWAN_WEBVIEW.setRoleInfo请先进入游戏");
                    return;
                }
                String role_id = roleParam.getRoleId();
                String role_name = roleParam.getRoleName();
                String role_level = roleParam.getRoleLevel();
                String server_id =  roleParam.getServerId();
                String server_name = roleParam.getServerName();
                try {
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("role_id", role_id);
                    jsonObject.put("role_name", role_name);
                    jsonObject.put("role_level",role_level);
                    jsonObject.put("server_id", server_id);
                    jsonObject.put("server_name",server_name);
                    mWebView.evaluateJavascript("javascript:window.H5_7CWAN_WEBVIEW.setRoleInfo("+  jsonObject.toString()+")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil.d("onReceiveValue:entry:setRoleInfo:onReceiveValue value="+value);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adapts a dismiss to SdkCallback.onSuccess(). Dialog keeps only one dismiss listener, so this
     * replaces any set earlier.
     */
    public void setOnDismissListener(final SdkCallback sdkCallback) {
        this.setOnDismissListener(dialog -> sdkCallback.onSuccess());
    }
}
