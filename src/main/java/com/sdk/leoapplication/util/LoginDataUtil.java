/*
 * Turns a successful login response into SDK session state. saveDataJsonObject reads the "data"
 * object, builds a UserInfo and hands it to SDK, writes the username, password, token and user id
 * through SpUtil, stores a UserData row through DbHelper and turns auto-login on. It then reports
 * the login to statistics, starts AlarmService and saves a sorted query string as the "paramUrl"
 * SDK config. When an ID number is present it also sends an upload request whose reply is only
 * logged. jointURL and mapToStr build the query strings, and a final EventBus EnterGameMessage
 * announces the user once all this state is in place.
 */
package com.sdk.leoapplication.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.gz.lib.LogUtils;
import com.gz.lib.StringUtils;
import com.sdk.leoapplication.ConstantUtil;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.EnterGameMessage;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.tipsOnline.AlarmService;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.util.sql.UserData;

import java.io.IOException;
import java.util.Iterator;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LoginDataUtil {


    /**
     * type decides what goes into the database: "oneLogin" and "token_login" save an empty
     * password, while "NORMAL" saves loginPassword. A null or blank loginPassword is written to
     * preferences as an empty string.
     */
    public static void saveDataJsonObject(JSONObject jsonObject, SpUtil spUtil, String type, String loginPassword) {
        Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        //以下为用户登录成功信息
        JSONObject data = jsonObject.optJSONObject("data");
        LogUtils.w(data);

        // When the response has no data object the method does nothing further: no user is set,
        // nothing is stored or reported, and no event is posted.
        if (data != null) {
            // The float-ball URL is FLOAT_BALLINDEX followed by every key of data as key=value,
            // then the public params. Example: data {user_id:7, token:t} and params {a:1} give
            // BASE?user_id=7&token=t&a=1&, with data keys in JSONObject iteration order, params in
            // sorted key order and values appended as they are.
            ConstantUtil.FLOATBALLINDEX=jointURL(ConstantUtil.FLOAT_BALLINDEX,data)+"&"+mapToStr(SdkManager.getInstance().getPublicParams());
            // optString returns an empty string for a missing key, so every field read below is
            // non-null.
            String userId = data.optString("user_id");//用户返回的用户id
            String userName = data.optString("username");//玩家输入的账号/或者返回的用户名
            String nickName = data.optString("nick_name");//返回的用户昵称
            String token = data.optString("token");//返回的用户token登录凭证
            String sdkToken = data.optString("sdk_token");//返回的用户sdk_token
            String headImg = data.optString("head_img");//返回的用户头像
            String userType = data.optString("user_type");//返回的用户类型
            String bindPhone = data.optString("bind_phone");//返回的用户绑定手机
            String phone = data.optString("phone");//返回的用户手机
            String email = data.optString("email");//返回的用户绑定邮箱
            String qq = data.optString("qq");//返回的用户QQ
            String weixin = data.optString("weixin");//返回的用户微信
            String trueName = data.optString("truename");//返回的用户真实姓名
            String idNo = data.optString("idno");//返回的用户身份证
            String bind_phone_popup = data.optString("bind_phone_popup");
            String is_yearcard = data.optString("is_yearcard");
            String yearcard_popup = data.optString("yearcard_popup");


            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(userId);
            userInfo.setUserName(userName);
            userInfo.setNickName(nickName);
            userInfo.setToken(token);
            userInfo.setSdkToken(sdkToken);
            userInfo.setHeadImg(headImg);
            // user_type is read twice: here as an int, where optInt gives 0 when the value is
            // missing or not numeric, and above as the raw string used for UserData.
            userInfo.setUserType(data.optInt("user_type"));
            userInfo.setBindPhone(bindPhone);
            userInfo.setPhone(phone);
            userInfo.seteMail(email);
            userInfo.setQq(qq);
            userInfo.setWeixin(weixin);
            userInfo.setTrueName(trueName);
            userInfo.setIdNo(idNo);
            userInfo.setBind_phone_popup(bind_phone_popup);
            userInfo.setIs_yearcard(is_yearcard);
            userInfo.setYearcard_popup(yearcard_popup);
            SDK.getInstance().setUserInfo(userInfo);

            LogUtils.w("userName:" + userName, "password:******", "token:" + sdkToken, "userId:" + userId);
            //保存到本地
            spUtil.putString(SDKConstantUtil.LOCAL_STORAGE_USERNAME, userName);
            // isSpace treats a null or whitespace-only password as absent and stores "" instead.
            spUtil.putString(SDKConstantUtil.LOCAL_STORAGE_PASSWORD, StringUtils.isSpace(loginPassword) ? "" : loginPassword);
            spUtil.putString(SDKConstantUtil.LOCAL_STORAGE_TOKEN, sdkToken);
            spUtil.putString(SDKConstantUtil.LOCAL_STORAGE_USER_ID, userId);

            UserData userData = null;
            if (type.equals("oneLogin")
                    || type.equals("token_login")) {
                userData = new UserData(userId, sdkToken, userType, userName, "");
            }
            // 账号登录需要保存密码
            if (type.equals("NORMAL")) {
                userData = new UserData(userId, sdkToken, userType, userName, loginPassword);
            }

            DbHelper.getInstance().save(userData);
            SDK.getInstance().setAutoLogin(true);

            StatisticsImpl.getInstance().setLoginSuccess(userId);

            AlarmService.startService(SDK.getInstance().getApplication());

            // TreeMap sorts its keys, so paramUrl always lists game_pkg, partner_id, token,
            // user_id in that order, and a key with a null value is left out. Example: p, 2, t, 7
            // give game_pkg=p&partner_id=2&token=t&user_id=7&, keeping the trailing ampersand. The
            // token here is the "token" field, not sdk_token.
            TreeMap<String, String> map = new TreeMap<>();
            map.put(SDKConstantUtil.SDK_PARTNER_ID, SdkManager.readSdkConfig(SDKConstantUtil.SDK_PARTNER_ID));
            map.put(SDKConstantUtil.SDK_GAME_PKG, SdkManager.readSdkConfig(SDKConstantUtil.SDK_GAME_PKG));
            map.put("user_id", userInfo.getUserId());
            map.put(SDKConstantUtil.ORDER_TOKEN, userInfo.getToken());
            StringBuilder content = new StringBuilder();
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (value == null) continue;
                content.append(key).append("=").append(value).append("&");
            }
            String paramUrl = content.toString();

            SdkManager.saveSdkConfig("paramUrl", paramUrl);
            LogUtils.w("paramUrl", paramUrl);
            // The upload runs only when the response carried an ID number. The login flow does not
            // wait for it, and its reply changes no state; it is only logged.
            if (!TextUtils.isEmpty(idNo)) {
                //实名认证不为空时上传
                HttpClientUtils.getInstance().uploadUserLoginout(userId, SdkManager.readSdkConfig(SDKConstantUtil.SDK_GAME_ID), "1", SDK.getInstance().getSessionId(), new HttpClientUtils.HttpClientCallback() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        // An empty body, like a missing state below, ends the callback silently.
                        if (null == body) {
                            return;
                        }
                        try {
                            String string = body.string();
                            JSONObject jsonObject = new JSONObject(string);
                            String state = jsonObject.optString("state");
                            LogUtil.d("autoRegister:" + jsonObject.toString());

                            if (TextUtils.isEmpty(state)) {
                                return;
                            }
                            if (state.equals("1")) {
                                // A state of "1" requires a data object; if it is absent,
                                // getJSONObject throws and the JSONException handler prints the
                                // error.
                                JSONObject data = jsonObject.getJSONObject("data");
                            } else {
                                String message = jsonObject.optString("message");
                                if (null != message && !TextUtils.isEmpty(message)) {
                                    LogUtil.d(message);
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
                        LogUtil.d("onFailure" + t.toString());
                    }
                });

            }

            //更新user
            EventBus.getDefault().post(new EnterGameMessage("", userName));
        }

    }

    /**
     * Appends "?" to baseUrl, then "key=value&" for each key, and finally cuts the last character,
     * which removes the trailing "&" or, for an empty object, the "?". Example: base B with
     * {a:1,b:x} gives B?a=1&b=x, and with {} gives B.
     */
    public static String jointURL(String baseUrl, JSONObject params) {
        StringBuffer urlParamsBuffer = new StringBuffer();
        urlParamsBuffer.append(baseUrl);
        urlParamsBuffer.append("?");
        Iterator<String> it = params.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                urlParamsBuffer.append(key);
                urlParamsBuffer.append("=");
                urlParamsBuffer.append(params.getString(key));
                urlParamsBuffer.append("&");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String urlParams = urlParamsBuffer.toString();
        urlParams = urlParams.substring(0, urlParams.length() - 1);
        return urlParams;
    }


    /**
     * Joins entries in sorted key order as "key=value&", skipping null values and keeping the
     * trailing "&". Example: {b:2,a:1} gives a=1&b=2&, and an empty map gives "".
     */
    public static String mapToStr(TreeMap<String, String> params) {
        StringBuilder content = new StringBuilder();
        String value;
        for (String key : params.keySet()) {
            value = params.get(key);
            if (value == null) continue;
            content.append(key).append("=").append(value).append("&");
        }
        return content.toString();
    }

}
