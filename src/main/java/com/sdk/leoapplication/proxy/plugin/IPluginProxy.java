package com.sdk.leoapplication.proxy.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;

/**
 * Contract a channel plugin implements so the host can forward application and activity lifecycle
 * events and login, pay and role calls to it; implementations are created by class name through a
 * public no-argument constructor.
 */
public interface IPluginProxy {

    /**
     * This is called before applicationOnCreate, as Application.attachBaseContext runs before
     * Application.onCreate.
     */
    void attachBaseContext(Application application);

    void applicationOnCreate(Application application);

    /**
     * This is the only lifecycle call that passes the activity, so keep it for the calls that
     * follow.
     */
    void onCreate(Bundle savedInstanceState, Activity activity);

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onRestart();

    void onNewIntent(Intent intent);

    void initChannelSDK();

    void login();

    void logout();

    void pay(PayParam param);

    void createRole(RoleParam param);

    void enterGame(RoleParam param);

    void roleUpLevel(RoleParam param);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean onBackPressed();

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);
}
