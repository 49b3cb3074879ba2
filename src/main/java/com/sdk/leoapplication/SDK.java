/*
 * Single entry point the host calls for the whole SDK: every call is forwarded to the
 * implementation that SdkManager.initChannel() returns, which is chosen from the loaded config.
 * Startup has three steps in order. attachBaseContext stores the Application and loads config,
 * applicationOnCreate reads the privacy state through that stored Application, and init finishes
 * setup. The two plugin steps run early only when the privacy policy is already agreed; otherwise
 * their flags stay false and init runs them before the channel's own init. The remaining methods
 * keep no state here and only pass values through.
 */
package com.sdk.leoapplication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.gz.lib.LogUtils;
import com.sdk.leoapplication.callback.LogoutListener;
import com.sdk.leoapplication.callback.SdkAdCallBack;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.model.userbean.VipInfo;
import com.sdk.leoapplication.proxy.sdk.ISdk;
import com.sdk.leoapplication.util.AgreementUtils;
import com.sdk.leoapplication.util.NetworkUtil;
import com.sdk.leoapplication.view.floatball.FloatBallView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class SDK implements ISdk {

    /**
     * The class is final with a private constructor, so this eagerly built object is the only
     * instance.
     */
    private static final SDK INSTANCE = new SDK();

    //SDK初始化状态
    private AtomicBoolean isInitPluginAttachBaseContext = new AtomicBoolean(false);
    /**
     * Together with the flag above, records whether the channel's attachBaseContext and
     * applicationOnCreate have run; init reads both and runs only the steps not yet done.
     */
    private AtomicBoolean isInitPluginApplicationOnCreate = new AtomicBoolean(false);

    /**
     * Set at the very start of attachBaseContext, before the network check, and used later by
     * applicationOnCreate and init; it stays null if attachBaseContext never ran.
     */
    private Application mApplication;

    private SDK() {
    }

    public static SDK getInstance() {
        return INSTANCE;
    }

    @Override
    public void attachBaseContext(Application application) {
        // Stored before the network check so later steps still have the Application even when this
        // method returns early.
        mApplication = application;
        //当前没有网络环境
        if (!NetworkUtil.isEnableNetwork(application)) {
            Toast toast = Toast.makeText(mApplication, null, Toast.LENGTH_LONG);
            toast.setText("当前没有网络环境");
            toast.show();
            // On this early return config is not loaded and the flag stays false, so later
            // readSdkConfig lookups give their defaults and init runs the plugin steps.
            return;
        }
        //初始化基本信息
        SdkManager.getInstance().init(mApplication);
        // Config must already be loaded here, because initChannel picks the implementation from
        // the useSdk key.
        if (AgreementUtils.isAgreePrivacyPolicy(application)) {//如果已经同意隐私政策，初始化插件
            LogUtils.w("SDK -> attachBaseContext", "用户已同意隐私政策");
            SdkManager.getInstance().initChannel().attachBaseContext(mApplication);
            // Marks the step as done so init does not run it again.
            isInitPluginAttachBaseContext.set(true);
        } else {
            // False leaves this step for init, which runs once the user has agreed.
            isInitPluginAttachBaseContext.set(false);
            LogUtils.w("SDK -> attachBaseContext", "用户还没有同意隐私政策");
        }
    }

    @Override
    public void applicationOnCreate(Application application) {
        // Checks privacy through the Application kept by attachBaseContext, not the argument, so
        // attachBaseContext has to run first.
        if (AgreementUtils.isAgreePrivacyPolicy(mApplication)) {//如果已经同意隐私政策，初始化插件
            LogUtils.w("SDK -> applicationOnCreate", "用户已同意隐私政策");
            SdkManager.getInstance().initChannel().applicationOnCreate(application);
            isInitPluginApplicationOnCreate.set(true);
        } else {
            isInitPluginApplicationOnCreate.set(false);
            LogUtils.w("SDK -> applicationOnCreate", "用户还没有同意隐私政策");
        }
    }

    /**
     * Expects attachBaseContext to have run so mApplication is set. Any plugin step skipped for
     * privacy runs here with the stored Application before the channel's init. After this call
     * both flags are true, so a second init only repeats the channel init.
     */
    @Override
    public void init(Bundle bundle, Context context, Activity activity, SdkCallback callback) {
        //attachBaseContext时用户未同意隐私政策，在这里初始化
        if (!isInitPluginAttachBaseContext.get()) {
            LogUtils.w("SDK -> init", "初始化插件的attachBaseContext");
            SdkManager.getInstance().initChannel().attachBaseContext(mApplication);
            isInitPluginAttachBaseContext.set(true);
        }
        //onCreate时用户未同意隐私政策，在这里初始化
        if (!isInitPluginApplicationOnCreate.get()) {
            LogUtils.w("SDK -> init", "初始化插件的ApplicationOnCreate");
            SdkManager.getInstance().initChannel().applicationOnCreate(mApplication);
            isInitPluginApplicationOnCreate.set(true);
        }
        SdkManager.getInstance().initChannel().init(bundle, context, activity, callback);
    }

    /**
     * Returns whatever the chosen implementation holds; SDK keeps no copy.
     */
    @Override
    public RoleParam getEnterRoleParam() {
        return SdkManager.getInstance().initChannel().getEnterRoleParam();
    }

    /**
     * The lifecycle callbacks from here through onRestart pass straight to the chosen
     * implementation, with no checks of their own.
     */
    @Override
    public void onStart() {
        SdkManager.getInstance().initChannel().onStart();
    }

    @Override
    public void onPause() {
        SdkManager.getInstance().initChannel().onPause();
    }

    @Override
    public void onResume() {
        SdkManager.getInstance().initChannel().onResume();
    }

    @Override
    public void onStop() {
        SdkManager.getInstance().initChannel().onStop();
    }

    @Override
    public void onDestroy() {
        SdkManager.getInstance().initChannel().onDestroy();
    }

    @Override
    public void onRestart() {
        SdkManager.getInstance().initChannel().onRestart();
    }

    /**
     * Payment, user, VIP and role values live in the implementation; the setters and getters that
     * follow only pass them through.
     */
    @Override
    public void setPayParam(PayParam payParam) {
        SdkManager.getInstance().initChannel().setPayParam(payParam);
    }

    @Override
    public PayParam getPayParam() {
        return SdkManager.getInstance().initChannel().getPayParam();
    }

    @Override
    public Activity getActivity() {
        return SdkManager.getInstance().initChannel().getActivity();
    }

    @Override
    public boolean getIsBackGround() {
        return SdkManager.getInstance().initChannel().getIsBackGround();
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        SdkManager.getInstance().initChannel().setUserInfo(userInfo);
    }

    @Override
    public UserInfo getUserInfo() {
        return SdkManager.getInstance().initChannel().getUserInfo();
    }

    @Override
    public void setVipInfo(VipInfo vipInfo) {
        SdkManager.getInstance().initChannel().setVipInfo(vipInfo);
    }

    @Override
    public VipInfo getVipInfo() {
        return SdkManager.getInstance().initChannel().getVipInfo();
    }

    @Override
    public void setRoleParam(RoleParam roleParam) {
        SdkManager.getInstance().initChannel().setRoleParam(roleParam);
    }

    @Override
    public RoleParam getRoleParam() {
        return SdkManager.getInstance().initChannel().getRoleParam();
    }

    /**
     * Reports the implementation's status, which setInitStatus below writes through the same path.
     */
    @Override
    public boolean isInitSuccess() {
        return SdkManager.getInstance().initChannel().isInitSuccess();
    }

    /**
     * Comes from the implementation, not from mApplication; SdkManager uses it to read the network
     * type for request parameters.
     */
    @Override
    public Application getApplication() {
        return SdkManager.getInstance().initChannel().getApplication();
    }

    /**
     * This is the value SdkManager puts into request parameters as sess_id.
     */
    @Override
    public String getSessionId() {
        return SdkManager.getInstance().initChannel().getSessionId();
    }

    @Override
    public boolean isIslock() {
        return SdkManager.getInstance().initChannel().isIslock();
    }

    @Override
    public void setIslock(boolean islock) {
        SdkManager.getInstance().initChannel().setIslock(islock);
    }

    public boolean isIsMember() {
        return SdkManager.getInstance().initChannel().isIsMember();
    }

    public void setIsMember(boolean isMember) {
        SdkManager.getInstance().initChannel().setIsMember(isMember);
    }

    @Override
    public void setInitStatus(boolean status) {
        SdkManager.getInstance().initChannel().setInitStatus(status);
    }

    @Override
    public void setResultCallback(SdkResultCallback jxResultCallback) {
        SdkManager.getInstance().initChannel().setResultCallback(jxResultCallback);
    }

    /**
     * code and jsonObject reach the implementation unchanged; SDK adds no fields.
     */
    @Override
    public void sendResult(int code, JSONObject jsonObject) {
        SdkManager.getInstance().initChannel().sendResult(code, jsonObject);
    }

    @Override
    public void sendInitSuccess() {
        SdkManager.getInstance().initChannel().sendInitSuccess();
    }

    @Override
    public void sendLoginSuccess() {
        SdkManager.getInstance().initChannel().sendLoginSuccess();
    }

    @Override
    public void sendLogoutSuccess() {
        SdkManager.getInstance().initChannel().sendLogoutSuccess();
    }

    @Override
    public void sendPaySuccess(PayParam payParam) {
        SdkManager.getInstance().initChannel().sendPaySuccess(payParam);
    }

    /**
     * type is passed as given; SDK does not check it against any list of allowed values.
     */
    @Override
    public void role(String type, RoleParam roleParam) {
        SdkManager.getInstance().initChannel().role(type, roleParam);
    }

    @Override
    public boolean isAutoLogin() {
        return SdkManager.getInstance().initChannel().isAutoLogin();
    }

    @Override
    public void setAutoLogin(boolean autoLogin) {
        SdkManager.getInstance().initChannel().setAutoLogin(autoLogin);
    }

    @Override
    public boolean ismIsAccount() {
        return SdkManager.getInstance().initChannel().ismIsAccount();
    }

    @Override
    public void setmIsAccount(boolean mIsAccount) {
        SdkManager.getInstance().initChannel().setmIsAccount(mIsAccount);
    }

    @Override
    public boolean isReLogin() {
        return SdkManager.getInstance().initChannel().isReLogin();
    }

    @Override
    public void setReLogin(boolean reLogin) {
        SdkManager.getInstance().initChannel().setReLogin(reLogin);
    }

    @Override
    public void setLogoutListener(LogoutListener logoutListener) {
        SdkManager.getInstance().initChannel().setLogoutListener(logoutListener);
    }

    @Override
    public LogoutListener getLogoutListener() {
        return SdkManager.getInstance().initChannel().getLogoutListener();
    }

    @Override
    public void setFloatBallView(FloatBallView mFloatBallView) {
        SdkManager.getInstance().initChannel().setFloatBallView(mFloatBallView);
    }

    @Override
    public FloatBallView getFloatBallView() {
        return SdkManager.getInstance().initChannel().getFloatBallView();
    }

    @Override
    public boolean isSdkLogoutFlag() {
        return SdkManager.getInstance().initChannel().isSdkLogoutFlag();
    }

    @Override
    public void setSdkLogoutFlag(boolean sdkLogoutFlag) {
        SdkManager.getInstance().initChannel().setSdkLogoutFlag(sdkLogoutFlag);
    }

    /**
     * Permission and activity results are forwarded as received, with their codes and arrays
     * untouched.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkManager.getInstance().initChannel().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkManager.getInstance().initChannel().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * login, Account and logout all forward directly; none of them checks isLogin first.
     */
    @Override
    public void login() {
        SdkManager.getInstance().initChannel().login();
    }

    public void Account() {
        SdkManager.getInstance().initChannel().Account();
    }

    @Override
    public void logout() {
        SdkManager.getInstance().initChannel().logout();
    }

    /**
     * payParam goes to the implementation as given; setPayParam is not called here.
     */
    @Override
    public void pay(PayParam payParam) {
        SdkManager.getInstance().initChannel().pay(payParam);
    }

    @Override
    public boolean onBackPressed() {
        return SdkManager.getInstance().initChannel().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SdkManager.getInstance().initChannel().onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        SdkManager.getInstance().initChannel().onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        SdkManager.getInstance().initChannel().onNewIntent(intent);
    }

    /**
     * Calls the implementation's initChannelSDK, which is separate from SdkManager.initChannel;
     * that method only picks and creates the implementation.
     */
    @Override
    public void initChannelSDK() {
        SdkManager.getInstance().initChannel().initChannelSDK();
    }

    @Override
    public void setIsLogin(boolean isLogin) {
        SdkManager.getInstance().initChannel().setIsLogin(isLogin);
    }

    @Override
    public boolean isLogin() {
        return SdkManager.getInstance().initChannel().isLogin();

    }

    @Override
    public void advertingShow(String type, SdkAdCallBack sdkAdCallBack) {
        SdkManager.getInstance().initChannel().advertingShow(type, sdkAdCallBack);
    }

    /**
     * This overload passes the width and height; the one above leaves sizing to the
     * implementation.
     */
    @Override
    public void advertingShow(String type, int width, int height, SdkAdCallBack sdkAdCallBack) {
        SdkManager.getInstance().initChannel().advertingShow(type, width, height, sdkAdCallBack);
    }

    /**
     * Closes the banner through the same implementation that showed it, since initChannel hands
     * back one cached object.
     */
    @Override
    public void adCloseBanner() {
        SdkManager.getInstance().initChannel().adCloseBanner();
    }
}
