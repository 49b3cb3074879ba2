/*
 * Verifies a partner login with the server and, on success, stores the returned account as the
 * SDK's current user. partnerLogin sends the caller's params through
 * HttpClientUtils.loginVerifyToken. Every failure, including an empty body, unreadable JSON or a
 * missing state, ends in callback.onFail plus SDK.sendResult with code 4. parserLogin runs before
 * callback.onSuccess, so the callback already sees the new UserInfo.
 */
package com.sdk.leoapplication.controller;

import android.text.TextUtils;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.util.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @explain 管理类
 */
public class SdkController {

    /**
     * A null params map returns at once, so no callback fires.
     */
    public static void partnerLogin(Map<String, String> params, final SdkCallback callback) {
        if (params == null) {
            return;
        }
        HttpClientUtils.getInstance().loginVerifyToken(params, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    // Retrofit gives a null body for non-2xx replies; wrapping the status code in
                    // an IOException, e.g. "HTTP 500", sends it through the common failure report.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    String responseString = responseBody.string();
                    JSONObject responseJson = new JSONObject(responseString);
                    String state = responseJson.optString("state");
                    // the response carries login tokens, so only the state is logged
                    LogUtil.w("partnerLogin:" + state);
                    // Only state "1" counts as success; a missing state throws below, so it is
                    // also reported through onFailure.
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            JSONObject data = responseJson.optJSONObject("data");
                            // A success reply without a data object is reported as a failure with
                            // code 4.
                            if (data != null) {
                                parserLogin(data);
                                callback.onSuccess(data);
                            }else{
                                data = new JSONObject();
                                data.put("msgPartnerLogin", "dataJsonObject为空");
                                callback.onFail(data);
                                SDK.getInstance().sendResult(4, data);
                            }
                        } else {
                            // The server reply, with msgPartnerLogin added when a message exists,
                            // goes to onFail and sendResult(4).
                            String message = responseJson.optString("message");
                            if (message != null && !TextUtils.isEmpty(message)) {
                                responseJson.put("msgPartnerLogin", "【partnerLogin】校验失败：" + message);
                            }
                            callback.onFail(responseJson);
                            SDK.getInstance().sendResult(4, responseJson);
                        }
                    } else {
                        throw new JSONException("no state");
                    }
                } catch (IOException | JSONException e) {
                    // Read and parse errors go into the same onFailure path as transport errors.
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    // Builds a fresh error object holding the throwable's text, then notifies the
                    // callback and sendResult(4).
                    JSONObject loginError = new JSONObject();
                    loginError.put("msgPartnerLogin", "【loginVerifyTokenError】校验失败：" + t.toString());
                    callback.onFail(loginError);
                    SDK.getInstance().sendResult(4, loginError);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the login data into a new UserInfo and replaces the SDK's current user; a missing
     * string key becomes an empty string and a missing user_type becomes 0.
     */
    private static void parserLogin(JSONObject data) {
        String userId = data.optString("user_id");
        String userName = data.optString("username");
        String nickName = data.optString("nick_name");
        String token = data.optString("token");
        String sdkToken = data.optString("sdk_token");
        String headImg = data.optString("head_img");
        int userType = data.optInt("user_type");
        String bindPhone = data.optString("bind_phone");
        String phone = data.optString("phone");
        String eMail = data.optString("email");
        String qq = data.optString("qq");
        String weixin = data.optString("weixin");
        String trueName = data.optString("truename");
        String idNo = data.optString("idno");
        UserInfo tempUserInfo = new UserInfo();
        tempUserInfo.setUserId(userId);
        tempUserInfo.setUserName(userName);
        tempUserInfo.setNickName(nickName);
        tempUserInfo.setToken(token);
        tempUserInfo.setSdkToken(sdkToken);
        tempUserInfo.setHeadImg(headImg);
        tempUserInfo.setUserType(userType);
        tempUserInfo.setBindPhone(bindPhone);
        tempUserInfo.setPhone(phone);
        tempUserInfo.seteMail(eMail);
        tempUserInfo.setQq(qq);
        tempUserInfo.setWeixin(weixin);
        tempUserInfo.setTrueName(trueName);
        tempUserInfo.setIdNo(idNo);
        SDK.getInstance().setUserInfo(tempUserInfo);
    }
}
