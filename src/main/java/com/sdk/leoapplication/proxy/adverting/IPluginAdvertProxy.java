/*
 * Contract for an ad plugin: Android application and activity lifecycle hooks, channel setup from
 * JSON parameters, and calls to show or close several kinds of ad, each reporting through an
 * SdkAdCallBack. PluginAdvertProxyImpl implements it by forwarding to an implementation created
 * through reflection, and PluginAdvertProxy is an abstract base that plugins extend.
 */
package com.sdk.leoapplication.proxy.adverting;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sdk.leoapplication.callback.SdkAdCallBack;

import org.json.JSONObject;

public interface IPluginAdvertProxy {

    void attachBaseContext(Application application);

    void applicationOnCreate(Application application);

    /**
     * Receives both a Context and the Activity, while onStart through onRestart take no arguments
     * at all.
     */
    void onCreate(Bundle savedInstanceState, Context context, Activity activity);

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onRestart();

    void onNewIntent(Intent intent);

    void initChannel(Context context, JSONObject params);

    void showBannerAd(SdkAdCallBack sdkAdCallBack);

    /**
     * Overload that also passes the ad's width and height; the single-argument form leaves the size
     * to the plugin.
     */
    void showBannerAd(int width,int height,SdkAdCallBack sdkAdCallBack);

    void closeBannerAd();

    void showInterstitialAd(SdkAdCallBack sdkAdCallBack);

    /**
     * Sized form of showInterstitialAd, matching the width and height overload of showBannerAd.
     */
    void showInterstitialAd(int width,int height,SdkAdCallBack sdkAdCallBack);

    void showInterstitialVideoAd(SdkAdCallBack sdkAdCallBack);

    void showVideoAd(SdkAdCallBack sdkAdCallBack);

    void showNativeAd(SdkAdCallBack sdkAdCallBack);

    void showNativeAd(int width,int height,SdkAdCallBack sdkAdCallBack);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
