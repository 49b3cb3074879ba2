/*
 * Shows TopOn auto-loading rewarded video ads through one shared instance and relays each ad event
 * to the caller's SdkAdCallBack and to AdvertActionController. initRewardVideoAutoAd must run
 * first: it stores the Activity and placement id, registers the placement for auto loading and
 * builds the loading dialog. showRewardVideo then shows that dialog, polls readiness on a pool
 * thread and sends the show request back through mHandler. The SDK's load and playback callbacks
 * arrive on this same object. The pool thread and the load-fail callback share mPolling and
 * mRewardCallBack, and whichever clears mPolling first reports the load result.
 */
package com.melderen.topen;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.gz.lib.ActivityUtils;
import com.gz.lib.LogUtils;
import com.gz.lib.ThreadUtils;
import com.sdk.leoapplication.Loading;
import com.sdk.leoapplication.callback.SdkAdCallBack;
import com.sdk.leoapplication.controller.AdvertActionController;
import com.sdk.leoapplication.util.JJUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * TopOn 激励视频广告（自动加载）
 */
public class TOAdRewardVideoAuto extends ATRewardVideoAutoEventListener implements ATRewardVideoAutoLoadListener {
    //显示进度
    private static final int TYPE_SHOW_LOADING_DIALOG = 1500;
    //关闭进度
    private static final int TYPE_CLOSE_LOADING_DIALOG = 1501;
    //显示广告
    private static final int TYPE_SHOW_REWARD_AD = 1502;

    /**
     * Set only by initRewardVideoAutoAd. It is used for the liveness check, the loading dialog and
     * the show call, so a show request before init ends in adLoadFail.
     */
    private Activity mActivity;
    private String mPlacementId;
    private boolean adLoaded = false;
    // Whether a show request still waits for the ad to be ready; whoever clears it reports the load result.
    private final AtomicBoolean mPolling = new AtomicBoolean();

    /**
     * Replaced on each showRewardVideo call that passes the activity check, so every SDK event
     * after that reports to the most recent caller.
     */
    private SdkAdCallBack mRewardCallBack;

    private Loading mLoadingDialog;

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * instance, which is the first caller of getInstance. Dialog and show work is sent here so
     * that it runs there rather than on the polling pool thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_SHOW_LOADING_DIALOG:
                    showLoadingDialog();
                    break;
                case TYPE_CLOSE_LOADING_DIALOG:
                    closeLoadingDialog();
                    break;
                case TYPE_SHOW_REWARD_AD:
                    // Reached only after the poller saw isAdReady return true and won mPolling,
                    // about 200 ms after adLoadSuccess was reported.
                    ATRewardVideoAutoAd.show(mActivity,mPlacementId,TOAdRewardVideoAuto.this);
                    break;
            }
        }
    };


    /**
     * Lazy holder: the JVM creates INSTANCE once, on the first getInstance call, with no explicit
     * locking.
     */
    private static class SingletonHolder {
        private static final TOAdRewardVideoAuto INSTANCE = new TOAdRewardVideoAuto();
    }

    private TOAdRewardVideoAuto() {

    }

    public static final TOAdRewardVideoAuto getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public void initRewardVideoAutoAd(Activity activity, String posId) {
        this.mActivity = activity;
        this.mPlacementId = posId;
        // Registers only this one placement for auto loading, and this object receives its load
        // callbacks.
        ATRewardVideoAutoAd.init(activity, new String[]{mPlacementId}, this);
        // The dialog is bound to this activity, and a later init call replaces both the activity
        // and the dialog.
        mLoadingDialog = new Loading(mActivity, JJUtils.getStyleResId(activity, "CustomDialog"));
    }

    /**
     * 加载广告
     * 调用 ATRewardVideoAutoAd.isAdReady(placementId) 判断是否准备完成，再进行播放
     */
    public void showRewardVideo(SdkAdCallBack rewardCallBack) {
        // Without a live Activity no dialog or ad can be shown, so the caller gets a load failure.
        if (mActivity == null || !ActivityUtils.isActivityAlive(mActivity)) {
            LogUtils.e("TORewardVideoAutoAd -> showRewardVideo",
                    "mActivity：" + ((mActivity == null) ? "为空" : "(" + mActivity.getClass() + ") 已经被销毁"));
            if (rewardCallBack != null) {
                rewardCallBack.adLoadFail();
            }
            return;
        }

        // Stored before the worker starts, so both the worker and the load-fail callback report to
        // this caller.
        this.mRewardCallBack = rewardCallBack;
        // The dialog appears 200 ms later, on the handler's thread.
        mHandler.sendEmptyMessageDelayed(TYPE_SHOW_LOADING_DIALOG, 200);
        // Armed before the task is queued, so a load failure reported from this point on ends this
        // request.
        mPolling.set(true);
        ThreadUtils.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean videoIsReady = false;
                    int count = 10;
                    // The loop checks at most 10 times, one second apart. If the ad is ready on
                    // the third check, the loop exits after about 2 s of sleep. If it is never
                    // ready, 10 checks take about 10 s before the failure path. The loop also
                    // stops as soon as the load-fail callback clears mPolling.
                    while (!videoIsReady && count > 0 && mPolling.get()) {
                        videoIsReady = ATRewardVideoAutoAd.isAdReady(mPlacementId);
                        LogUtils.w("TORewardVideoAutoAd -> showRewardVideo", "视频是否已准备好：" + videoIsReady);
                        if (videoIsReady) {
                            break;
                        } else {
                            Thread.sleep(1000);
                            count--;
                        }
                    }
                    // A load failure reported meanwhile has already answered the caller.
                    if (!mPolling.compareAndSet(true, false)) {
                        return;
                    }
                    // Timed out without the SDK reporting a failure: the dialog is closed, the
                    // caller gets adLoadFail, and a load-fail action is posted.
                    if (!videoIsReady) {
                        mHandler.sendEmptyMessageDelayed(TYPE_CLOSE_LOADING_DIALOG, 200);
                        if (mRewardCallBack != null) {
                            mRewardCallBack.adLoadFail();
                        }
                        AdvertActionController.postAdAction(TOConstants.TYPE_REWARDED_VIDEO_AD, TOConstants.AD_STATUS_LOAD_FAIL);
                        return;
                    }
                    if (mRewardCallBack != null) {
                        mRewardCallBack.adLoadSuccess();
                    }
                    AdvertActionController.postAdAction(TOConstants.TYPE_REWARDED_VIDEO_AD, TOConstants.AD_STATUS_LOAD_SUCCESS);
                    // The actual show is handed to the handler thread. Playback events then arrive
                    // through the listener methods below.
                    mHandler.sendEmptyMessageDelayed(TYPE_SHOW_REWARD_AD, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onRewardVideoAutoLoaded(String placementId) {
        adLoaded = true;
    }

    @Override
    public void onRewardVideoAutoLoadFail(String placementId, AdError adError) {
        // Logged for every failed auto load, including background reloads that no show request is
        // waiting on.
        LogUtils.d("TORewardVideoAutoAd -> onRewardedVideoAdFailed", "code：" + adError.getCode() , "errorInfo：" + adError.getFullErrorInfo());
        // The load-fail action is posted only while a show request waits for the ad, unlike the
        // other events which always post; the waiting request then ends with this failure.
        if (mRewardCallBack != null && mPolling.compareAndSet(true, false)) {
            mHandler.sendEmptyMessageDelayed(TYPE_CLOSE_LOADING_DIALOG, 200);
            mRewardCallBack.adLoadFail();
            AdvertActionController.postAdAction(TOConstants.TYPE_REWARDED_VIDEO_AD, TOConstants.AD_STATUS_LOAD_FAIL);
        }
        adLoaded = false;
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
        LogUtils.d("TORewardVideoAutoAd -> onRewardedVideoAdPlayStart", "atAdInfo：" + (atAdInfo != null ? atAdInfo.toString() : "null"));
        // The ad is now on screen, so the loading dialog can go.
        mHandler.sendEmptyMessageDelayed(TYPE_CLOSE_LOADING_DIALOG, 200);
        if (mRewardCallBack != null) {
            mRewardCallBack.adShow();
        }
        AdvertActionController.postAdAction(TOConstants.TYPE_REWARDED_VIDEO_AD, TOConstants.AD_STATUS_SHOW);
    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
        LogUtils.d("TORewardVideoAutoAd -> onRewardedVideoAdPlayEnd");
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
        LogUtils.d("TORewardVideoAutoAd -> onRewardedVideoAdPlayFailed", "code：" + adError.getCode() , "errorInfo：" + adError.getFullErrorInfo());
        // Playback never started, so its close message is sent here.
        mHandler.sendEmptyMessageDelayed(TYPE_CLOSE_LOADING_DIALOG, 200);
        if (mRewardCallBack != null) {
            mRewardCallBack.adFail();
        }
        AdvertActionController.postAdAction(TOConstants.TYPE_REWARDED_VIDEO_AD, TOConstants.AD_STATUS_PLAY_FAIL);
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
        // Relayed for every close, whether or not the onReward event fired before it.
        if (mRewardCallBack != null) {
            mRewardCallBack.adClose();
        }
        AdvertActionController.postAdAction(TOConstants.TYPE_REWARDED_VIDEO_AD, TOConstants.AD_STATUS_CLOSE);
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
        if (mRewardCallBack != null) {
            mRewardCallBack.adClick();
        }
        AdvertActionController.postAdAction(TOConstants.TYPE_REWARDED_VIDEO_AD, TOConstants.AD_STATUS_CLICK);
    }

    @Override
    public void onReward(ATAdInfo atAdInfo) {
        if (mRewardCallBack != null) {
            mRewardCallBack.adReWord();
        }
        AdvertActionController.postAdAction(TOConstants.TYPE_REWARDED_VIDEO_AD, TOConstants.AD_STATUS_REWARD);
    }

    private void showLoadingDialog() {
        // The isShowing check keeps a second request from calling show on a dialog that is already
        // visible.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void closeLoadingDialog() {
        // Unlike showLoadingDialog, this step has no isShowing check, so every close message calls
        // dismiss.
        if (mLoadingDialog == null) return;
        mLoadingDialog.dismiss();
    }

}
