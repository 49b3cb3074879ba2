/*
 * Sends analytics and ad-action reports to the server and returns no result to the caller. Each
 * public method reads the current user from SDK, builds a Retrofit service from RetrofitClient
 * with a fixed base URL, adds SdkManager's public parameters and enqueues the call asynchronously.
 * Every response handler has the same shape: skip a null body, parse the body as JSON, log it,
 * then log success when "state" is "1" and the server's message otherwise. Transport and parse
 * failures are only logged, so a caller cannot tell whether a report arrived.
 */
package com.sdk.leoapplication.controller;

import android.text.TextUtils;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.util.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdvertActionController {

    /**
     * Reports an event with user and role details through reportRole; with no logged-in user it
     * logs the reason and returns before any request is built.
     */
    public static void postAdEvent(String event, RoleParam roleParam) {
        UserInfo userInfo = SDK.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.d("EVENT:" + event + ",日志数据上报失败：用户尚未登录！");
            return;
        }
        SdkManager sdkManager = SdkManager.getInstance();
        RetrofitClient.getInstance("https://sdk.example/").create(Apis.class)
                .reportRole(
                        userInfo.getUserId(),
                        userInfo.getUserName(),
                        roleParam.getRoleId(),
                        roleParam.getRoleName(),
                        roleParam.getRoleLevel(),
                        roleParam.getServerId(),
                        roleParam.getServerName(),
                        event,
                        sdkManager.getPublicParams())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit gives a null body for non-2xx replies, so server errors end
                        // here with nothing logged.
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            return;
                        }
                        try {
                            // string() reads the whole body and closes it, so the body can be
                            // consumed only once.
                            String responseString = responseBody.string();
                            JSONObject resultJson = new JSONObject(responseString);
                            // optString returns an empty string when "state" is absent, so such a
                            // reply only has its raw JSON logged. Example:
                            // {"state":"0","message":"bad"} logs a failure line ending in "bad".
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
                            // An unreadable body or invalid JSON only prints a stack trace;
                            // nothing else is reported.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network errors and cancelled calls arrive here and are only logged.
                        LogUtil.d("EVENT:" + event + ",日志数据上报异常：" + t.toString());
                    }
                });
    }

    public static void postAdEvent(String eventName, RoleParam roleParam, Map<String, String> eventParam) {
        // Delegates with an empty pointName.
        postAdEvent(eventName, "", roleParam, eventParam);
    }

    public static void postAdEvent(String eventName, String pointName, RoleParam roleParam, Map<String, String> eventParam) {
        // Picks one of three request shapes by which arguments are null; the user is needed only
        // for the first shape.
        UserInfo userInfo = SDK.getInstance().getUserInfo();
        if (eventParam != null && roleParam != null && userInfo != null) {
            SdkManager sdkManager = SdkManager.getInstance();
            // Full form with user, role and event map all present: the eleven-argument reportEvent
            // sends user id and name, the role and server fields, the literal "event", then the
            // caller's eventName and map.
            RetrofitClient.getInstance("https://sdk.example/").create(Apis.class)
                    .reportEvent(
                            userInfo.getUserId(),
                            userInfo.getUserName(),
                            roleParam.getRoleId(),
                            roleParam.getRoleName(),
                            roleParam.getRoleLevel(),
                            roleParam.getServerId(),
                            roleParam.getServerName(),
                            "event",
                            eventName,
                            eventParam,
                            sdkManager.getPublicParams())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Same handling as in the role report above: a null body returns
                            // silently and only state "1" is logged as success.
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
                                        LogUtil.d("EVENT:" + eventName + ",日志数据上报成功");
                                    } else {
                                        String message = resultJson.optString("message");
                                        LogUtil.d("EVENT:" + eventName + ",日志数据上报失败：" + message);
                                    }
                                }
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            LogUtil.d("EVENT:" + eventName + ",日志数据上报异常：" + t.toString());
                        }
                    });
        } else if (eventParam == null && roleParam == null) {
            // Both event map and role are null: only the literal "event", the event name and
            // public params are sent, so no logged-in user is required.
            SdkManager sdkManager = SdkManager.getInstance();
            RetrofitClient.getInstance("https://sdk.example/").create(Apis.class)
                    .reportEvent("event", eventName, sdkManager.getPublicParams())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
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
                                        LogUtil.d("EVENT:" + eventName + ",日志数据上报成功");
                                    } else {
                                        String message = resultJson.optString("message");
                                        LogUtil.d("EVENT:" + eventName + ",日志数据上报失败：" + message);
                                    }
                                }
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            LogUtil.d("EVENT:" + eventName + ",日志数据上报异常：" + t.toString());
                        }
                    });
        } else if (eventParam != null && roleParam == null) {
            // Event map without a role: the map is sent with no user or role fields, again with no
            // login needed. Any other mix, such as a role with a null map, or both present while
            // no user is logged in, sends nothing and logs nothing.
            SdkManager sdkManager = SdkManager.getInstance();
            RetrofitClient.getInstance("https://sdk.example/").create(Apis.class)
                    .reportEvent("event", eventName, eventParam, sdkManager.getPublicParams())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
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
                                        LogUtil.d("EVENT:" + eventName + ",日志数据上报成功");
                                    } else {
                                        String message = resultJson.optString("message");
                                        LogUtil.d("EVENT:" + eventName + ",日志数据上报失败：" + message);
                                    }
                                }
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            LogUtil.d("EVENT:" + eventName + ",日志数据上报异常：" + t.toString());
                        }
                    });
        }
    }

    /**
     * Reports an ad action named by actionName for adId, sending the user's sdk token in place of
     * user id and name; without a logged-in user it logs and returns.
     */
    public static void postAdAction(String actionName, String adId) {
        UserInfo userInfo = SDK.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.d("AdAction:广告行为日志上报失败：用户尚未登录！");
            return;
        }
        SdkManager sdkManager = SdkManager.getInstance();
        RetrofitClient.getInstance("https://sdk.example/").create(Apis.class)
                .advertActionLog(actionName, adId, userInfo.getSdkToken(), sdkManager.getPublicParams())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A null body from a non-2xx reply returns without logging.
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            return;
                        }
                        try {
                            String responseString = responseBody.string();
                            JSONObject resultJson = new JSONObject(responseString);
                            String state = resultJson.optString("state");
                            LogUtil.d(resultJson.toString());
                            // These log lines carry only the AdAction prefix, not the action name
                            // or ad id.
                            if (!TextUtils.isEmpty(state)) {
                                if (state.equals("1")) {
                                    LogUtil.d("AdAction:广告行为日志上报成功");
                                } else {
                                    String message = resultJson.optString("message");
                                    LogUtil.d("AdAction:广告行为日志上报失败：" + message);
                                }
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failures are only logged.
                        LogUtil.d("AdAction:广告行为日志上报异常：" + t.toString());
                    }
                });
    }
}
