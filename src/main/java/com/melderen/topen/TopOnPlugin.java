/*
 * Connects the host SDK's advertising proxy to TopOn. initTopOn runs from applicationOnCreate or
 * onCreate once the user has agreed to the privacy policy, or from initChannel regardless of
 * agreement, and isInitFinish keeps onCreate and initChannel from repeating it. initChannel then
 * starts the SDK with the configured app id and key, reads the placement ids and registers the
 * rewarded video placement with TOAdRewardVideoAuto, using the activity stored by onCreate.
 * showVideoAd checks its id and hands off to that class, while showBannerAd only checks its id and
 * logs.
 */
package com.melderen.topen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.DeviceInfoCallback;
import com.gz.lib.LogUtils;
import com.gz.lib.StringUtils;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.SdkAdCallBack;
import com.sdk.leoapplication.controller.AdvertActionController;
import com.sdk.leoapplication.proxy.adverting.PluginAdvertProxy;
import com.sdk.leoapplication.util.AgreementUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * TopOn实现
 */
public class TopOnPlugin extends PluginAdvertProxy {
    //激励视频广告Id
    private String rewardVideoId;
    //Banner广告Id
    private String bannerId;
    //插屏广告Id
    private String interstitialId;
    //原生广告Id
    private String nativeId;

    //判断初始化是否完成
    private AtomicBoolean isInitFinish = new AtomicBoolean(false);

    /**
     * Stored by onCreate and handed to TOAdRewardVideoAuto in initChannel, so onCreate must run
     * first for the reward ad to get a live activity.
     */
    private Activity mActivity;

    @Override
    public void attachBaseContext(Application application) {

    }

    /**
     * application的onCreate
     */
    @Override
    public void applicationOnCreate(Application application) {
        LogUtils.w("TopOnPlugin -> applicationOnCreate", "用户是否同意了隐私协议：" + AgreementUtils.isAgreePrivacyPolicy(application));
        // Skipped without agreement. onCreate retries with the same check, and initChannel runs
        // setup without it.
        if (AgreementUtils.isAgreePrivacyPolicy(application)) {
            initTopOn(application);
        }
    }

    /**
     * TopOn 首次初始化
     */
    private void initTopOn(Context context){
        // Set first, so an onCreate or initChannel arriving after this point skips setup.
        isInitFinish.set(true);
        //关闭debug模式
        ATSDK.setNetworkLogDebug(false);
        //检测集成正确性
        ATSDK.integrationChecking(context);
        //测试模式
        ATSDK.testModeDeviceInfo(context, new DeviceInfoCallback() {
            @Override
            public void deviceInfo(String s) {
                LogUtils.w("TopOnPlugin -> initTopOn","deviceInfo: " + s);
            }
        });
        //设置穿山甲广告
        TOPluginSetting.getInstance().initPangolinSetting(false,false,true);
        LogUtils.w("TopOnPlugin -> initTopOn（topon 初始化）", "TopOn SDK version: " + ATSDK.getSDKVersionName(),
                "TopOn App ID：" + SdkManager.readSdkConfig("TopOnAppID"),
                "TopOn App Key：" + SdkManager.readSdkConfig("TopOnAppKey"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Context context, Activity activity) {
        LogUtils.d("TopOnPlugin -> onCreate","isInitFinish:" + isInitFinish.get() ,"用户是否同意了隐私协议：" + AgreementUtils.isAgreePrivacyPolicy(context));
        mActivity = activity;
        // Covers agreement given after application start, and the case where applicationOnCreate
        // did not run setup.
        if (!isInitFinish.get() && AgreementUtils.isAgreePrivacyPolicy(context)){
            initTopOn(activity);
        }
    }

    @Override
    public void initChannel(Context context, JSONObject configInfo) {
        LogUtils.i("TopOnPlugin -> initChannel", "ad_appid:" + SdkManager.readSdkConfig("ad_appid"),"ad_appkey=" + SdkManager.readSdkConfig("ad_appkey"));
        if (!isInitFinish.get()){
            initTopOn(context);
        }
        // Runs on every initChannel call, after setup is guaranteed to have happened.
        ATSDK.init(context, SdkManager.readSdkConfig("ad_appid"), SdkManager.readSdkConfig("ad_appkey"));

        rewardVideoId = SdkManager.readSdkConfig("video");
        bannerId = SdkManager.readSdkConfig("banner");
        interstitialId = SdkManager.readSdkConfig("insert_screen");
        nativeId = SdkManager.readSdkConfig("nativeId");
        LogUtils.i("TopOnPlugin -> initChannel", "bannerId:" + bannerId,"interstitialId=" + interstitialId,"videoId=" + rewardVideoId, "nativeId=" + nativeId);

        // Skipped when the video id is blank as judged by StringUtils.isSpace. showVideoAd makes
        // the same check and then reports a load failure.
        if (!StringUtils.isSpace(rewardVideoId)) {
            TOAdRewardVideoAuto.getInstance().initRewardVideoAutoAd(mActivity, rewardVideoId);
        }
        // Posted whether or not a rewarded video placement was registered.
        AdvertActionController.postAdEvent("topon_init",null,null);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    /**
     * 横幅广告
     */
    @Override
    public void showBannerAd(SdkAdCallBack ad) {
        LogUtils.i("TopOnPlugin -> showBannerAd","111");
        // Passes -2 for both width and height to the sized overload.
        showBannerAd(-2, -2, ad);
    }


    @Override
    public void showBannerAd(int width, int height, SdkAdCallBack ad) {
        //横幅广告
        if (StringUtils.isSpace(bannerId)) {
            LogUtils.w("TopOnPlugin -> " + "showBannerAd", "bannerId 为空");
            if (ad != null) {
                ad.adLoadFail();
            }
            AdvertActionController.postAdAction(TOConstants.TYPE_BANNER_AD, TOConstants.AD_STATUS_LOAD_FAIL);
            return;
        }

        LogUtils.i("TopOnPlugin -> showBannerAd", "width：" + width, "height：" + height);

    }

    /**
     * 横幅广告关闭
     */
    @Override
    public void closeBannerAd() {
        LogUtils.i("TopOnPlugin -> closeBannerAd");
    }

    /**
     * 插屏广告
     */
    @Override
    public void showInterstitialAd(SdkAdCallBack ad) {

    }

    @Override
    public void showInterstitialAd(int width, int height, SdkAdCallBack ad) {

    }

    @Override
    public void showInterstitialVideoAd(SdkAdCallBack ad) {

    }

    /**
     * 原生广告
     */
    @Override
    public void showNativeAd(SdkAdCallBack ad) {

    }

    @Override
    public void showNativeAd(int width, int height, SdkAdCallBack ad) {


    }

    /**
     * 视频广告
     */
    @Override
    public void showVideoAd(SdkAdCallBack ad) {
        // The same blank-id check as initChannel. Because the placement was then never registered,
        // the caller is told about the failure here instead of waiting on the poller.
        if (StringUtils.isSpace(rewardVideoId)) {
            LogUtils.w("TORewardVideoAutoAd -> showRewardVideo", "广告Id（mPlacementId）为空");
            AdvertActionController.postAdAction(TOConstants.TYPE_REWARDED_VIDEO_AD,  TOConstants.AD_STATUS_LOAD_FAIL);
            if (ad != null) {
                ad.adLoadFail();
            }
            return;
        }
        // From here the callback receives its load result from TOAdRewardVideoAuto, either from
        // the poller or from the SDK's load-fail event.
        TOAdRewardVideoAuto.getInstance().showRewardVideo(ad);
    }

}
