/*
 * Holds one process-wide instance that loads an ad plugin by class name and forwards every
 * IPluginAdvertProxy call to it. init must run first: it creates the named class through
 * reflection and stores it in mAdvertProxy. Every forwarding method checks that field for null, so
 * calls made before init, or after an init that failed or returned early, do nothing instead of
 * throwing. Once a plugin is set it is never replaced.
 */
package com.sdk.leoapplication.proxy.adverting;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sdk.leoapplication.callback.SdkAdCallBack;
import com.sdk.leoapplication.util.LogUtil;

import org.json.JSONObject;

/**
 * app来加载插件PluginProxy
 */
public final class PluginAdvertProxyImpl implements IPluginAdvertProxy {

    /**
     * The loaded plugin; null until init succeeds, and never reset afterwards.
     */
    private IPluginAdvertProxy mAdvertProxy;

    /**
     * Created eagerly, so getInstance always returns the same object and every caller shares one
     * mAdvertProxy.
     */
    private static final PluginAdvertProxyImpl INSTANCE = new PluginAdvertProxyImpl();

    public static PluginAdvertProxyImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the plugin only once: a second call, even with a different class name, just logs and
     * keeps the first plugin.
     */
    public void init(String proxyClass) {
        LogUtil.d("PluginAdvertProxyImpl开始初始化插件：" + proxyClass);
        if (mAdvertProxy != null) {
            LogUtil.d("PluginAdvertProxyImpl插件"+proxyClass+"已初始化");
            return;
        }

        // An empty name returns early and leaves the field null, so all later calls become no-ops;
        // a null name is not caught here and throws NullPointerException from equals.
        if (proxyClass.equals("")){
            LogUtil.d("PluginAdvertProxyImpl插件"+proxyClass+"  clsName字段为空");
            return;
        }

        try {
            // The catches below do not cover the cast, so a class that does not implement
            // IPluginAdvertProxy throws ClassCastException to the caller.
            mAdvertProxy = (IPluginAdvertProxy) Class.forName(proxyClass).newInstance();
            LogUtil.d("PluginAdvertProxyImpl插件"+proxyClass+"初始化成功");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.d("PluginAdvertProxyImpl插件"+proxyClass+"初始化失败#1 message="+e.getMessage());
            // Only this failure is rethrown, and the original exception is not attached as the
            // cause, so its message appears only in the log line above.
            throw new RuntimeException("初始化插件失败："+proxyClass);//若插件没接入，这里会直接崩溃
        } catch (IllegalAccessException e) {
            LogUtil.d("PluginAdvertProxyImpl插件"+proxyClass+"初始化失败#2 message="+e.getMessage());
            e.printStackTrace();
        } catch (InstantiationException e) {
            LogUtil.d("PluginAdvertProxyImpl插件"+proxyClass+"初始化失败#3 message="+e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Application application) {
        // The same null guard appears in every forwarding method below, so none of them throws
        // when no plugin is loaded.
        if (mAdvertProxy != null) {
            mAdvertProxy.attachBaseContext(application);
        }
    }

    @Override
    public void applicationOnCreate(Application application) {
        if (mAdvertProxy != null) {
            mAdvertProxy.applicationOnCreate(application);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Context context, Activity activity) {
        if (mAdvertProxy != null) {
            mAdvertProxy.onCreate(savedInstanceState, context, activity);
        }
    }

    @Override
    public void onStart() {
        if (mAdvertProxy != null) {
            mAdvertProxy.onStart();
        }
    }

    @Override
    public void onPause() {
        if (mAdvertProxy != null) {
            mAdvertProxy.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mAdvertProxy != null) {
            mAdvertProxy.onResume();
        }
    }

    @Override
    public void onStop() {
        if (mAdvertProxy != null) {
            mAdvertProxy.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdvertProxy != null) {
            mAdvertProxy.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        if (mAdvertProxy != null) {
            mAdvertProxy.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mAdvertProxy != null) {
            mAdvertProxy.onNewIntent(intent);
        }
    }

    @Override
    public void initChannel(Context context, JSONObject params) {
        // The params are passed through unchanged; this class reads nothing from the JSON.
        if (mAdvertProxy != null) {
            mAdvertProxy.initChannel(context, params);
        }
    }

    @Override
    public void showBannerAd(SdkAdCallBack sdkAdCallBack) {
        if (mAdvertProxy != null) {
            mAdvertProxy.showBannerAd( sdkAdCallBack);
        }
    }

    @Override
    public void showBannerAd(int width, int height,SdkAdCallBack sdkAdCallBack) {
        // Width and height are forwarded as given, with no range check here.
        if (mAdvertProxy != null) {
            mAdvertProxy.showBannerAd(width,height,sdkAdCallBack);
        }
    }


    @Override
    public void closeBannerAd() {
        if (mAdvertProxy != null) {
            mAdvertProxy.closeBannerAd();
        }
    }

    @Override
    public void showInterstitialAd(SdkAdCallBack sdkAdCallBack) {
        if (mAdvertProxy != null) {
            mAdvertProxy.showInterstitialAd(sdkAdCallBack);
        }
    }

    @Override
    public void showInterstitialAd(int width, int height,SdkAdCallBack sdkAdCallBack) {
        if (mAdvertProxy != null) {
            mAdvertProxy.showInterstitialAd(width,height,sdkAdCallBack);
        }
    }

    @Override
    public void showInterstitialVideoAd(SdkAdCallBack sdkAdCallBack) {
        if (mAdvertProxy != null) {
            mAdvertProxy.showInterstitialVideoAd(sdkAdCallBack);
        }
    }

    @Override
    public void showVideoAd(SdkAdCallBack sdkAdCallBack) {
        if (mAdvertProxy != null) {
            mAdvertProxy.showVideoAd(sdkAdCallBack);
        }
    }

    @Override
    public void showNativeAd(SdkAdCallBack sdkAdCallBack) {
        if (mAdvertProxy != null) {
            mAdvertProxy.showNativeAd(sdkAdCallBack);
        }
    }

    @Override
    public void showNativeAd(int width, int height,SdkAdCallBack sdkAdCallBack) {
        if (mAdvertProxy != null) {
            mAdvertProxy.showNativeAd(width,height,sdkAdCallBack);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mAdvertProxy != null) {
            mAdvertProxy.onActivityResult(requestCode, resultCode,data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mAdvertProxy != null) {
            // The arrays are passed on as received, without copying them or checking that their
            // lengths match.
            mAdvertProxy.onRequestPermissionsResult(requestCode, permissions,grantResults);
        }
    }
}
