/*
 * Creates a payment order on the server and reports the outcome to the caller's SdkCallback and to
 * SDK.sendResult with code 11. startPay needs a logged-in user. The order is posted with fields
 * from PayParam, then SdkManager's public params, then the caller's map, and the JSON reply's
 * "state" field decides success or failure.
 */
package com.sdk.leoapplication.controller;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.net.Http;
import com.sdk.leoapplication.model.remote.net.HttpResponse;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.util.LogUtil;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayController {

    /**
     * With no logged-in user only a toast and sendResult(11, {"msg": ...}) follow; the callback is
     * not called on that path.
     */
    public static void startPay(final Context context, PayParam payParam, Map<String, String> param, final SdkCallback callback) {
        UserInfo userInfo = SDK.getInstance().getUserInfo();
        if (userInfo == null) {
            try {
                Toast.makeText(context, "请先登录再进行充值", Toast.LENGTH_SHORT).show();
                JSONObject loginError = new JSONObject();
                loginError.put("msg", "请先登录再进行充值");
                SDK.getInstance().sendResult(11, loginError);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // Public params and the caller's map are added after the fixed order fields.
            Http.url("https://sdk.example/partner/order")
                    .param("user_id", userInfo.getUserId())
                    .param("product_id", payParam.getProductId())
                    .param("product_name", payParam.getProductName())
                    .param("product_desc", payParam.getProductDesc())
                    .param("money", String.valueOf(payParam.getPrice()))
                    .param("role_id", payParam.getRoleId())
                    .param("role_name", payParam.getRoleName())
                    .param("cp_bill", payParam.getCpBill())
                    .param("extension", payParam.getExtension())
                    .param("server_id", payParam.getServerId())
                    .param("server_name", payParam.getServerName())
                    .param(SdkManager.getInstance().getPublicParams())
                    .param(param)
                    .post(new HttpResponse.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // optInt also accepts a numeric string, so a "state" of "1" or 1
                            // counts as success and the whole reply goes to onSuccess.
                            int state = response.optInt("state");
                            if (state == 1) {
                                callback.onSuccess(response);
                            } else {
                                // A failure reply with an empty or missing message reaches neither
                                // callback nor sendResult.
                                String message = response.optString("message");
                                if (message != null && !TextUtils.isEmpty(message)) {
                                    try {
                                        // A msgPartnerLogin entry is added before onFail, so the
                                        // callback and sendResult(11) receive the same object with
                                        // the added text.
                                        response.put("msgPartnerLogin", "【startPay】服务端下单失败：" + message);
                                        callback.onFail(response);
                                        SDK.getInstance().sendResult(11, response);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(IOException error) {
                            // A network error shows a toast on the SDK's activity, then a new JSON
                            // object holding the error text goes to onFail and to sendResult(11).
                            try {
                                Toast.makeText(SDK.getInstance().getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                LogUtil.d("网络异常，请稍后重试");
                                JSONObject orderError = new JSONObject();
                                orderError.put("msgPartnerLogin", "【startPay】服务端下单失败：" + error.toString());
                                callback.onFail(orderError);
                                SDK.getInstance().sendResult(11, orderError);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Start and finish notifications need no action here.
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        }
    }
}
