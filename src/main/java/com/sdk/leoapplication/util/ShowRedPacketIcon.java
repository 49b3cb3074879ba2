/*
 * Schedules a delayed red-packet check and, when the server answers with state 1, redraws the
 * float ball with its red-packet flag set. uploadRedPacketType sets the SDK-wide lock and posts
 * redPacketType to run five minutes later. Each response path of redPacketType clears the lock
 * again, so only one check is pending or in flight at a time. stopCounter drops any scheduled run
 * once a reply arrives.
 */
package com.sdk.leoapplication.util;

import android.os.Handler;
import android.text.TextUtils;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.view.floatball.FloatBallView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ShowRedPacketIcon {

    /**
     * Created on the first getInstance call, with no synchronization.
     */
    private static ShowRedPacketIcon instance;

    private Runnable runnable;
    private Handler handler;

    public static ShowRedPacketIcon getInstance() {
        if (instance == null) {
            instance = new ShowRedPacketIcon();
        }
        return instance;
    }

    /**
     * Calls made while the lock is set are dropped, so a later type is lost, not queued. new
     * Handler() binds to the calling thread's looper, so this must run on a thread that has one.
     * The delay is 5 × 60 × 1000 = 300000 ms.
     */
    public void uploadRedPacketType(String type) {
        if (!SDK.getInstance().isIslock()) {
            SDK.getInstance().setIslock(true);
                int delay = 5 * 60 * 1000;//设置延迟执行时间
                handler = new Handler();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        redPacketType(type);
                    }
                };
                handler.postDelayed(runnable, delay);
        }
    }

    /**
     * Removes the pending run, if any, and clears both references so the next uploadRedPacketType
     * builds fresh ones.
     */
    private void stopCounter() {

        if (handler != null) {
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }
        handler = null;
        runnable = null;
    }

    /**
     * Can also be called directly, without the delay. Without a RoleParam, meaning the game has
     * not been entered yet, it logs and releases the lock.
     */
    public void redPacketType(String packetType) {
        RoleParam roleParam = SDK.getInstance().getRoleParam();
        if (roleParam == null) {
            LogUtil.d("redPacketType请先进入游戏");
            SDK.getInstance().setIslock(false);
            return;
        }

        UserInfo userInfo = SDK.getInstance().getUserInfo();
        // The request carries the role, the packet type and the user's sdk_token from the stored
        // UserInfo.
        HttpClientUtils.getInstance().showRedPack(roleParam, packetType, userInfo.getSdkToken(), new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (null == body) {
                    SDK.getInstance().setIslock(false);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body.string());
                    String state = jsonObject.optString("state");
                    if (TextUtils.isEmpty(state)) {
                        SDK.getInstance().setIslock(false);
                        return;
                    }
                    if (state.equals("1")) {


                        // View changes run on the activity's UI thread: hide and then show
                        // redisplays the float ball, and setShowRedPacket then sets the red-packet
                        // flag.
                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FloatBallView.getInstance(SDK.getInstance().getActivity()).hide();
                                FloatBallView.getInstance(SDK.getInstance().getActivity()).show();
                                FloatBallView.setShowRedPacket(true);
                            }
                        });

                        stopCounter();
                        SDK.getInstance().setIslock(false);

                    } else {
                        // Any other state logs the server message, if there is one, and ends the
                        // check the same way as success, but with no UI change.
                        String message = jsonObject.optString("message");
                        if (null != message && !TextUtils.isEmpty(message)) {
                            LogUtil.d(message);
                        }

                        stopCounter();
                        SDK.getInstance().setIslock(false);

                    }
                } catch (IOException e) {
                    // Read or parse errors release the lock, so a later uploadRedPacketType can
                    // schedule again.
                    e.printStackTrace();
                    SDK.getInstance().setIslock(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    SDK.getInstance().setIslock(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure" + t.toString());
                stopCounter();
                SDK.getInstance().setIslock(false);

            }
        });

    }

}
