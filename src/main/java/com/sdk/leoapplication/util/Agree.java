/*
 * Exposed to a WebView's JavaScript; when the page calls yes(), posts a "login"
 * SwitchFragmentMessage on the default EventBus.
 */
package com.sdk.leoapplication.util;

import android.webkit.JavascriptInterface;

import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收Html发送到App的信号
 * */
public class Agree
{
    @JavascriptInterface
    public void yes()
    {
        EventBus.getDefault().post(new SwitchFragmentMessage("login"));
    }
}
