/*
 * Reports SDK analytics events through HttpClientUtils, which builds the requests from the
 * UserInfo and RoleParam it is given. Each reply is handled the same way: a null body is ignored,
 * the JSON is logged, and "state" equal to "1" is logged as success, anything else with the
 * server's message. Results never reach the caller; transport and parse failures are only logged.
 */
package com.sdk.leoapplication.controller;

import android.text.TextUtils;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.util.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class EventController {

    /**
     * Requires a logged-in user; otherwise it logs the reason and sends nothing.
     */
    public static void postSdkEvent(String event, RoleParam roleParam) {
        UserInfo userInfo = SDK.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.d("EVENT:" + event + ",日志数据上报失败：用户尚未登录！");
            return;
        }
        // userInfo is non-null here; roleParam is handed over as given.
        HttpClientUtils.getInstance().reportRole(
                userInfo,
                roleParam,
                event,
                new HttpClientUtils.HttpClientCallback() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit gives a null body for non-2xx replies, so those return without
                        // any log.
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            return;
                        }
                        try {
                            // string() consumes the body; it cannot be read a second time.
                            String responseString = responseBody.string();
                            JSONObject resultJson = new JSONObject(responseString);
                            // Example: {"state":"1"} logs success, while a reply with no "state"
                            // key gets only its raw JSON logged.
                            String state = resultJson.optString("state");
                            LogUtil.d(resultJson.toString());
                            if (!TextUtils.isEmpty(state)) {
                                if (state.equals("1")) {
                                    LogUtil.d("EVENT:" + event + ",日志数据上报成功");
                                } else {
                                    String message = resultJson.optString("message");
                                    LogUtil.d("EVENT:" + event + ",日志数据上报失败：" + message);
                                }
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network errors and cancelled calls are only logged.
                        LogUtil.d("EVENT:" + event + ",日志数据上报异常：" + t.toString());
                    }
                });
    }

    public static void postSdkEvent(String event, RoleParam roleParam, Map<String, String> eventParam) {
        // Delegates with an empty pointName.
        postSdkEvent(event, "", roleParam, eventParam);
    }

    public static void postSdkEvent(String event, String pointName, RoleParam roleParam, Map<String, String> pointParam) {
        // Unlike the two-argument form, nothing is checked here: userInfo, roleParam and
        // pointParam go to HttpClientUtils.reportEvent even when null, so null handling rests with
        // that method.
        UserInfo userInfo = SDK.getInstance().getUserInfo();
        // The literal "event" is sent ahead of the caller's event name.
        HttpClientUtils.getInstance()
                .reportEvent(
                        userInfo,
                        roleParam,
                        "event",
                        event,
                        pointParam,
                        new HttpClientUtils.HttpClientCallback() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // Reply handling matches the role report above.
                                ResponseBody responseBody = response.body();
                                if (responseBody == null) {
                                    return;
                                }
                                try {
                                    String responseString = responseBody.string();
                                    JSONObject resultJson = new JSONObject(responseString);
                                    String state = resultJson.optString("state");
                                    LogUtil.d(resultJson.toString());
                                    if (!TextUtils.isEmpty(state)) {
                                        if (state.equals("1")) {
                                            LogUtil.d("EVENT:" + event + ",日志数据上报成功");
                                        } else {
                                            String message = resultJson.optString("message");
                                            LogUtil.d("EVENT:" + event + ",日志数据上报失败：" + message);
                                        }
                                    }
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Transport failures are only logged.
                                LogUtil.d("EVENT:" + event + ",日志数据上报异常：" + t.toString());
                            }
                        });
    }
}
