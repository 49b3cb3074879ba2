/*
 * Process-wide singleton that creates a plugin class by name and forwards each IPluginProxy call
 * to it, covering lifecycle, login, logout, payment and role events. Unlike the ad proxy it has no
 * null guards: init must have succeeded before any other method runs, or the call throws
 * NullPointerException. init also has no empty-name check, so an empty string goes straight to
 * Class.forName and fails as ClassNotFoundException.
 */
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

    /**
     * Null until init succeeds; every forwarding method dereferences it directly.
     */
    private IPluginProxy mPluginProxy;

    private static final PluginProxyImpl INSTANCE = new PluginProxyImpl();

    public static PluginProxyImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Runs only once: later calls keep the first loaded plugin whatever name they pass. A class
     * without an accessible no-argument constructor ends in the logged catches below, leaving the
     * field null.
     */
    public void init(String proxyClass) {
        LogUtil.d("PluginProxyImpl开始初始化插件：" + proxyClass);
        if (mPluginProxy != null) {
            LogUtil.d("PluginProxyImpl插件" + proxyClass + "已初始化");
            return;
        }
        try {
            // A class that does not implement IPluginProxy throws ClassCastException, which none
            // of the catches handle.
            mPluginProxy = (IPluginProxy) Class.forName(proxyClass).newInstance();
            LogUtil.d("PluginProxyImpl插件" + proxyClass + "初始化成功");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.d("PluginProxyImpl插件" + proxyClass + "初始化失败#1 message=" + e.getMessage());
            // Only a missing class is rethrown; the other two failures return normally, so the
            // caller can tell them apart from success only through the log.
            throw new RuntimeException("初始化插件失败：" + proxyClass);//若插件没接入，这里会直接崩溃
        } catch (IllegalAccessException e) {
            LogUtil.d("PluginProxyImpl插件" + proxyClass + "初始化失败#2 message=" + e.getMessage());
            e.printStackTrace();
        } catch (InstantiationException e) {
            LogUtil.d("PluginProxyImpl插件" + proxyClass + "初始化失败#3 message=" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Application application) {
        // Throws NullPointerException if init has not loaded a plugin, as does every method below.
        mPluginProxy.attachBaseContext(application);
    }

    @Override
    public void applicationOnCreate(Application application) {
        mPluginProxy.applicationOnCreate(application);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        mPluginProxy.onCreate(savedInstanceState, activity);
    }

    @Override
    public void onStart() {
        mPluginProxy.onStart();
    }

    @Override
    public void onPause() {
        mPluginProxy.onPause();
    }

    @Override
    public void onResume() {
        mPluginProxy.onResume();
    }

    @Override
    public void onStop() {
        mPluginProxy.onStop();
    }

    @Override
    public void onDestroy() {
        mPluginProxy.onDestroy();
    }

    @Override
    public void onRestart() {
        mPluginProxy.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        mPluginProxy.onNewIntent(intent);
    }

    @Override
    public void initChannelSDK() {
        mPluginProxy.initChannelSDK();
    }

    @Override
    public void login() {
        mPluginProxy.login();
    }

    @Override
    public void logout() {
        mPluginProxy.logout();
    }

    @Override
    public void pay(PayParam param) {
        mPluginProxy.pay(param);
    }

    @Override
    public void createRole(RoleParam param) {
        mPluginProxy.createRole(param);
    }

    @Override
    public void enterGame(RoleParam param) {
        mPluginProxy.enterGame(param);
    }

    @Override
    public void roleUpLevel(RoleParam param) {
        mPluginProxy.roleUpLevel(param);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPluginProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mPluginProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onBackPressed() {
        // The plugin's boolean is returned unchanged to the host.
        return mPluginProxy.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mPluginProxy.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes are forwarded as they arrive; like the rest, this needs init to
        // have succeeded.
        mPluginProxy.onConfigurationChanged(newConfig);
    }
}
