/*
 * Reports that the logged-in player's role is still online, once every minTime milliseconds, for
 * as long as the service runs. startService does nothing once a start command has been handled.
 * Above KITKAT_WATCH, onStartCommand starts a worker thread that sleeps and then posts a report,
 * in a loop. On older levels a repeating RTC_WAKEUP alarm re-delivers the start intent each
 * interval, and every delivery posts one report directly. onDestroy clears both flags, stopService
 * stops the service or cancels the alarm to match the start path, and a report is skipped while
 * the SDK holds no user or no entered role.
 */
package com.sdk.leoapplication.tipsOnline;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AlarmService extends Service{

    /**
     * 3 * 100 * 1000 = 300,000 ms, or five minutes; it is both the worker thread's sleep and the
     * alarm's repeat interval.
     */
    private static Long minTime = 3 * 100 * 1000L;

    /**
     * Set only when onStartCommand runs, so startService calls made before the first command is
     * delivered each send another start intent.
     */
    private static boolean isServiceStart = false;//标记是否开启提示在线上报
    /**
     * Volatile because onStartCommand and onDestroy write it on the main thread while the worker
     * thread reads it.
     */
    private volatile boolean pushThread = false;

    /**
     * 开启业务进程
     * @param context
     */
    public static void startService(Context context) {
        if (isServiceStart) {//判断服务是否已经启动，如果已经启动，则不做处理
            return;
        }
        try {
            Intent intent = new Intent(context, AlarmService.class);
            // onStartCommand acts only on the value "3"; any other or absent value leaves the
            // service idle.
            intent.putExtra("flags","3");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                context.startService(intent);
            } else {
                // stopService builds an equal PendingIntent (same component, request code 0;
                // intent matching ignores extras), so its alarm.cancel removes this alarm.
                PendingIntent pending = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), minTime, pending);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopService(Context context){
        Intent intent = new Intent(context, AlarmService.class);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            context.stopService(intent);
        } else {
            PendingIntent pending = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pending);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent,  int flags,int startId) {
        // Marked before the intent is read, so even an intent with no usable flag blocks later
        // startService calls until onDestroy.
        isServiceStart = true;
        try {
            // A null intent throws here and lands in the catch, so no reporting starts for that
            // command.
            String flag = intent.getStringExtra("flags");
            if (flag != null) {
                if (flag.equals("3")) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                        getPushThread();
                    } else {
                        getHttp();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void getPushThread(){
        pushThread =true;
        new Thread(new Runnable(){
                @Override
                public void run() {
                    while(pushThread){
                        try {
                            // Sleeps before the first report, so the first one goes out five
                            // minutes after start.
                            Thread.sleep(minTime);
                            // Checked again after waking so a service destroyed during the sleep
                            // sends no further report and the loop then ends.
                            if(pushThread)
                            {
                                getHttp();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }).start();

    }

    private void getHttp() {
        sendPlayInfo();
    }

    /**
     * 提示在线上报
     */
    public void sendPlayInfo() {
        // Read fresh on every report so a login or role change is picked up on the next interval.
        UserInfo userInfo = SDK.getInstance().getUserInfo();
        RoleParam roleParam = SDK.getInstance().getEnterRoleParam();
        if (userInfo == null || roleParam == null) {
            return;
        }
        HttpClientUtils.getInstance().tipsOnline(userInfo,roleParam,"auto", new HttpClientUtils.HttpClientCallback() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        return;
                    }
                    String responseString = null;
                    try {
                        responseString = responseBody.string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        String state = jsonObject.optString("state");
                        if (!TextUtils.isEmpty(state) && !state.equals("1")) {
                            String message = jsonObject.optString("message");
                        }
                    } catch (IOException|JSONException e) {
                        e.printStackTrace();
                    }

                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
    }

    @Override
    public void onDestroy() {
        // Clearing pushThread ends the worker loop after its current sleep; clearing
        // isServiceStart lets startService launch again.
        pushThread = false;
        isServiceStart = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
