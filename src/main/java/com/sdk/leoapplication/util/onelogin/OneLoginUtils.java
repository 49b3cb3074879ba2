/*
 * Runs the phone-number one-tap login flow. It builds the auth-page theme, asks OneLoginHelper for
 * a token, sends that token to the server for a second check, and reports the outcome through
 * OneLoginResult. requestToken opens the auth page with a theme chosen from the current
 * orientation. The listener's onResult either ends the flow at once or hands processId, token and
 * authcode to verify on a background HandlerThread. verify's HTTP callback posts every ending back
 * to the main looper, where loading stops, the auth page closes and onVerifyEnd reports to the
 * caller, clearing the shared dialog and activity state.
 */
package com.sdk.leoapplication.util.onelogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.UserInterfaceStyle;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.gz.lib.LogUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.util.DisplayUtil;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.onelogin.holder.Holder;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class OneLoginUtils {
    /**
     * Caller's sink for results: it gets (msg, code) on the string paths, or (code, JSON) on a
     * server-confirmed success.
     */
    private OneLoginResult oneLoginResult;
    /**
     * Activity used for screen metrics, string resources and navigation-bar height when the theme
     * is built.
     */
    private Activity context;
    /**
     * Auth page captured in onAuthActivityCreate and used as the host of the progress dialog; each
     * onVerifyEnd sets it back to null while custom loading is on.
     */
    private Activity oneLoginActivity;
    /**
     * Handler on the main looper; verify's network callbacks post their UI work here (stopLoading,
     * dismissAuthActivity and reporting).
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Handler on the HandlerThread started in the constructor; verify is posted to it.
     */
    private Handler backHandler;
    private ProgressDialog progressDialog;
    /**
     * Code sent with each result. It is 1 by default and 2 only during a server-confirmed success
     * report, which sets it back to 1.
     */
    private int callBackCode = 1;
    /**
     * When true, onLoginLoading shows a ProgressDialog over the auth page and onVerifyEnd
     * dismisses it. It also selects the loading-view name that every themed case passes to the
     * builder.
     */
    private boolean useCustomLoading = true;
    /**
     * Set on each request; only the -20202 branch reads it, to decide whether a toast is shown.
     */
    private boolean mIsClick;
    public static void init(Context context) {
        // Turns on helper logging and initialises the helper with the app id read from the SDK
        // config under key "appidol".
        OneLoginHelper.with()
                .setLogEnable(true)
                .init(context, SdkManager.readSdkConfig("appidol"))
                .register(null, 8000);
    }

    /**
     * The activity passed here drives theme sizing and resources, but the orientation check in
     * initConfig reads SDK.getInstance().getActivity() instead.
     */
    public OneLoginUtils(Activity context, OneLoginResult oneLoginResult) {
        this.context = context;
        this.oneLoginResult = oneLoginResult;
        // Each instance starts its own HandlerThread, and its looper backs backHandler so that
        // verify runs off the main thread.
        HandlerThread thread = new HandlerThread("oneLogin-demo");
        thread.start();
        backHandler = new Handler(thread.getLooper());

    }

    /**
     * Builds the auth-page theme again on every request, so a rotation between requests is picked
     * up. Portrait selects style 0 and any other orientation selects style 1. The style is written
     * to Holder and read back, so the switch follows what Holder returns; cases 2, 3 and default
     * are reached only when it returns those values.
     */
    private OneLoginThemeConfig initConfig() {
        // Screen size in pixels. Of the dp values derived below, the theme builders use only the
        // dp width, to center the logo in case 3.
        int w_screen = context.getResources().getDisplayMetrics().widthPixels;
        int h_screen = context.getResources().getDisplayMetrics().heightPixels;
        int w_screen_dp = DisplayUtil.px2dp(context, w_screen);
        int h_screen_dp = DisplayUtil.px2dp(context, h_screen);
        int margin = h_screen_dp / 10;
        // Navigation-bar height converted to dp; it is 0 when the platform resource is missing or
        // no bar is detected.
        int navigation_height = DisplayUtil.px2dp(context, getNavigationBarHeight(context));
        int w_dialog_land = w_screen_dp * 3 / 5;
        if ((SDK.getInstance().getActivity().getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT) {
            Holder.with().setOneLoginStyle(0);
        } else {
            Holder.with().setOneLoginStyle(1);

        }
        int type = Holder.with().getOneLoginStyle();

        switch (type) {
            case 1:
                // Landscape dialog, square at 306 by 306 with the landscape background. It is the
                // only case that passes -20 to setDialogTheme and that gives the switch view its
                // own 120 by 20 layout.
                return new OneLoginThemeConfig.Builder()
                        .setDialogTheme(true, 306, 306, -20, 0, false, false)
                        .setAuthBGImgPath("zr_one_login_bg_land")
                        .setAuthNavLayout(0xFF3973FF, 35, true,true)
                        .setAuthNavTextView("星海乐园", Color.BLACK, 17, false, "服务条款", Color.BLACK , 17)
                        .setAuthNavReturnImgView("zr_one_login_ic_chevron_left_black", 28, 28, true, 8)
                        .setLogoImgView("zr_login_diy_logo", 306, 130, false, 0, 0, 0)
                        .setSloganView(0xFFA8A8A8, 10, 0, 131, 0)
                        .setNumberView(0xFF3D424C, 22, 0, 146, 0)
                        .setNumberViewTypeface(Typeface.DEFAULT_BOLD)
                        .setSwitchView(this.context.getResources().getString(ResourcesUtil.getStringId(this.context, "zr_onelogin_otherlogin")), Color.RED, 12, false, 0, 20, 0) //设置切换文本
                        .setSwitchViewLayout("",120,20)
                        .setLogBtnLayout("zr_one_login_btn", "zr_one_login_btn_unchecked", 260, 40, 0, 85, 0)
                        .setLogBtnTextView("本机号码一键登录", Color.WHITE, 16)
                        .setLogBtnTextViewTypeface(Typeface.DEFAULT_BOLD)
                        .setLogBtnLoadingView(useCustomLoading ? "" : "umcsdk_load_dot_white", 20, 20, 12)
                        .setPrivacyCheckBox("zr_one_login_unchecked", "zr_one_login_checked", false, 15, 15)
                        .setPrivacyLayout(200, 0, 50, 0, true)
                        .setPrivacyClauseView(0xFFA8A8A8, Color.RED, 10)
                        .setPrivacyClauseTextStrings("我已阅读并同意", "", "", "", "、", "用户协议",
                                "https://static.sample-host.example/pages/agreement.html", "", " 和 ", "隐私政策", "https://static.sample-host.example/pages/privacy.html", "")
                        .build();

            case 0:
                // Portrait dialog, 300 wide and 350 tall. It shares case 1's texts and privacy
                // links, but places the number and login button with the first offset argument
                // (140, 210) where case 1 uses the second.
                return new OneLoginThemeConfig.Builder()
                        .setDialogTheme(true, 300, 350, 0, 0, false, false)
                        .setAuthBGImgPath("zr_one_login_bg")
                        .setAuthNavLayout(0xFF3973FF, 35, true,true)
                        .setAuthNavTextView("星海乐园", Color.BLACK, 17, false, "服务条款", Color.BLACK , 17)
                        .setAuthNavReturnImgView("zr_one_login_ic_chevron_left_black", 28, 28, true, 8)
                        .setLogoImgView("zr_login_diy_logo", 300, 130, false, 0, 0, 0)
                        .setSloganView(0xFFA8A8A8, 10, 0, 155, 0)
                        .setNumberView(0xFF3D424C, 22, 140, 0, 0)
                        .setNumberViewTypeface(Typeface.DEFAULT_BOLD)
                        .setSwitchView(this.context.getResources().getString(ResourcesUtil.getStringId(this.context, "zr_onelogin_otherlogin")), Color.RED, 12, false, 0, 20, 0) //设置切换文本
                        .setLogBtnLayout("zr_one_login_btn", "zr_one_login_btn_unchecked", 240, 40, 210, 0, 0)
                        .setLogBtnTextView("本机号码一键登录", Color.WHITE, 15)
                        .setLogBtnTextViewTypeface(Typeface.DEFAULT_BOLD)
                        .setLogBtnLoadingView(useCustomLoading ? "" : "umcsdk_load_dot_white", 20, 20, 12)
                        .setPrivacyCheckBox("zr_one_login_unchecked", "zr_one_login_checked", false, 15, 15)
                        .setPrivacyLayout(200, 0, 55, 0, true)
                        .setPrivacyClauseView(0xFFA8A8A8, Color.RED, 10)
                        .setPrivacyClauseTextStrings("我已阅读并同意", "", "", "", "、", "用户协议",
                                "https://static.sample-host.example/pages/agreement.html", "", " 和 ", "隐私政策", "https://static.sample-host.example/pages/privacy.html", "")
                        .build();

            case 2:
                // Themed with a transparent status bar, bold and normal clause typefaces, and
                // French quotes around the clause names. It sets no dialog theme.
                return new OneLoginThemeConfig.Builder()
                        .setStatusBar(Color.TRANSPARENT, UserInterfaceStyle.UNSPECIFIED, true)
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 40, 40, false, 8)
                        .setLogBtnLayout("gt_one_login_btn", "gt_one_login_btn_unchecked", 290, 45, 310, 0, 0)
                        .setLogBtnTextView("一键登录", Color.WHITE, 18)
                        .setLogBtnLoadingView(useCustomLoading ? "" : "umcsdk_load_dot_white", 20, 20, 12)
                        .setPrivacyLayout(280, 0, 18, 0, true)
                        .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", true, 9, 9, 4)
                        .setPrivacyClauseView(Color.parseColor("#80838A"), Color.parseColor("#FFC800"), 12)
                        .setPrivacyClauseViewTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.defaultFromStyle(Typeface.NORMAL))
                        .setPrivacyClauseTextStrings("已阅读并同意", "用户协议", "https://static.sample-host.example/pages/agreement.html", "", "和", "隐私政策",
                                "https://static.sample-host.example/pages/privacy.html", "", "和", "", "", "并使用本机号码登录")
                        .setPrivacyAddFrenchQuotes(true)
                        .build();

            case 3:
                // Non-dialog theme, because the first flag is false. The logo x offset centers a
                // 71-wide logo: on a 360 dp screen, 360 * 0.5 - 35.5 = 144.5, which is cast to
                // 144.
                return new OneLoginThemeConfig.Builder()
                        .setAuthBGImgPath("gt_one_login_bg")
                        .setDialogTheme(false, 300, 500, 0, 0, false, false)
                        .setStatusBar(Color.TRANSPARENT, UserInterfaceStyle.UNSPECIFIED, true)
                        .setAuthNavLayout(0xFF3973FF, 49, true, false)
                        .setAuthNavTextView("一键登录", Color.WHITE, 17, false, "服务条款", Color.BLACK, 17)
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 45, 45, false, 8)
                        .setLogoImgView("logopic", 71, 71, false, 55, 0, (int) (w_screen_dp * 0.5 - 35.5))
                        .setSloganView(0xFFA8A8A8, 10, 226, 0, 0)
                        .setNumberView(0xFF3D424C, 24, 84, 0, 0)
                        .setSwitchView("切换账号", 0xFF3973FF, 14, false, 128, 0, 0)
                        .setLogBtnLayout("gt_one_login_btn", "gt_one_login_btn_unchecked", 268, 36, 169, 0, 0)
                        .setLogBtnTextView("一键登录", Color.WHITE, 15)
                        .setLogBtnLoadingView(useCustomLoading ? "" : "umcsdk_load_dot_white", 20, 20, 12)
                        .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", true, 9, 9)
                        .setPrivacyLayout(268, 0, 1, 0, true)
                        .setPrivacyClauseView(0xFFA8A8A8, 0xFF3973FF, 10)
                        .setPrivacyClauseTextStrings("已阅读并同意", "", "", "", "和",
                                "用户协议", "https://static.sample-host.example/pages/agreement.html", "", "\n和",
                                "隐私政策", "https://static.sample-host.example/pages/privacy.html", "并使用本机号码登录")
                        .build();

            default:
                // Fallback that keeps the builder defaults except for the loading image and the
                // return icon.
                return new OneLoginThemeConfig.Builder()
                        .setLogBtnLoadingView("loading_icon", 20, 20, 12)
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 40, 40, false, 8)
                        .build();

        }
    }

    /**
     * 请求 loginToken
     */
    public void requestToken() {
        // Request without the click flag, so a -20202 failure shows no toast.
        mIsClick = false;
        LogUtils.w("一键登录 requestToken" );
        OneLoginHelper.with().requestToken(initConfig(),
                oneLoginListener);
    }

    public void requestToken(boolean isClick) {
        // Same as requestToken(), but records whether the user started it; when true, the toast on
        // -20202 is enabled.
        mIsClick = isClick;
        LogUtils.w("一键登录 requestToken" );
        OneLoginHelper.with().requestToken(initConfig(),
                oneLoginListener);
    }


    /**
     * 将取号结果发送到服务器进行二次验证
     */
    private void verify(String processId, String token, String authCode) {
        // When the SDK flags an existing account, that user's sdk token is blanked and the stored
        // user info is cleared before the server check starts.
        if (SDK.getInstance().ismIsAccount()) {

            UserInfo userInfo = SDK.getInstance().getUserInfo();
            if (userInfo != null) {
                userInfo.setSdkToken("");
                SDK.getInstance().setUserInfo(null);
            }

        }
        // Sends processId, token, the fixed value "0" and authCode to the server. Each outcome
        // below is posted to the main looper, which stops loading, closes the auth page and
        // reports once.
        HttpClientUtils.getInstance().oneKeyLogin(processId, token, "0", authCode, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    // A missing body is routed through onFailure with the status in its message,
                    // for example "HTTP 500".
                    onFailure(call, new IOException("HTTP " + response.code()));
                } else {
                    try {
                        // string() consumes the body, so the body is read once and everything
                        // below parses this copy.
                        String data = responseBody.string();
                        //结果转换成JSON做数据处理
                        JSONObject jsonObject = new JSONObject(data);
                        String status = jsonObject.optString("state");
                        LogUtil.d("oneKeyLogin数据:" + jsonObject.toString());

                        // An empty or absent "state", a null body and IO or JSON errors end
                        // the flow as a network failure does.
                        if (!TextUtils.isEmpty(status)) {
                            //1成功  其他失败
                            if ((status.equals("1")) && jsonObject.optJSONObject("data") != null) {
                                // Only "1" with its "data" counts as success.
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                String userId = dataObject.optString("user_id");
                                // A login_mode of "phone_reg" records user_id as a registration
                                // for statistics; other modes record nothing here.
                                String loginMode = dataObject.optString("login_mode");
                                if (loginMode.equals("phone_reg")) {
                                    StatisticsImpl.getInstance().setRegisterAccountID(userId);
                                }
                                 // Set callBackCode to 2 only on server-confirmed success; it is
                                 // set back to 1 once that result is reported.
                                 mainHandler.post(() -> {
                                    OneLoginHelper.with().stopLoading();
                                    OneLoginHelper.with().dismissAuthActivity();
                                    callBackCode = 2;
                                    onVerifyEnd(jsonObject);
                                });
                            } else {
                                // Server rejection: the message is only logged, and the caller
                                // gets "1" with the current code.
                                String message = jsonObject.optString("message");
                                if (!TextUtils.isEmpty(message) && message != null) {
                                    LogUtil.d(message);
                                }
                                mainHandler.post(() -> {
                                    OneLoginHelper.with().stopLoading();
                                    OneLoginHelper.with().dismissAuthActivity();
                                    onVerifyEnd("1");
                                });
                            }
                        } else {
                            onFailure(call, new JSONException("no state"));
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure" + t.toString()  );
                // Shared by network errors, a missing body, a missing state and parse errors; each
                // of them ends with "1".
                mainHandler.post(() -> {
                    OneLoginHelper.with().stopLoading();
                    OneLoginHelper.with().dismissAuthActivity();
                    onVerifyEnd("1");
                });

            }
        });

    }

    /**
     * Reports a string result with callBackCode unchanged, then dismisses any progress dialog and
     * drops the auth page. In this class "1" follows codes -20301, -20302 and -20303, a server
     * rejection or a failure, and "0" follows a failed token fetch.
     */
    private void onVerifyEnd(String msg) {
        //结果回调
        this.oneLoginResult.onResult(msg, callBackCode);
        if (useCustomLoading) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            oneLoginActivity = null;
        }
    }
    /**
     * Success report: it passes the server JSON with code 2, then resets callBackCode to 1 before
     * cleanup so later reports start from 1.
     */
    private void onVerifyEnd(JSONObject jsonObject) {
        //结果回调
        this.oneLoginResult.onResult(callBackCode,jsonObject);
        callBackCode = 1;
        if (useCustomLoading) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            oneLoginActivity = null;
        }
    }

    /**
     * Receives OneLoginHelper callbacks for the auth page. onResult is the flow's only branch
     * point; the other callbacks log, show loading or capture the page.
     */
    private AbstractOneLoginListener oneLoginListener = new AbstractOneLoginListener() {
        @Override
        public void onResult(JSONObject jsonObject) {
            LogUtils.json(jsonObject);
            try {
                // getInt throws when status is absent or not numeric, which lands in the catch
                // below and reports "0".
                int status = jsonObject.getInt("status");
                if (status == 200) {
                    //拿着processId，token，authCode 向服务器发起二次验证
                    String processId = jsonObject.getString("process_id");
                    String token = jsonObject.getString("token");
                    String authcode = jsonObject.optString("authcode");
                    // verify is posted to the background thread instead of running inside this
                    // callback.
                    backHandler.post(() -> {
                        verify(processId, token, authcode);
                    });

                } else {
                    //获取token失败    errorCode  通过这个判断
                    String errorCode = jsonObject.getString("errorCode");
                    // -20301 and -20302 report "1" without dismissing the auth page here, while
                    // -20303 dismisses it first.
                    if (errorCode.equals("-20301") || errorCode.equals("-20302")) {
                        onVerifyEnd("1");
                        LogUtil.d("Geetest_OneLogin,用户点击返回键关闭了授权页面"  );
                    } else if (errorCode.equals("-20303")) {
                        LogUtil.d("Geetest_OneLogin,用户点击切换账号"  );
                        OneLoginHelper.with().dismissAuthActivity();
                        onVerifyEnd("1");

                    } else if (errorCode.equals("-20202")) {
                        // The toast appears only when the request was started with isClick true.
                        // It is created with null text, then given its message.
                        if (mIsClick) {
                            Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                            toast.setText("一键登录失败，建议打开数据流量后重试");
                            toast.show();
                        }
                        LogUtil.d("取号失败:" + jsonObject.toString());
                        // On token-fetch failures the result is reported before the auth page is
                        // dismissed, the reverse of the order in verify's paths.
                        onVerifyEnd("0");
                        OneLoginHelper.with().dismissAuthActivity();
                    } else {
                        LogUtil.d("取号失败:" + jsonObject.toString());
                        onVerifyEnd("0");
                        OneLoginHelper.with().dismissAuthActivity();
                    }
                }
            } catch (JSONException e) {
                LogUtil.d("取号失败:" + jsonObject.toString());
                onVerifyEnd("0");
                OneLoginHelper.with().dismissAuthActivity();
            }
        }

        @Override
        public void onPrivacyClick(String name, String url) {
            LogUtil.d("Geetest_OneLogin,当前点击了隐私条款名为：" + name + "---地址为:" + url);
        }

        @Override
        public void onLoginButtonClick() {
            LogUtil.d("Geetest_OneLogin,当前点击了登录按钮"  );
        }

        @Override
        public void onSwitchButtonClick() {
            super.onSwitchButtonClick();
        }

        @Override
        public void onBackButtonClick() {
            super.onBackButtonClick();
        }

        @Override
        public void onRequestTokenSecurityPhone(String phone) {
            super.onRequestTokenSecurityPhone(phone);
        }

        @Override
        public void onLoginLoading() {
            LogUtil.d("Geetest_OneLogin,开始加载 loading"  );
            // The dialog needs the captured auth page as its host; if onAuthActivityCreate has not
            // run, no dialog is shown and onVerifyEnd has nothing to dismiss. The dialog is
            // indeterminate and cancelable.
            if (useCustomLoading && oneLoginActivity != null) {
                progressDialog = ProgressDialog.show(oneLoginActivity, null, "一键登录取号中", true, true);
            }
        }

        @Override
        public void onAuthActivityCreate(Activity activity) {
            LogUtil.w("当前弹起授权页面:" + activity.getClass());
            if (useCustomLoading) {
                // Stored only while custom loading is on, so that onLoginLoading has a host for
                // its dialog.
                oneLoginActivity = activity;
            }
        }

        @Override
        public void onAuthActivityResult(int requestCode, int resultCode, Intent intent) {
            super.onAuthActivityResult(requestCode, resultCode, intent);
        }

        @Override
        public void onAuthWebActivityCreate(Activity activity) {
            LogUtil.d("Geetest_OneLogin,当前弹起授权Web页面:" + activity.getClass().getSimpleName()  );
        }

        @Override
        public void onPrivacyCheckBoxClick(boolean checked) {
            LogUtil.d("Geetest_OneLogin,当前点击了CheckBox, CheckBox 选择状态:" + checked  );
        }
    };

    /**
     * 判断是否有虚拟功能按键
     */
    public static boolean checkHasNavigationBar(Activity context) {
        // Compares the real display size with the size available to the app; any shortfall in
        // width or height counts as a navigation bar. Below API 17 the real metrics are never
        // filled, so both read 0 and the result is false. For example, a real height of 2340
        // against 2214 usable gives 126 > 0, so true.
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(realMetrics);
        }
        int realHeight = realMetrics.heightPixels;
        int realWidth = realMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        return realWidth - displayMetrics.widthPixels > 0 || realHeight - displayHeight > 0;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Looks up the platform's navigation_bar_height dimension and returns its pixel size only
        // when it exists and a bar is detected; otherwise it returns 0.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        return (resourceId > 0) && checkHasNavigationBar(activity)
                ? resources.getDimensionPixelSize(resourceId)
                : 0 ;
    }
    /**
     * Static passthrough so callers can close the auth page without holding an instance.
     */
    public static void dismissAuthActivity() {
        OneLoginHelper.with().dismissAuthActivity();
    }
    /**
     * Static passthrough to OneLoginHelper's pre-fetch token validity check.
     */
    public static boolean isPreGetTokenResultValidate(){
        return OneLoginHelper.with().isPreGetTokenResultValidate();
    }
}
