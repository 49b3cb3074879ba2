package com.sdk.leoapplication.proxy.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.util.LogUtil;

/**
 * app来加载插件PluginProxy
 */
public final class PluginProxyImpl implements IPluginProxy {

    private IPluginProxy mIsdkProxy;

    private static final PluginProxyImpl INSTANCE = new PluginProxyImpl();

    public static PluginProxyImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the plugin once; a repeat call keeps the first delegate. There is no empty-name check,
     * so an empty name goes to Class.forName.
     */
    public void init(String proxyClass) {
        LogUtil.d("PluginProxyImpl开始初始化插件：" + proxyClass);
        if (mIsdkProxy != null) {
            LogUtil.d("PluginProxyImpl插件" + proxyClass + "已初始化");
            return;
        }
        try {
            // Requires a public no-argument constructor and a class implementing IPluginProxy; a
            // failed cast is not caught.
            mIsdkProxy = (IPluginProxy) Class.forName(proxyClass).newInstance();
            LogUtil.d("PluginProxyImpl插件" + proxyClass + "初始化成功");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.d("PluginProxyImpl插件" + proxyClass + "初始化失败#1 message=" + e.getMessage());
            // A missing plugin class crashes the app on purpose.
            throw new RuntimeException("初始化插件失败：" + proxyClass);//若插件没接入，这里会直接崩溃
        } catch (IllegalAccessException e) {
            LogUtil.d("PluginProxyImpl插件" + proxyClass + "初始化失败#2 message=" + e.getMessage());
            e.printStackTrace();
        } catch (InstantiationException e) {
            LogUtil.d("PluginProxyImpl插件" + proxyClass + "初始化失败#3 message=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Unlike the advert proxy, no method here checks for null: calling any of them before a
     * successful init throws NullPointerException.
     */
    @Override
    public void attachBaseContext(Application application) {
        mIsdkProxy.attachBaseContext(application);
    }

    @Override
    public void applicationOnCreate(Application application) {
        mIsdkProxy.applicationOnCreate(application);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        mIsdkProxy.onCreate(savedInstanceState, activity);
    }

    @Override
    public void onStart() {
        mIsdkProxy.onStart();
    }

    @Override
    public void onPause() {
        mIsdkProxy.onPause();
    }

    @Override
    public void onResume() {
        mIsdkProxy.onResume();
    }

    @Override
    public void onStop() {
        mIsdkProxy.onStop();
    }

    @Override
    public void onDestroy() {
        mIsdkProxy.onDestroy();
    }

    @Override
    public void onRestart() {
        mIsdkProxy.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        mIsdkProxy.onNewIntent(intent);
    }

    @Override
    public void initChannelSDK() {
        mIsdkProxy.initChannelSDK();
    }

    @Override
    public void login() {
        mIsdkProxy.login();
    }

    @Override
    public void logout() {
        mIsdkProxy.logout();
    }

    @Override
    public void pay(PayParam param) {
        mIsdkProxy.pay(param);
    }

    @Override
    public void createRole(RoleParam param) {
        mIsdkProxy.createRole(param);
    }

    @Override
    public void enterGame(RoleParam param) {
        mIsdkProxy.enterGame(param);
    }

    @Override
    public void roleUpLevel(RoleParam param) {
        mIsdkProxy.roleUpLevel(param);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mIsdkProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mIsdkProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The result comes from the plugin, so it decides whether the back press was handled.
     */
    @Override
    public boolean onBackPressed() {
        return mIsdkProxy.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mIsdkProxy.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mIsdkProxy.onConfigurationChanged(newConfig);
    }
}
