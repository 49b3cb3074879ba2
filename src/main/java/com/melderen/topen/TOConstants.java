/*
 * Shared string codes for ad types and ad event statuses that the TopOn classes pass to
 * AdvertActionController.postAdAction. Only the rewarded video and banner types are used here,
 * with the status values matching the SdkAdCallBack method names.
 */
package com.melderen.topen;

public class TOConstants {
    //banner广告
    public static final String TYPE_BANNER_AD = "0";
    //插屏和插屏视频
    public static final String TYPE_INTERSTITIAL_AD = "1";
    //激励视频广告
    public static final String TYPE_REWARDED_VIDEO_AD = "3";
    //原生广告
    public static final String TYPE_NATIVE_AD = "4";
    //广告加载成功
    public static final String AD_STATUS_LOAD_SUCCESS = "adLoadSuccess";
    //广告加载失败
    public static final String AD_STATUS_LOAD_FAIL = "adLoadFail";
    //广告曝光
    public static final String AD_STATUS_SHOW = "adShow";
    //广告点击
    public static final String AD_STATUS_CLICK = "adClick";
    //广告播放失败
    public static final String AD_STATUS_PLAY_FAIL = "adFail";
    //广告关闭
    public static final String AD_STATUS_CLOSE = "adClose";
    //广告奖励
    public static final String AD_STATUS_REWARD = "adReWord";
}
