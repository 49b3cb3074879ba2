/*
 * Implements the game-facing SDK entry points on top of SdkImpl. At application start it sets up
 * plugins in the main process only. When the game's activity calls init, it makes a one-time
 * permission request and sends a server activation call whose reply fills the SDK config; the
 * login, account, payment, role, advert and back-key actions follow from there. Most state is
 * static, so every instance shares the current activity, the init flags, the stored role
 * parameters and the red-packet polling timer. The expected order is attachBaseContext and
 * applicationOnCreate, then init, then login, which polls each second until activation has
 * answered.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.gz.lib.LogUtils;
import com.sdk.leoapplication.ConstantUtil;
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
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.model.userbean.VipInfo;
import com.sdk.leoapplication.permission.SdkPermission;
import com.sdk.leoapplication.proxy.adverting.PluginAdvertProxyImpl;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.tipsOnline.AlarmService;
import com.sdk.leoapplication.util.DeviceUtil;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.SharedPreferencesUtil;
import com.sdk.leoapplication.util.ShowRedPacketIcon;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.onelogin.OneLoginUtils;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.view.dialog.DownloadDialog;
import com.sdk.leoapplication.view.dialog.PayNewDialog;
import com.sdk.leoapplication.view.dialog.RedPacketDialog;
import com.sdk.leoapplication.view.dialog.ShowCameraDialog;
import com.sdk.leoapplication.view.floatball.FloatBallDialog;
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

public class GameSdkImpl extends SdkImpl {

    /**
     * Becomes true only after a successful activation reply; login waits for it before moving on
     * to the update check.
     */
    private boolean isUpdate = false;

    /**
     * Red-packet polling task and its Handler; stopChecking clears both, so a later showRedPocket
     * starts with fresh objects.
     */
    private static Runnable runnable;
    /**
     * Remaining red-packet requests for the polling task. Each run decrements it, and the run that
     * finds zero stops polling, so starting from 3 at most three requests go out. A successful
     * reply with data sets it to zero at once.
     */
    private static int counter = 3;
    private static Handler handler;
    /**
     * Name and note of the red packet from the last successful reply, held in static fields so the
     * UI-thread runnable that builds the dialog can read them.
     */
    private static String title;
    private static String note;
    /**
     * Set only in the main process, by attachBaseContext or applicationOnCreate; getApplication
     * throws while it is null.
     */
    private static Application mApplication;
    /**
     * Activity passed to init; used for dialogs, activity launches and UI-thread posts throughout.
     */
    private static Activity mActivity;
    private static FloatBallView mFloatBallView;
    /**
     * Both are set together by setInitStatus, and init also raises shouldBeInit. So shouldBeInit
     * means initialisation is under way or has succeeded, and login keeps polling only while it is
     * true.
     */
    private static boolean isInitSuccess;
    private static boolean shouldBeInit;
    /**
     * Cleared on the first init call, so the runtime permission request is made at most once per
     * process.
     */
    private static boolean isNeedRequestPermission = true;
    /**
     * Last role parameters reported for each role action; getEnterRoleParam exposes the enter one.
     */
    private static RoleParam mEnterRoleParam;
    private static RoleParam mCreateRoleParam;
    private static RoleParam mLevelRoleParam;
    public static int DOWNLOAD_TAG_RESULT = 999;
    /**
     * Reset to false at the start of each showRedCode call.
     */
    public static boolean showRedCode = false;
    private static boolean SDK_LOGOUT_FLAG = false;

    @Override
    public boolean onBackPressed() {
        // Returns true at once, so the back press counts as handled whatever the user picks; the
        // confirmation dialog itself is posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks whether to leave the game. The negative button ("no, play a bit longer")
                // has an empty handler, so the dialog just closes and play goes on.
                new AlertDialog.Builder(mActivity)
                        .setTitle("退出游戏")
                        .setMessage("您确定现在离开？")
                        .setNegativeButton("不，再玩一会儿", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton("离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Finishing the activity and then exiting the process ends the game rather
                        // than returning to an earlier screen.
                        mActivity.finish();
                        System.exit(0);

                    }
                })
                        .show();
            }
        });
        return true;
    }

    @Override
    public RoleParam getEnterRoleParam() {
        // Null until an enter action has been reported through role.
        return mEnterRoleParam;
    }

    @Override
    public void setFloatBallView(FloatBallView floatBallView) {
        // The registered view is read by showRedCode on the UI thread when it sets the view's red
        // and VIP marks.
        mFloatBallView = floatBallView;
    }

    @Override
    public FloatBallView getFloatBallView() {
        return mFloatBallView;
    }

    @Override
    public boolean isSdkLogoutFlag() {
        return SDK_LOGOUT_FLAG;
    }

    @Override
    public void setSdkLogoutFlag(boolean sdkLogoutFlag) {
        GameSdkImpl.SDK_LOGOUT_FLAG = sdkLogoutFlag;
    }

    @Override
    public void attachBaseContext(Application application) {
        // Runs only in the main process. The statistics and advert plugin names come from the SDK
        // config, so both plugins exist before applicationOnCreate forwards its call to them.
        if (shouldInit(application)) {
            mApplication = application;
            String statisticsName = SdkManager.readSdkConfig("SDK_STATISTICS_PLUGIN");
            StatisticsImpl.getInstance().init(statisticsName);

            String advertName = SdkManager.readSdkConfig("SDK_AD_PLUGIN");
            PluginAdvertProxyImpl.getInstance().init(advertName);
        }

    }

    @Override
    public Application getApplication() {
        if (mApplication == null) {
            // Throws rather than returning null; the message says attachBaseContext was not
            // called.
            throw new NullPointerException("未调用attachBaseContext方法");
        }
        return mApplication;
    }

    @Override
    public void applicationOnCreate(Application application) {
        // Plugin callbacks are limited to the main process, while OAID retrieval and one-login
        // setup run in every process that creates the Application.
        if (shouldInit(application)) {
            mApplication = application;
            StatisticsImpl.getInstance().onApplicationCreate(application);
            PluginAdvertProxyImpl.getInstance().applicationOnCreate(application);
        }
        getOAID(application);

        OneLoginUtils.init(application);
    }

    //获取oaid并保存
    public void getOAID(final Context context) {
        // MdidSdkHelper answers later in OnSupport. Only a non-null, supported supplier gets its
        // OAID stored under the "SdkOaid" preference key, so an unsupported device leaves any
        // earlier stored value alone. An exception from the helper is logged and swallowed.
        try {
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    if (idSupplier == null) {
                        return;
                    }
                    LogUtil.d("AppApplication获取设备参数oaid 是否支持 ==>" + idSupplier.isSupported());
                    if (idSupplier.isSupported()) {
                        LogUtil.d("AppApplication获取设备参数oaid " + "idSupplier.getOAID()=" + idSupplier.getOAID());
                        //保存oaid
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

    @Override
    public Activity getActivity() {
        if (mActivity == null) {
            // mActivity is assigned only in init, so any call made before init ends here with an
            // exception.
            throw new NullPointerException("未调用onCreate方法");
        }
        return mActivity;
    }

    public boolean isShouldBeInit() {
        return shouldBeInit;
    }

    @Override
    public void setInitStatus(boolean isInitSuccess) {
        // Passing false also stops a pending login from polling; passing true marks initialisation
        // as done and keeps login able to proceed.
        GameSdkImpl.isInitSuccess = isInitSuccess;
        shouldBeInit = isInitSuccess;
    }

    @Override
    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    @Override
    public void setResultCallback(SdkResultCallback resultCallback) {
        CallbackManager.mResultCallback = resultCallback;
    }

    @Override
    public void sendResult(int code, JSONObject object) {
        // Hands the code and JSON to the callback stored by setResultCallback; the activation
        // failure paths below send code 2 with an empty object.
        CallbackManager.mResultCallback.onResult(code, object);
    }

    @Override
    public void onStart() {
        // The superclass runs first, then statistics, then the advert plugin; onPause and onResume
        // keep the same order.
        super.onStart();
        StatisticsImpl.getInstance().onStart();
        PluginAdvertProxyImpl.getInstance().onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The AlarmService is stopped before the plugins hear about the pause.
        AlarmService.stopService(SDK.getInstance().getApplication());
        StatisticsImpl.getInstance().onPause();
        PluginAdvertProxyImpl.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsImpl.getInstance().onResume();
        PluginAdvertProxyImpl.getInstance().onResume();
    }

    @Override
    public void onStop() {
        StatisticsImpl.getInstance().onStop();
        PluginAdvertProxyImpl.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        StatisticsImpl.getInstance().onDestroy();
        PluginAdvertProxyImpl.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {
        StatisticsImpl.getInstance().onRestart();
        PluginAdvertProxyImpl.getInstance().onRestart();
    }

    private boolean shouldInit(Application application) {
        // Application callbacks run once in every process of the app, so this check keeps plugin
        // setup out of secondary processes. It returns true only when this process's pid appears
        // in the running list under the application's main process name; a null list also gives
        // false.
        ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            String mainProcessName = application.getApplicationInfo().processName;
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void init(final Bundle savedInstanceState, final Context context, final Activity activity, final SdkCallback callback) {
        // Precondition: the game_id config value must be present. Otherwise a blocking dialog
        // (GameId empty, app not initialised, extend AppApplication) offers only an exit, and
        // nothing but mActivity is set up.
        mActivity = activity;
        if (TextUtils.isEmpty(SdkManager.readSdkConfig("game_id"))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("获取GameId为空,应用没初始化,请继承AppApplication");
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            builder.show();
            return;
        }
        DbHelper.getInstance().init(context);

        // shouldBeInit goes true here, so a login call made before activation answers polls
        // instead of returning.
        shouldBeInit = true;
        // On API 23 and above, the first call asks for phone-state and storage permissions. The
        // callback continues with permissionYes whether or not they were granted, so a denial does
        // not stop initialisation.
        if (isNeedRequestPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isNeedRequestPermission = false;
            Set<String> permissionSet = new HashSet<>();
            permissionSet.add(Manifest.permission.READ_PHONE_STATE);
            permissionSet.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String[] permissions = permissionSet.toArray(new String[]{});

            SdkPermission.requestPermission(activity, new SdkPermission.PermissionCallback() {
                @Override
                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                    LogUtil.d("请求权限allGranted:" + allGranted);
                    permissionYes(savedInstanceState, context, activity, callback);

                }
            }, permissions);
        } else {
            // Later calls, and devices below API 23, go straight to permissionYes; the flag is
            // cleared here too, so the request is never made afterwards.
            if (!isNeedRequestPermission) {
                LogUtil.d("SdkImpl已经获取权限，不需要再次请求");

            } else {
                LogUtil.d("SdkImpl低于23版本，不需要请求权限");

            }
            isNeedRequestPermission = false;
            permissionYes(savedInstanceState, context, activity, callback);
        }
    }

    public void permissionYes(Bundle savedInstanceState, Context context, Activity activity, SdkCallback callback) {
        // Reports success to the game's callback at once, before the activation request has
        // answered; the server's verdict arrives separately through setInitStatus and sendResult.
        // After that it fetches the floating ball URL, starts activation and forwards onCreate to
        // the statistics and advert plugins.
        callback.onSuccess();
        preFloatBallContent();

        active(context);
        StatisticsImpl.getInstance().onCreate(savedInstanceState, activity);
        PluginAdvertProxyImpl.getInstance().onCreate(savedInstanceState, context, activity);
    }

    //激活上报
    private void active(final Context context) {
        // The install flag defaults to "1" and is sent as such until a successful reply stores
        // "0", so only activations before the first success report a fresh install.
        SpUtil spUtil = SpUtil.init(context);
        String is_install = spUtil.getString("isInstall", "1");
        HttpClientUtils.getInstance().reportActive(is_install, DeviceUtil.getVersionName(), new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                ResponseBody body = response.body();
                // An empty body counts as failure: the init status becomes false, which also stops
                // login polling, and result code 2 is sent.
                if (body == null) {
                    SDK.getInstance().setInitStatus(false);
                    SDK.getInstance().sendResult(2, new JSONObject());
                    return;
                }
                try {
                    String data = body.string();
                    JSONObject json = new JSONObject(data);
                    String state = json.optString("state");
                    LogUtil.d("返回结果" + state);
                    // State "1" is success. Any other non-empty state logs the message and fails
                    // with code 2, and a missing state is turned into a JSONException so it
                    // reaches the same failure path.
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            // Stored before the data fields are read, so a later parse error still
                            // leaves "0" in place.
                            spUtil.putString("isInstall", "0");
                            JSONObject object = json.getJSONObject("data");
                            String service_qq = object.optString("service_qq");
                            String service_qq_group = object.optString("service_qq_group");
                            String qq_group_key = object.optString("qq_group_key");
                            String qq_and_group_switch = object.optString("qq_and_group_switch");
                            String service_kf = object.optString("service_kf");
                            String service_gzh = object.optString("service_gzh");
                            String service_phone = object.optString("service_phone");
                            String service_time = object.optString("service_time");
                            String service_email = object.optString("service_email");
                            String game_group_name = object.optString("game_group_name");
                            String open_redpack = object.optString("open_redpack");
                            String open_pfcoin = object.optString("open_pfcoin");
                            String open_idcheck = object.optString("open_idcheck");
                            String open_ball = object.optString("open_ball");
                            String onelogin_app_id = object.optString("onelogin_app_id");
                            String onelogin_h5_app_id = object.optString("onelogin_h5_app_id");
                            String gzh_qrcode = object.optString("gzh_qrcode");
                            String update_switch = object.optString("update_switch");
                            String force_update_switch = object.optString("force_update_switch");
                            String update_url = object.optString("update_url");
                            String activity_popup_switch = object.optString("activity_popup_switch");

                            // A field missing from the reply is read by optString as an empty
                            // string and saved that way; upDateApk later reads update_switch and
                            // update_url from these entries.
                            SdkManager.saveSdkConfig("service_qq", service_qq);
                            SdkManager.saveSdkConfig("service_qq_group", service_qq_group);
                            SdkManager.saveSdkConfig("qq_group_key", qq_group_key);
                            SdkManager.saveSdkConfig("qq_and_group_switch", qq_and_group_switch);
                            SdkManager.saveSdkConfig("service_kf", service_kf);
                            SdkManager.saveSdkConfig("service_gzh", service_gzh);
                            SdkManager.saveSdkConfig("service_phone", service_phone);
                            SdkManager.saveSdkConfig("service_time", service_time);
                            SdkManager.saveSdkConfig("service_email", service_email);
                            SdkManager.saveSdkConfig("game_group_name", game_group_name);
                            SdkManager.saveSdkConfig("open_ball", open_ball);
                            SdkManager.saveSdkConfig("open_redpack", open_redpack);
                            SdkManager.saveSdkConfig("open_pfcoin", open_pfcoin);
                            SdkManager.saveSdkConfig("open_idcheck", open_idcheck);
                            SdkManager.saveSdkConfig("onelogin_app_id", onelogin_app_id);
                            SdkManager.saveSdkConfig("onelogin_h5_app_id", onelogin_h5_app_id);
                            SdkManager.saveSdkConfig("gzh_qrcode", gzh_qrcode);
                            SdkManager.saveSdkConfig("update_switch", update_switch);
                            SdkManager.saveSdkConfig("force_update_switch", force_update_switch);
                            SdkManager.saveSdkConfig("update_url", update_url);
                            SdkManager.saveSdkConfig("activity_popup_switch", activity_popup_switch);
                            //渠道初始化
                            StatisticsImpl.getInstance().initChannel(context, object);
                            isUpdate = true;
                            setInitStatus(true);
                            sendInitSuccess();

                            //广告配置
                            JSONObject advert_info = object.optJSONObject("advert_info");
                            if (advert_info != null) {
                                JSONObject channel_info = advert_info.optJSONObject("channel_info");
                                String channel_name = channel_info.optString("channel_name");
                                String ad_appid = channel_info.optString("ad_appid");
                                String ad_appkey = channel_info.optString("ad_appkey");
                                String ad_appsecret = channel_info.optString("ad_appsecret");

                                JSONObject advert_type = advert_info.optJSONObject("advert_type");
                                String banner = advert_type.optString("banner");
                                String video = advert_type.optString("video");
                                String nativeX = advert_type.optString("native");
                                String insert_screen = advert_type.optString("insert_screen");


                                SdkManager.saveSdkConfig("channel_name", channel_name);
                                SdkManager.saveSdkConfig("ad_appid", ad_appid);
                                SdkManager.saveSdkConfig("ad_appkey", ad_appkey);
                                SdkManager.saveSdkConfig("ad_appsecret", ad_appsecret);
                                SdkManager.saveSdkConfig("banner", banner);
                                SdkManager.saveSdkConfig("video", video);
                                SdkManager.saveSdkConfig("nativeId", nativeX);
                                SdkManager.saveSdkConfig("insert_screen", insert_screen);


                                // Only the channel named in this comparison gets its advert plugin
                                // initialised with the advert block; any other channel name just
                                // keeps the saved config.
                                if (channel_name.equals("topon")) {
                                    //topOn广告渠道
                                    PluginAdvertProxyImpl.getInstance().initChannel(context, advert_info);
                                }
                            }


                        } else {
                            String message = json.optString("message");
                            if (message != null && !TextUtils.isEmpty(message)) {
                                LogUtil.d(message);
                            }
                            SDK.getInstance().setInitStatus(false);
                            SDK.getInstance().sendResult(2, new JSONObject());
                        }

                    } else {
                        throw new JSONException("no state");
                    }

                } catch (IOException | JSONException e) {
                    // I/O or JSON errors while reading the reply take the same route as a bad
                    // state: the init status becomes false and code 2 is sent.
                    e.printStackTrace();
                    SDK.getInstance().setInitStatus(false);
                    SDK.getInstance().sendResult(2, new JSONObject());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure:" + t.toString());
                // A network failure reissues the activation request from inside its own callback,
                // so each failure leads to another attempt.
                active(context);

            }
        });

    }

    //配置悬浮球内容
    public void preFloatBallContent() {
        // On state "1" the data url is stored in ConstantUtil.FLOAT_BALLINDEX. A missing url makes
        // getString throw inside the try, which is logged and leaves the old value; other states
        // and network failures change nothing.
        HttpClientUtils.getInstance().showFloatBallUrl(DeviceUtil.getVersionName(), new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    String data = body.string();
                    JSONObject json = new JSONObject(data);
                    String state = json.optString("state");
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            JSONObject object = json.getJSONObject("data");
                            ConstantUtil.FLOAT_BALLINDEX = object.getString("url");
                        } else {
                            String message = json.optString("message");
                            if (message != null && !TextUtils.isEmpty(message)) {
                                LogUtil.d(message);
                            }

                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure" + t.toString());


            }
        });
    }

    @Override
    public void login() {
        // There are three cases. After a successful activation, login goes to the update check.
        // While initialisation is pending, it retries itself after one second on a Handler of the
        // calling thread. With neither flag set, as after a failed activation, the call does
        // nothing.
        if (isUpdate) {
            upDateApk();
        } else if (shouldBeInit) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            }, 1000);
        }
    }

    public void upDateApk() {
        String update_url = SdkManager.readSdkConfig("update_url");
        String update_switch = SdkManager.readSdkConfig("update_switch");
        // The download dialog opens only when update_switch is "1" and update_url is not the text
        // "null". Otherwise, or when the download reports failure, show is called instead.
        if (update_switch.equals("1") && !update_url.equals("null")) {
            //更新包
            DownloadDialog downloadDialog = new DownloadDialog();
            downloadDialog.showDialog(mActivity, update_url, new SdkCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onSuccess(JSONObject data) {
                }

                @Override
                public void onFail() {
                    show();
                }

                @Override
                public void onFail(JSONObject data) {
                }
            });
        } else {
            show();
        }
    }

    public void show() {
        //不需要更新
        showXYYXActivity(mActivity, 33, null);
    }

    @Override
    public void Account() {
        // Same launch path as show, with tag 40.
        showXYYXActivity(mActivity, 40, null);
    }


    private void showXYYXActivity(Activity activity, int tag, String fragmentTag) {
        // Starts the SDK activity by class name within the game's own package. The tag goes in
        // both as an extra and as the request code, so onActivityResult sees the same number.
        // CLEAR_TOP closes any activities stacked above an existing instance.
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "com.sdk.leoapplication.view.activity.ZRYXActivity");
        intent.putExtra("SHOW_TAG_FRAGMENT", tag);
        intent.putExtra("ACTIVITY_SEND_DATA", fragmentTag);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, tag);
    }

    @Override
    public void pay(PayParam payParam) {
        // The payment dialog is built from the SDK's current activity alone.
        Activity activity = SDK.getInstance().getActivity();
        new PayNewDialog(activity).show();
    }

    @Override
    public void role(String action, RoleParam roleParam) {
        // The action string selects the handling. "create" records the role and arms a one-shot
        // red-packet check; "level" and "levelup" report the level and upload red-packet type "1";
        // "enter" reports entry and triggers the floating ball, red-packet, red-code and VIP
        // follow-ups. Any other action is ignored.
        if ("create".equals(action)) {
            createRole(roleParam);
            firstEntry = true;
        } else if ("level".equals(action) || "levelup".equals(action)) {
            roleUpLevel(roleParam);
            ShowRedPacketIcon.getInstance().uploadRedPacketType("1");
        } else if ("enter".equals(action)) {
            enterGame(roleParam);
            // On every enter, the floating ball dialog is shown and immediately dismissed on the
            // UI thread.
            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //初始化悬浮球
                    FloatBallDialog floatBallDialog = new FloatBallDialog(SDK.getInstance().getActivity(), "entry");
                    floatBallDialog.show();
                    floatBallDialog.dismiss();

                }
            });
            // firstEntry is set only by a create, so red-packet polling starts only on the first
            // enter after a role was created in this process.
            if (firstEntry) {
                firstEntry = false;
                showRedPocket(roleParam.getServerId(), roleParam.getRoleId());
            }

            showRedCode(roleParam);

            isShowVip(roleParam);
        }
    }

    public void createRole(RoleParam roleParam) {
        // Keeps the parameters, then reports the event to the statistics plugin and to
        // EventController; enterGame and roleUpLevel follow the same pattern with their own event
        // names.
        mCreateRoleParam = roleParam;
        StatisticsImpl.getInstance().setGameEvent(mCreateRoleParam, "createRole");
        EventController.postSdkEvent("create", mCreateRoleParam);
    }

    public void enterGame(RoleParam roleParam) {
        mEnterRoleParam = roleParam;
        StatisticsImpl.getInstance().setGameEvent(mEnterRoleParam, "enterGame");
        EventController.postSdkEvent("enter", mEnterRoleParam);
    }

    public void roleUpLevel(RoleParam roleParam) {
        mLevelRoleParam = roleParam;
        StatisticsImpl.getInstance().setGameEvent(mLevelRoleParam, "roleUpLevel");
        EventController.postSdkEvent("levelup", mLevelRoleParam);
    }

    //    红码认证
    public void showRedCode(RoleParam roleParam) {
        showRedCode = false;

        // Without a logged-in user no request is sent, and only the flag reset above takes effect.
        UserInfo user = SDK.getInstance().getUserInfo();
        if (user != null) {
            // On state "1", tips_details is saved as a JSON string config entry. Then, on the UI
            // thread, the floating ball's red and VIP marks are set from is_show_tips and
            // vip_certification, where only "1" turns a mark on.
            HttpClientUtils.getInstance().showTips(roleParam, user.getUserId(), user.getSdkToken(), new HttpClientUtils.HttpClientCallback() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    try {
                        String data = body.string();
                        JSONObject json = new JSONObject(data);
                        String state = json.optString("state");
                        if (!TextUtils.isEmpty(state)) {
                            if (state.equals("1")) {

                                JSONObject object = json.getJSONObject("data");
                                final String isShowTips = object.optString("is_show_tips");

                                // getJSONObject throws if tips_details is absent, which skips the
                                // save and the UI update; absent text fields read as empty strings
                                // and so count as not "1".
                                JSONObject tips_details = object.getJSONObject("tips_details");
                                final String vipCertification = tips_details.optString("vip_certification");

                                SdkManager.saveSdkConfig("tips_details", tips_details.toString());

                                SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FloatBallView floatBallView = SDK.getInstance().getFloatBallView();
                                        // The marks are set only if a view was registered through
                                        // setFloatBallView; the dialog show-and-dismiss below runs
                                        // either way.
                                        if (floatBallView != null) {
                                            //判断是否去认证
                                            if (isShowTips.equals("1")) {
                                                floatBallView.redShow(true);
                                            } else {
                                                floatBallView.redShow(false);
                                            }
                                            //判断是否是大v
                                            if (vipCertification.equals("1")) {
                                                floatBallView.vipShow(true);
                                            } else {
                                                floatBallView.vipShow(false);
                                            }

                                        }

                                        FloatBallDialog floatBallDialog = new FloatBallDialog(SDK.getInstance().getActivity(),2, "aaa", true);
                                        floatBallDialog.show();
                                        floatBallDialog.dismiss();

                                    }
                                });

                            } else {
                                String message = json.optString("message");
                                if (!TextUtils.isEmpty(message) && message != null) {
                                    LogUtil.d(message);
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }


    //    大v服务信息
    public void isShowVip(RoleParam roleParam) {
        // Needs a logged-in user; on state "1" the reply is stored through SDK.setVipInfo, with
        // is_show taken from the outer data object.
        final UserInfo user = SDK.getInstance().getUserInfo();
        if (user != null) {
            HttpClientUtils.getInstance().showVipInfo(roleParam, user.getSdkToken(), new HttpClientUtils.HttpClientCallback() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    try {
                        String data = body.string();
                        JSONObject json = new JSONObject(data);
                        String state = json.optString("state");
                        if (!TextUtils.isEmpty(state)) {
                            if (state.equals("1")) {
                                JSONObject object = json.getJSONObject("data");
                                String is_show = object.optString("is_show");
                                JSONObject vip_kefu_info = object.optJSONObject("vip_kefu_info");
                                // A missing vip_kefu_info block is replaced by an empty object, so
                                // the four fields become empty strings instead of the reply
                                // failing.
                                if (vip_kefu_info == null) {
                                    vip_kefu_info = new JSONObject();
                                }
                                String vip_kefu_qq = vip_kefu_info.optString("vip_kefu_qq");
                                String vip_kefu_weixin = vip_kefu_info.optString("vip_kefu_weixin");
                                String total_pay = vip_kefu_info.optString("total_pay");
                                String vip_reach_money = vip_kefu_info.optString("vip_reach_money");

                                VipInfo vipInfo = new VipInfo();
                                vipInfo.setIs_show(is_show);
                                vipInfo.setVip_kefu_qq(vip_kefu_qq);
                                vipInfo.setVip_kefu_weixin(vip_kefu_weixin);
                                vipInfo.setTotal_pay(total_pay);
                                vipInfo.setVip_reach_money(vip_reach_money);

                                SDK.getInstance().setVipInfo(vipInfo);

                            } else {
                                String message = json.optString("message");
                                if (!TextUtils.isEmpty(message) && message != null) {
                                    LogUtil.d(message);
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }

    //登录上报领红包

    //判断创建角色
    private static boolean firstEntry = false;

    private void showRedPocket(final String serverID, final String roleID) {

        // The first request waits 6 to 10 whole seconds: Math.random() * 5 + 6 lies in [6, 11) and
        // the cast truncates, so a random value of 0.73 gives 9.65 and then 9. Each run picks a
        // fresh delay the same way, on a Handler of the calling thread.
        int min = 6;
        int max = 10;
        int firstDelay = (int) (Math.random() * (max - min + 1) + min);
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                int nextDelay = (int) (Math.random() * (max - min + 1) + min);
                // Starting from 3, runs one to three each send a request and the fourth run stops
                // polling, unless a reply stops it earlier.
                if (counter == 0) {
                    stopChecking();
                    return;
                }
                counter--;
                UserInfo user = SDK.getInstance().getUserInfo();
                HttpClientUtils.getInstance().createRoleRedPack(serverID, roleID, user.getSdkToken(), new HttpClientUtils.HttpClientCallback() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        ResponseBody body = response.body();
                        if (body == null) {
                            return;
                        }
                        try {
                            String data = body.string();
                            JSONObject json = new JSONObject(data);
                            String state = json.optString("state");
                            if (!TextUtils.isEmpty(state)) {
                                if (state.equals("1")) {
                                    // With open_redpack "0", a successful reply is ignored and
                                    // polling goes on. Otherwise a data object fills title and
                                    // note, ends polling and shows the dialog on the UI thread.
                                    if (SdkManager.readSdkConfig("open_redpack").equals("0")) {
                                        return;
                                    }
                                    JSONObject object = json.optJSONObject("data");
                                    if (object != null) {
                                        title = object.optString("name");
                                        note = object.optString("note");
                                        counter = 0;
                                        stopChecking();
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                RedPacketDialog redPacketDialog = new RedPacketDialog();
                                                redPacketDialog.showDialog(SDK.getInstance().getActivity(), title, note);
                                            }
                                        });
                                    }
                                } else {
                                    // A non-success state or a network failure ends polling at
                                    // once; a parse error does not, so the next scheduled run
                                    // still goes out.
                                    String message = json.optString("message");
                                    if (message != null && !TextUtils.isEmpty(message)) {
                                        LogUtil.d(message);
                                    }
                                    stopChecking();
                                }
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtil.d("onResponse,onFailure" + t.toString());
                        stopChecking();

                    }
                });
                // Rescheduled right after sending, without waiting for the reply; a reply that
                // stops polling removes this pending run.
                handler.postDelayed(this, nextDelay * 1000);
            }
        };
        handler.postDelayed(runnable, firstDelay * 1000);
    }

    private void stopChecking() {
        // Removes any pending run, then drops both references; a second call finds null fields and
        // only clears them again.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        handler = null;
        runnable = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for the install request code reopens the SDK activity through show; every
        // result, including that one, is also passed to ShowCameraDialog.
        if (requestCode == DownloadDialog.installApkCode) {
            show();
        }
        Activity mActivity = SDK.getInstance().getActivity();
        ShowCameraDialog.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to the superclass first, then to ShowCameraDialog with the current activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Activity mActivity = SDK.getInstance().getActivity();
        ShowCameraDialog.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }

    @Override
    public void advertingShow(String type, SdkAdCallBack callBack) {
        LogUtils.w("adType:" + type);
        // Type codes: "0" is banner, "1" interstitial, "2" interstitial video and "3" video; any
        // other string, empty included, falls through to native.
        if (type.equals("0")) {
            PluginAdvertProxyImpl.getInstance().showBannerAd(callBack);
        } else if (type.equals("1")) {
            PluginAdvertProxyImpl.getInstance().showInterstitialAd(callBack);
        } else if (type.equals("2")) {
            PluginAdvertProxyImpl.getInstance().showInterstitialVideoAd(callBack);
        } else if (type.equals("3")) {
            PluginAdvertProxyImpl.getInstance().showVideoAd(callBack);
        } else {
            PluginAdvertProxyImpl.getInstance().showNativeAd(callBack);
        }
    }

    @Override
    public void advertingShow(String type, int width, int height, SdkAdCallBack callBack) {
        // Same codes as above, but width and height reach only the banner, interstitial and native
        // calls; the two video types ignore them.
        if (type.equals("0")) {
            PluginAdvertProxyImpl.getInstance().showBannerAd(width, height, callBack);
        } else if (type.equals("1")) {
            PluginAdvertProxyImpl.getInstance().showInterstitialAd(width, height, callBack);
        } else if (type.equals("2")) {
            PluginAdvertProxyImpl.getInstance().showInterstitialVideoAd(callBack);
        } else if (type.equals("3")) {
            PluginAdvertProxyImpl.getInstance().showVideoAd(callBack);
        } else {
            PluginAdvertProxyImpl.getInstance().showNativeAd(width, height, callBack);
        }

    }

    @Override
    public void adCloseBanner() {
        PluginAdvertProxyImpl.getInstance().closeBannerAd();
    }
}
