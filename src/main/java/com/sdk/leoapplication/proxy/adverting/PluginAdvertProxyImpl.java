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

    private IPluginAdvertProxy mIsdkProxy;

    /**
     * Eagerly created singleton; every caller shares one delegate field.
     */
    private static final PluginAdvertProxyImpl INSTANCE = new PluginAdvertProxyImpl();

    public static PluginAdvertProxyImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the plugin class by name once; later calls return early while a delegate exists, even
     * with a different class name.
     */
    public void init(String proxyClass) {
        LogUtil.d("PluginAdvertProxyImpl开始初始化插件：" + proxyClass);
        if (mIsdkProxy != null) {
            LogUtil.d("PluginAdvertProxyImpl插件"+proxyClass+"已初始化");
            return;
        }

        // An empty name leaves the delegate null, so every forwarding method below becomes a
        // no-op. A null name throws here before any loading.
        if (proxyClass.equals("")){
            LogUtil.d("PluginAdvertProxyImpl插件"+proxyClass+"  clsName字段为空");
            return;
        }

        try {
            // Needs a public no-argument constructor; the cast throws ClassCastException if the
            // class does not implement IPluginAdvertProxy, and that is not caught.
            mIsdkProxy = (IPluginAdvertProxy) Class.forName(proxyClass).newInstance();
            LogUtil.d("PluginAdvertProxyImpl插件"+proxyClass+"初始化成功");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.d("PluginAdvertProxyImpl插件"+proxyClass+"初始化失败#1 message="+e.getMessage());
            // A missing class is fatal: the app crashes instead of running without ads.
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
        // Every forwarding method checks for null so calls made before a successful init are
        // dropped rather than failing.
        if (mIsdkProxy != null) {
            mIsdkProxy.attachBaseContext(application);
        }
    }

    @Override
    public void applicationOnCreate(Application application) {
        if (mIsdkProxy != null) {
            mIsdkProxy.applicationOnCreate(application);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Context context, Activity activity) {
        if (mIsdkProxy != null) {
            mIsdkProxy.onCreate(savedInstanceState, context, activity);
        }
    }

    @Override
    public void onStart() {
        if (mIsdkProxy != null) {
            mIsdkProxy.onStart();
        }
    }

    @Override
    public void onPause() {
        if (mIsdkProxy != null) {
            mIsdkProxy.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mIsdkProxy != null) {
            mIsdkProxy.onResume();
        }
    }

    @Override
    public void onStop() {
        if (mIsdkProxy != null) {
            mIsdkProxy.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mIsdkProxy != null) {
            mIsdkProxy.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        if (mIsdkProxy != null) {
            mIsdkProxy.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mIsdkProxy != null) {
            mIsdkProxy.onNewIntent(intent);
        }
    }

    @Override
    public void initChannel(Context context, JSONObject params) {
        if (mIsdkProxy != null) {
            mIsdkProxy.initChannel(context, params);
        }
    }

    /**
     * Ad requests made without a loaded plugin are dropped, and the callback is never invoked.
     */
    @Override
    public void showBannerAd(SdkAdCallBack sdkAdCallBack) {
        if (mIsdkProxy != null) {
            mIsdkProxy.showBannerAd( sdkAdCallBack);
        }
    }

    @Override
    public void showBannerAd(int width, int height,SdkAdCallBack sdkAdCallBack) {
        if (mIsdkProxy != null) {
            mIsdkProxy.showBannerAd(width,height,sdkAdCallBack);
        }
    }


    @Override
    public void closeBannerAd() {
        if (mIsdkProxy != null) {
            mIsdkProxy.closeBannerAd();
        }
    }

    @Override
    public void showInterstitialAd(SdkAdCallBack sdkAdCallBack) {
        if (mIsdkProxy != null) {
            mIsdkProxy.showInterstitialAd(sdkAdCallBack);
        }
    }

    @Override
    public void showInterstitialAd(int width, int height,SdkAdCallBack sdkAdCallBack) {
        if (mIsdkProxy != null) {
            mIsdkProxy.showInterstitialAd(width,height,sdkAdCallBack);
        }
    }

    @Override
    public void showInterstitialVideoAd(SdkAdCallBack sdkAdCallBack) {
        if (mIsdkProxy != null) {
            mIsdkProxy.showInterstitialVideoAd(sdkAdCallBack);
        }
    }

    @Override
    public void showVideoAd(SdkAdCallBack sdkAdCallBack) {
        if (mIsdkProxy != null) {
            mIsdkProxy.showVideoAd(sdkAdCallBack);
        }
    }

    @Override
    public void showNativeAd(SdkAdCallBack sdkAdCallBack) {
        if (mIsdkProxy != null) {
            mIsdkProxy.showNativeAd(sdkAdCallBack);
        }
    }

    @Override
    public void showNativeAd(int width, int height,SdkAdCallBack sdkAdCallBack) {
        if (mIsdkProxy != null) {
            mIsdkProxy.showNativeAd(width,height,sdkAdCallBack);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mIsdkProxy != null) {
            mIsdkProxy.onActivityResult(requestCode, resultCode,data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mIsdkProxy != null) {
            mIsdkProxy.onRequestPermissionsResult(requestCode, permissions,grantResults);
        }
    }
}
