/*
 * Base class for a platform SDK adapter. It keeps login, user, VIP, role, payment and session
 * state in static fields, so every instance and subclass reads and writes one shared copy. Most
 * lifecycle, login, pay and ad hooks are empty defaults for a subclass to override, and seven
 * abstract methods must be supplied. The send*Success helpers build JSON from that shared state
 * and from SdkManager config, then pass it with a numeric result code to sendResult. sendResult
 * does nothing here, so results reach a caller only if a subclass overrides it.
 */
package com.sdk.leoapplication.proxy.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.LogoutListener;
import com.sdk.leoapplication.callback.SdkAdCallBack;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.model.userbean.VipInfo;
import com.sdk.leoapplication.util.DeviceUtil;
import com.sdk.leoapplication.view.floatball.FloatBallView;

import org.json.JSONException;
import org.json.JSONObject;



public abstract class SdkImpl {

    /**
     * Static, so a value set through one instance is seen by all of them; it stays false until
     * setIsLogin(true) is called.
     */
    private static boolean mIsLogin = false;
    /**
     * These hold the last objects handed to the matching setters and are null until then;
     * sendLoginSuccess and sendPaySuccess read mUserInfo directly.
     */
    private static UserInfo mUserInfo;
    private static VipInfo mVipInfo;
    private static RoleParam mRoleParam;
    private static PayParam mPayParam;
    /**
     * Left null until the first getSessionId call creates it.
     */
    private static String sessionId;
    private static boolean isMember = false;
    private static LogoutListener mLogoutListener;
    private static boolean autoLogin;
    private static boolean reLogin;
    private static boolean mIsAccount = false;
    /**
     * True after onPause and false after onStart or onResume; onStop does not change it.
     */
    private static boolean backGround = false;
    private static boolean islock = false;

    /**
     * Empty default for a subclass to override; the base class ignores the bundle, both contexts
     * and the callback.
     */
    public void init(Bundle bundleData, Context mContext, Activity activity, SdkCallback callback) {

    }

    public void login() {

    }

    public void logout() {

    }

    public void pay(PayParam param) {

    }

    public void role(String roletype, RoleParam param) {

    }

    public void setLogoutListener(LogoutListener logoutListener) {
        mLogoutListener = logoutListener;
    }

    public LogoutListener getLogoutListener() {
        return mLogoutListener;
    }

    /**
     * Like the other setters here, these go through this but touch static fields, so changing the
     * value on one instance changes what every instance reports.
     */
    public boolean isIsMember() {
        return this.isMember;
    }

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public void setIsLogin(boolean mIsLogin) {
        this.mIsLogin = mIsLogin;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isReLogin() {
        return reLogin;
    }

    public void setReLogin(boolean reLogin) {
        this.reLogin = reLogin;
    }

    public boolean ismIsAccount() {
        return mIsAccount;
    }

    public void setmIsAccount(boolean mIsAccount) {
        this.mIsAccount = mIsAccount;
    }

    public boolean isIslock() {
        return islock;
    }

    public void setIslock(boolean islock) {
        this.islock = islock;
    }

    public String getSessionId() {
        // The id is generated only on the first call and cached in the static field; nothing here
        // clears it, so one id serves the whole process.
        if (sessionId == null) {
            sessionId = DeviceUtil.getSessionId(16);
        }
        return sessionId;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setVipInfo(VipInfo mVipInfo) {
        this.mVipInfo = mVipInfo;
    }

    public VipInfo getVipInfo() {
        return mVipInfo;
    }

    public void setRoleParam(RoleParam roleParam) {
        mRoleParam = roleParam;
    }

    public RoleParam getRoleParam() {
        return mRoleParam;
    }

    public void setPayParam(PayParam payParam) {
        mPayParam = payParam;
    }

    /**
     * Abstract, unlike getRoleParam, which only returns the stored value; each subclass decides
     * where this one comes from.
     */
    public abstract RoleParam getEnterRoleParam();

    public PayParam getPayParam() {
        return mPayParam;
    }

    public void applicationOnCreate(Application application) {

    }

    /**
     * Subclasses must return the Application and Activity; the base class keeps no field for
     * either.
     */
    public abstract Application getApplication();

    public abstract Activity getActivity();

    public boolean getIsBackGround() {
        return backGround;
    }

    /**
     * Together with onPause and onResume, this keeps getIsBackGround true only between a pause and
     * the next start or resume.
     */
    public void onStart() {
        backGround = false;
    }

    public void onStop() {

    }

    public void onRestart() {

    }

    public void onPause() {
        backGround = true;
    }

    public void onResume() {
        backGround = false;
    }

    /**
     * As with the init status and logout flag below, the getter is abstract while the setter is an
     * empty default, so a subclass that stores the value must override both.
     */
    public abstract FloatBallView getFloatBallView();

    public void setFloatBallView(FloatBallView floatBallView) {

    }

    public abstract boolean isInitSuccess();

    public void setInitStatus(boolean isInitSuccess) {

    }

    public abstract boolean isSdkLogoutFlag();

    public void setSdkLogoutFlag(boolean sdkLogoutFlag) {

    }

    public void onDestroy() {

    }

    public void attachBaseContext(Application application) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public abstract boolean onBackPressed();

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void setResultCallback(SdkResultCallback sdkResultCallback) {
    }

    /**
     * No-op here, and every send*Success helper ends in this call; setResultCallback is also
     * empty, so delivery depends wholly on subclass overrides.
     */
    public void sendResult(int resultCode, JSONObject resultMessage) {

    }

    // result code 1: init success
    public void sendInitSuccess() {
        // channel_id is filled from the channel config key ad_code, while the other three values
        // come from the SDK config; on a JSONException the stack trace is printed and code 1 is
        // not sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", SdkManager.readSdkConfig("game_id"));
            jsonObject.put("partner_id", SdkManager.readSdkConfig("partner_id"));
            jsonObject.put("channel_id", SdkManager.readChannelConfig("ad_code"));
            jsonObject.put("game_pkg", SdkManager.readSdkConfig("game_pkg"));
            this.sendResult(1, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // result code 3: login success
    public void sendLoginSuccess() {
        // setUserInfo must have run first, because only JSONException is caught and a null
        // mUserInfo throws out of this method. uid, userId and account all carry the same user id.
        try {
            JSONObject resultJsonObject = new JSONObject();
            resultJsonObject.put("uid", mUserInfo.getUserId());
            resultJsonObject.put("userId", mUserInfo.getUserId());
            resultJsonObject.put("account", mUserInfo.getUserId());
            resultJsonObject.put("token", mUserInfo.getToken());
            resultJsonObject.put("paramUrl", SdkManager.readSdkConfig("paramUrl"));
            sendResult(3, resultJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendLogoutSuccess() {

    }

    public void initChannelSDK() {

    }

    public void adCloseBanner() {

    }

    public void advertingShow(String type, int width, int height, SdkAdCallBack sdkAdCallBack) {

    }

    public void advertingShow(String type, SdkAdCallBack sdkAdCallBack) {

    }

    // result code 9: pay success
    public void sendPaySuccess(PayParam payParam) {
        // Unlike the login helper, this catches every Exception, so a null mUserInfo or payParam
        // only prints a stack trace and code 9 is not sent.
        try {
            JSONObject resultJsonObject = new JSONObject();
            resultJsonObject.put("uid", mUserInfo.getUserId());
            // The key is user_id here but userId in the login result, so a receiver must read the
            // key that matches the result code.
            resultJsonObject.put("user_id", mUserInfo.getUserId());
            resultJsonObject.put("account", mUserInfo.getUserId());
            resultJsonObject.put("cpOrderNo", payParam.getCpBill());
            resultJsonObject.put("orderNo", payParam.getOrderID());
            // String.valueOf stores the price as text, so the JSON field holds a string rather
            // than a number.
            resultJsonObject.put("amount", String.valueOf(payParam.getPrice()));
            resultJsonObject.put("extension", payParam.getExtension());
            sendResult(9, resultJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Account(){

    }
}
