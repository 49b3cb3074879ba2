/*
 * Ad listener with calls for show, click, close, adReWord, load success, load failure and general
 * failure.
 */
package com.sdk.leoapplication.callback;

/**
 * 广告
 */
public interface SdkAdCallBack {
    void adShow();

    void adClick();

    void adClose();

    void adReWord();

    void adLoadSuccess();

    void adLoadFail();

    void adFail();

}
