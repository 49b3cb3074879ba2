/*
 * Sends one tracking event to the server through HttpClientUtils.reportRole under the kind
 * "event". It merges the SDK-wide public parameters with the caller's pairs into one key-sorted
 * map and attaches the current user info and role. The server reply is only logged, and nothing is
 * returned or retried. The string constants name login and pay event identifiers.
 */
package com.sdk.leoapplication.util.uploadevent;

import android.text.TextUtils;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UploadEvent {

    /**
     * oppo上报event
     */
    public static final String OPPO_LOGIN = "oppo_data_login";
    public static final String OPPO_PAY = "oppo_data_pay";

    /**
     * vivo上报event
     */
    public static final String VIVO_LOGIN = "vivo_data_login";
    public static final String VIVO_PAY = "vivo_data_pay";


    /**
     * The caller supplies the event-specific pairs, and the map must not be null because its
     * entries are iterated directly.
     */
    public static void trackEventForParam(TreeMap<String,String> map) {

        // User info and role are read at call time and passed on as they are, even if null.
        UserInfo userInfo = SDK.getInstance().getUserInfo();
        RoleParam roleParam = SDK.getInstance().getRoleParam();

        SdkManager instance = SdkManager.getInstance();
        TreeMap<String, String> params = new TreeMap<>();

        // Looping over a copied list reads a snapshot of the entries. Null or empty keys are
        // skipped, because a naturally ordered TreeMap throws on a null key.
        for (Map.Entry<String, String> entry : new ArrayList<>(instance.getPublicParams().entrySet())) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            params.put(entry.getKey(), entry.getValue());
        }


        // The caller's pairs are added second, so the caller wins on a shared key: public {a=1}
        // plus caller {a=2} sends a=2.
        for (Map.Entry<String, String> entry : new ArrayList<>(map.entrySet())) {
            if(TextUtils.isEmpty(entry.getKey())){
                continue;
            }

            params.put(entry.getKey(), entry.getValue());
        }
        HttpClientUtils.getInstance().reportRole(userInfo, roleParam, "event", params,
                new HttpClientUtils.HttpClientCallback() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // Retrofit gives a null body for unsuccessful responses, and in that case
                        // the callback returns without logging anything.
                        ResponseBody body = response.body();
                        if (body == null) {
                            return;
                        }
                        try {
                            String string = body.string();
                            JSONObject jsonObject = new JSONObject(string);
                            String status = jsonObject.optString("state");
                            LogUtil.d("track event jsonObject:" + jsonObject.toString());
                            // A state of "1" is logged as success, and any other non-empty state
                            // logs the server's message. A missing state leaves only the raw JSON
                            // log.
                            if (!TextUtils.isEmpty(status)) {
                                if (status.equals("1")) {
                                    LogUtil.d("Event日志数据上报成功");
                                } else {
                                    String msg = jsonObject.optString("message");
                                    LogUtil.d("Event上报在线数据失败，返回： " + msg);
                                }
                            }
                        } catch (IOException | JSONException e) {
                            // Read and parse errors are only printed, and no retry follows.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtil.d("[UploadEvent]上报在线数据失败，返回： " + t.toString());
                    }
                });
    }
}
