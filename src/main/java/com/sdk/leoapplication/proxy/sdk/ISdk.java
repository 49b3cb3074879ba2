/*
 * Declares the whole contract of the SDK layer: result callbacks, init and its status, login and
 * account state, role and pay data, ads, float ball, and forwarding of Activity lifecycle and
 * results. ChannelSdkImpl supplies the plugin-backed part and passes most calls on to the plugin
 * proxy.
 */
package com.sdk.leoapplication.proxy.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.leoapplication.callback.LogoutListener;
import com.sdk.leoapplication.callback.SdkAdCallBack;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.model.userbean.VipInfo;
import com.sdk.leoapplication.view.floatball.FloatBallView;

import org.json.JSONObject;

public interface ISdk {

    //Callback

    void setResultCallback(SdkResultCallback resultCallback);

    /**
     * In ChannelSdkImpl the code and data go to the callback registered by setResultCallback, and
     * code 2 signals that the activation report failed.
     */
    void sendResult(int result_code, JSONObject result_data);

    void sendLoginSuccess();

    void sendLogoutSuccess();

    void sendInitSuccess();

    void sendPaySuccess(PayParam params);

    /**
     * In ChannelSdkImpl the activity becomes the one getActivity returns, and callback.onSuccess()
     * is called once permissions are settled.
     */
    void init(Bundle savedInstanceState, Context context, Activity activity, SdkCallback callback);

    void setInitStatus(boolean status);

    boolean isInitSuccess();

    void initChannelSDK();

    void setFloatBallView(FloatBallView floatBallView);

    FloatBallView getFloatBallView();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * ChannelSdkImpl keeps the Application only when running in the main process.
     */
    void attachBaseContext(Application application);

    void applicationOnCreate(Application app);

    void login();

    void logout();

    boolean isSdkLogoutFlag();

    boolean isAutoLogin();

    void setAutoLogin(boolean isAutoLogin);


    LogoutListener getLogoutListener();

    void setLogoutListener(LogoutListener logoutListener);


    boolean onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    UserInfo getUserInfo();

    void setUserInfo(UserInfo userinfo);

    void setIsLogin(boolean isLogin);

    String getSessionId();

    boolean isLogin();

    boolean ismIsAccount();

    void setmIsAccount(boolean isAccount);

    void setVipInfo(VipInfo vipInfo);

    VipInfo getVipInfo();

    void setIslock(boolean islock);

    boolean isIslock();

    /**
     * ChannelSdkImpl accepts create, level, levelup and enter and ignores any other methodType.
     */
    void role(String methodType, RoleParam role);

    RoleParam getEnterRoleParam();

    RoleParam getRoleParam();

    void setRoleParam(RoleParam roleParam);

    boolean isReLogin();

    void setReLogin(boolean reLogin);

    PayParam getPayParam();

    void setPayParam(PayParam payParam);

    void pay(PayParam payParam);

    /**
     * In ChannelSdkImpl these two throw NullPointerException until init or attachBaseContext has
     * stored the value.
     */
    Activity getActivity();

    Application getApplication();

    void setSdkLogoutFlag(boolean flag);

    boolean getIsBackGround();

    void advertingShow(String type, int width, int height, SdkAdCallBack callBack);

    void advertingShow(String type, SdkAdCallBack callBack);

    void adCloseBanner();

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onRestart();

    void onNewIntent(Intent intent);

}
