/*
 * Sets up the channel side of the SDK and passes most lifecycle, login, pay and role calls
 * straight to the PluginProxyImpl singleton. It handles start-up itself: it keeps the Application
 * only in the main process, looks up a device identifier, and on init checks the game id, may show
 * a privacy dialog and request phone-state and storage permissions, then reports activation to the
 * server. All state is held in static fields, so every instance shares the current Activity, the
 * Application, the init flags and the last role parameters. permissionYes reads preferences
 * through the Application saved by attachBaseContext, so that call has to come before it.
 */
package com.sdk.leoapplication.proxy.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.CallbackManager;
import com.sdk.leoapplication.callback.SdkAdCallBack;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.controller.EventController;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.permission.PermissionDialog;
import com.sdk.leoapplication.permission.SdkPermission;
import com.sdk.leoapplication.proxy.plugin.PluginProxyImpl;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.SharedPreferencesUtil;
import com.sdk.leoapplication.util.ShowRedPacketIcon;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.view.floatball.FloatBallView;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ChannelSdkImpl extends SdkImpl {

    /**
     * Set by init for the Activity and by attachBaseContext for the Application, the second only
     * in the main process; the getters throw NullPointerException until these are set.
     */
    private static Activity mActivity;
    private static Application mApplication;

    /**
     * setInitStatus sets this together with shouldBeInit, and the activation report decides the
     * value it receives.
     */
    private static boolean isInitSuccess;

    /**
     * Starts true and is cleared after the first permission check or request, so later init calls
     * go through the privacy dialog and then straight to permissionYes without asking again.
     */
    private static boolean isNeedRequestPermission = true;

    /**
     * The last parameters given to each role action; only the enter one is returned through
     * getEnterRoleParam.
     */
    private static RoleParam mEnterRoleParam;

    private static RoleParam mCreateRoleParam;

    private static RoleParam mLevelRoleParam;

    private static boolean shouldBeInit;

    @Override
    public void attachBaseContext(Application application) {
        // In any other process mApplication stays null, so getApplication throws there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE && shouldInit(application)) {
            mApplication = application;
        }
    }

    @Override
    public void applicationOnCreate(Application app) {
        // The plugin proxy is configured from the SDK_PLUGIN config entry before it receives the
        // Application.
        PluginProxyImpl.getInstance().init(SdkManager.readSdkConfig("SDK_PLUGIN"));
        PluginProxyImpl.getInstance().attachBaseContext(app);
        LogUtil.d("ChannelSdkImpl");
        // The identifier lookup runs in every process, but the plugin's own applicationOnCreate
        // runs only in the main one.
        getOAID(app);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE && shouldInit(app)) {
            PluginProxyImpl.getInstance().applicationOnCreate(app);
        }
    }

    /**
     * The helper reports through a listener, and a supported supplier's OAID is written under the
     * "SdkOaid" preference key rather than returned.
     */
    public void getOAID(final Context context) {
        try {
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    // With no supplier there is nothing to read, so any stored value is left
                    // unchanged.
                    if (idSupplier == null) {
                        return;
                    }
                    LogUtil.d("AppApplication获取设备参数oaid 是否支持 ==>" + idSupplier.isSupported());
                    if (idSupplier.isSupported()) {
                        LogUtil.d("AppApplication获取设备参数oaid idSupplier.getOAID()=" + idSupplier.getOAID());
                        SharedPreferencesUtil.putString(context, "SdkOaid", idSupplier.getOAID());
                    } else {
                        LogUtil.d("AppApplication获取设备参数oaid为空 不赋值");
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.d("AppApplication获取设备参数oaid 异常");
            e.printStackTrace();
        }
    }

    // True when running in the application's main process.
    private boolean shouldInit(Application app) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // A null process list makes the result false.
        if (processInfos != null) {
            String mainProcessName = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                mainProcessName = app.getApplicationInfo().processName;
            }
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                // The pid picks this process out of the list, and the name check rejects secondary
                // processes, for example one whose name ends in a colon suffix.
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * These callbacks go straight to the plugin proxy with no handling of their own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        PluginProxyImpl.getInstance().onRequestPermissionsResult(requestCode, permission, grantResults);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PluginProxyImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void login() {
        PluginProxyImpl.getInstance().login();
    }

    @Override
    public void logout() {
        PluginProxyImpl.getInstance().logout();
    }

    @Override
    public boolean isSdkLogoutFlag() {
        // A fixed false; this class keeps no logout flag of its own.
        return false;
    }


    @Override
    public void pay(PayParam payParam) {
        PluginProxyImpl.getInstance().pay(payParam);
    }

    @Override
    public boolean onBackPressed() {
        return PluginProxyImpl.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PluginProxyImpl.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        PluginProxyImpl.getInstance().onSaveInstanceState(outState);
    }


    @Override
    public Application getApplication() {
        // Failing fast here exposes calls made before attachBaseContext or from a non-main
        // process.
        if (mApplication == null) {
            throw new NullPointerException("未调用attachBaseContext方法");
        }
        return mApplication;
    }


    @Override
    public Activity getActivity() {
        // Same contract for the Activity, which only init sets.
        if (mActivity == null) {
            throw new NullPointerException("未调用onCreate方法");
        }
        return mActivity;
    }

    @Override
    public void setInitStatus(boolean status) {
        // Both flags move together; permissionYes calls setInitStatus on SDK.getInstance() with
        // true or false according to the server's state.
        isInitSuccess = status;
        shouldBeInit = status;
    }

    @Override
    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    /**
     * The ad methods here have empty bodies, so no ad is loaded or shown and no callback is
     * invoked.
     */
    public void videoAdLoad(String gameCode) {

    }

    /*---------------------------------------------------CP插屏广告开始----------------------------------------------------------------*/
    public void advertingShow(String type, String channelCode, int width, int height, SdkAdCallBack callBack) {
    }

    public void advertingShow(String type, String channelCode, SdkAdCallBack callBack) {
    }

    @Override
    public void adCloseBanner() {

    }
    /*---------------------------------------------------CP插屏广告结束----------------------------------------------------------------*/

    @Override
    public void setResultCallback(SdkResultCallback resultCallback) {
        // The callback lives in a static field of CallbackManager and replaces any earlier one.
        CallbackManager.mResultCallback = resultCallback;
    }


    @Override
    public void sendResult(int result_code, JSONObject result_data) {
        // That field is used directly, so setResultCallback has to be called first or this throws
        // NullPointerException.
        CallbackManager.mResultCallback.onResult(result_code, result_data);
    }


    @Override
    public FloatBallView getFloatBallView() {
        return null;
    }


    /**
     * Start, pause and resume run the base class handling first and then the plugin's; stop,
     * destroy, restart and new intent go only to the plugin.
     */
    @Override
    public void onStart() {
        super.onStart();
        PluginProxyImpl.getInstance().onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        PluginProxyImpl.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PluginProxyImpl.getInstance().onResume();
    }

    @Override
    public void onStop() {
        PluginProxyImpl.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        PluginProxyImpl.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {
        PluginProxyImpl.getInstance().onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        PluginProxyImpl.getInstance().onNewIntent(intent);
    }

    @Override
    public void initChannelSDK() {
        PluginProxyImpl.getInstance().initChannelSDK();
    }


    /**
     * Entry point from the game's Activity: it records the Activity and stops with an exit dialog
     * if the game_id config is empty. Otherwise it reaches permissionYes, either directly when the
     * permissions are already held or after the privacy dialog.
     */
    @Override
    public void init(Bundle savedInstanceState, Context context, final Activity activity, final SdkCallback callback) {
        mActivity = activity;
        //获取gameId为空,表示应用没初始化
        String game_id = SdkManager.readSdkConfig("game_id");
        // The dialog's only button exits the process, and the return keeps the plugin's onCreate
        // from running.
        if (TextUtils.isEmpty(game_id)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("获取GameId为空,应用没初始化,请继承AppApplication");
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    System.exit(0);
                }
            });
            builder.show();
            return;
        }
        // On API 23 and later, if both permissions are already granted, the privacy dialog is
        // skipped and init finishes inside this block.
        if (isNeedRequestPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtil.d("已经获取权限，不需要再次请求");
            Set<String> permissionSet = new HashSet<>();
            permissionSet.add(Manifest.permission.READ_PHONE_STATE);
            //申请读写权限
            permissionSet.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //创建数组作为传递参数
            String[] permissions = permissionSet.toArray(new String[0]);
            List missPermission = SdkPermission.checkPermissions(mActivity, permissions);
            // An empty missing list means both are granted; clearing the flag makes later init
            // calls skip this check.
            if (missPermission.size() == 0) {
                isNeedRequestPermission = false;
                // This path calls the plugin's onCreate itself because the return skips the call
                // at the end of init.
                PluginProxyImpl.getInstance().onCreate(savedInstanceState, activity);
                permissionYes(callback);
                return;
            }
        }

        // Success requests permissions on the first run on API 23 and later, then continues to
        // permissionYes. Failure asks again and offers to exit.
        new PermissionDialog(mActivity, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                shouldBeInit = true;
                if (isNeedRequestPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //第一次启动
                    isNeedRequestPermission = false;
                    Set<String> perSet = new HashSet<>();
                    perSet.add(Manifest.permission.READ_PHONE_STATE);
                    //申请读写权限
                    perSet.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    String[] permissions = perSet.toArray(new String[0]);
                    SdkPermission.requestPermission(mActivity, new SdkPermission.PermissionCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> permissionsGranted, List<String> permissionsDenied) {
                            LogUtil.d("请求权限allGranted:" + allGranted);
                            // permissionYes runs even when some permissions are denied; allGranted
                            // is only logged.
                            permissionYes(callback);
                        }
                    }, permissions);
                } else {
                    // Reached when permissions were handled earlier or the device is below API 23;
                    // both cases continue to permissionYes.
                    if (!isNeedRequestPermission) {
                        LogUtil.d("已经获取权限，不需要再次请求");
                    } else {
                        LogUtil.d("低于23版本，不需要请求权限");
                    }
                    isNeedRequestPermission = false;
                    permissionYes(callback);
                }
            }

            @Override
            public void onFail(JSONObject result) {
                // The negative button's handler is empty, so it only closes this prompt; the
                // positive one finishes the Activity and exits the process.
                new AlertDialog.Builder(SDK.getInstance().getActivity())
                        .setMessage("您同意《隐私政策》才可以继续游戏")
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .setPositiveButton("不同意并离开", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                SDK.getInstance().getActivity().finish();
                                System.exit(0);
                            }
                        })
                        .show();

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess() {

            }
        }).show();
        // The plugin's onCreate runs as soon as the dialog is shown, not after the user answers
        // it.
        PluginProxyImpl.getInstance().onCreate(savedInstanceState, activity);
    }

    /**
     * Sends the stored isInstall flag, "1" until a successful report sets it to "0". It then
     * initialises the channel SDK and calls callback.onSuccess() without waiting for the reply;
     * only the reply sets the init status.
     */
    public void permissionYes(SdkCallback callback) {
        SpUtil mSpUtil = SpUtil.init(mApplication);
        String isInitial = mSpUtil.getString("isInstall", "1");

        HttpClientUtils.getInstance().reportActive(isInitial, "", new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                // The toast is built empty and shown only if a failing reply carries a message.
                Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                if (null == responseBody) {
                    return;
                }
                try {
                    String responseStr = responseBody.string();
                    JSONObject jsonObject = new JSONObject(responseStr);
                    String state = jsonObject.optString("state");
                    LogUtil.d("channelSDK jsonObject:" + jsonObject.toString());
                    // An empty or missing state changes nothing: no init status is set and no
                    // result is sent.
                    if (!TextUtils.isEmpty(state)) {
                        // State "1" marks the install as reported, copies the customer service
                        // fields from data into the SDK config and signals init success.
                        if (state.equals("1")) {
                            mSpUtil.putString("isInstall", "0");
                            JSONObject data = jsonObject.optJSONObject("data");
                            String service_qq = data.optString("service_qq");
                            String service_kf = data.optString("service_kf");
                            String service_gzh = data.optString("service_gzh");
                            String service_phone = data.optString("service_phone");
                            String service_time = data.optString("service_time");
                            String service_email = data.optString("service_email");
                            String game_group_name = data.optString("game_group_name");
                            SdkManager.saveSdkConfig("service_qq", service_qq);
                            SdkManager.saveSdkConfig("service_kf", service_kf);
                            SdkManager.saveSdkConfig("service_gzh", service_gzh);
                            SdkManager.saveSdkConfig("service_phone", service_phone);
                            SdkManager.saveSdkConfig("service_time", service_time);
                            SdkManager.saveSdkConfig("service_email", service_email);
                            SdkManager.saveSdkConfig("game_group_name", game_group_name);
                            SDK.getInstance().setInitStatus(true);
                            SDK.getInstance().sendInitSuccess();
                        } else {
                            // Any other state shows the server's message if present, sets init to
                            // false and sends result code 2 with an empty object.
                            String msg = jsonObject.optString("message");
                            if (null != msg && !TextUtils.isEmpty(msg)) {
                                toast.setText(msg);
                                toast.show();
                            }
                            SDK.getInstance().setInitStatus(false);
                            SDK.getInstance().sendResult(2, new JSONObject());
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged, so the init status is never set for this
                // attempt.
                LogUtil.d("channelSDK onResponse,onFailure" + t.toString());
            }
        });

        // These run without waiting for the activation reply.
        PluginProxyImpl.getInstance().initChannelSDK();
        callback.onSuccess();
    }


    @Override
    public void role(String methodType, RoleParam roleParam) {
        // "level" and "levelup" lead to the same action, and level-ups also upload red packet type
        // "1"; any other methodType, including null, is ignored.
        if ("create".equals(methodType)) {
            createRole(roleParam);
        } else if ("level".equals(methodType) || "levelup".equals(methodType)) {
            roleUpLevel(roleParam);
            ShowRedPacketIcon.getInstance().uploadRedPacketType("1");
        } else if ("enter".equals(methodType)) {
            enterGame(roleParam);
        }
    }


    /**
     * Each role action stores its parameters in its static field, posts an SDK event named after
     * the action, then forwards them to the plugin.
     */
    public void createRole(RoleParam roleParam) {
        mCreateRoleParam = roleParam;
        EventController.postSdkEvent("create", mCreateRoleParam);
        PluginProxyImpl.getInstance().createRole(mCreateRoleParam);
    }

    public void enterGame(RoleParam roleParam) {
        mEnterRoleParam = roleParam;
        EventController.postSdkEvent("enter", mEnterRoleParam);
        PluginProxyImpl.getInstance().enterGame(mEnterRoleParam);
    }

    public void roleUpLevel(RoleParam roleParam) {
        mLevelRoleParam = roleParam;
        // The event name is "levelup" even when the caller passed "level".
        EventController.postSdkEvent("levelup", mLevelRoleParam);
        PluginProxyImpl.getInstance().roleUpLevel(mLevelRoleParam);
    }

    @Override
    public RoleParam getEnterRoleParam() {
        return mEnterRoleParam;
    }

}
