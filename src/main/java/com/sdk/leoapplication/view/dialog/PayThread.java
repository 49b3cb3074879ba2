/*
 * Polls the server for one order's payment status on a background thread, with at most CHECK_NUM
 * counted checks spaced CHECK_INTERVAL apart. A shared map in PayNewDialog, keyed by order id,
 * stops a second run for the same order while one is active, and the entry is removed however the
 * run ends. A paid status notifies the game, records statistics and posts PaymentFinishMessage. A
 * failed state, or using up all checks, reports result code 11.
 */
package com.sdk.leoapplication.view.dialog;

import android.os.SystemClock;
import android.widget.Toast;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.PaymentFinishMessage;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.ShowRedPacketIcon;
import com.sdk.leoapplication.util.ToastUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转外部支付（支付宝/微信App、扫码）后在后台轮询订单状态，
 * 支付完成后通知游戏并发送 PaymentFinishMessage 关闭打开的支付界面
 */
public class PayThread implements Runnable {
    // 轮询次数和间隔：约1分钟内没有支付完成视为支付未完成
    private static final int CHECK_NUM = 12;
    /**
     * 12 checks at 5000 ms each give about 60 s of counted polling, and more in real time because
     * rounds spent in the background are not counted.
     */
    private static final long CHECK_INTERVAL = 5 * 1000;

    private final String orderId;

    public PayThread(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void run() {
        //同一订单只轮询一次
        if (PayNewDialog.consoleThreadMap.putIfAbsent(orderId, Thread.currentThread()) != null) {
            return;
        }
        try {
            int checkNum = CHECK_NUM;
            while (checkNum > 0) {
                // Sleeping before each check gives the payment time to settle; the first query
                // comes after 5 s.
                SystemClock.sleep(CHECK_INTERVAL);
                //在后台（正在外部App支付）时不查询
                if (SDK.getInstance().getIsBackGround()) {
                    // A skipped round does not use up a check, so time spent in the background
                    // makes the polling window longer.
                    continue;
                }
                checkNum--;
                JSONObject jsonObject = check();
                // A network error or an empty body uses up the check, but polling goes on.
                if (jsonObject == null) {
                    continue;
                }
                LogUtil.d("PayThread check:" + jsonObject.toString());
                // Any state other than "1" ends polling at once with result 11.
                if (!"1".equals(jsonObject.optString("state"))) {
                    LogUtil.d("payFail" + jsonObject.optString("message"));
                    SDK.getInstance().sendResult(11, new JSONObject());
                    return;
                }
                JSONArray data = jsonObject.optJSONArray("data");
                // Only the first record's status is read. Any nonzero value counts as paid, while
                // 0 keeps polling.
                if (data != null && data.length() > 0 && data.getJSONObject(0).optInt("status") != 0) {
                    paySuccess();
                    return;
                }
            }
            // Reached only after every counted check ran without finding a paid status.
            SDK.getInstance().sendResult(11, new JSONObject());
            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SDK.getInstance().getApplication(), "支付未完成", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns and a JSONException, so the same
            // order can be polled again later.
            PayNewDialog.consoleThreadMap.remove(orderId);
        }
    }

    //查询订单状态，网络异常时返回null
    private JSONObject check() throws JSONException {
        try {
            ResponseBody body = RetrofitClient.getInstance("https://pay-sdk.example/")
                    .create(Apis.class)
                    .checkOrderId(orderId, SdkManager.getInstance().getPublicParams())
                    .execute()
                    .body();
            // The body is read as a string and parsed. Malformed JSON is thrown as JSONException,
            // which ends the whole run in run's catch block.
            return body == null ? null : new JSONObject(body.string());
        } catch (IOException e) {
            LogUtil.d("PayThread check onFailure" + e.toString());
            return null;
        }
    }

    private void paySuccess() {
        PayParam payParam = SDK.getInstance().getPayParam();
        SDK.getInstance().sendPaySuccess(payParam);
        StatisticsImpl.getInstance().setGamePayment(
                SDK.getInstance().getEnterRoleParam(), payParam,
                "CNY", payParam.getPrice(), 0,
                true);
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast("支付成功");
                ShowRedPacketIcon.getInstance().uploadRedPacketType("2");//上传充值标识
            }
        });
        EventBus.getDefault().post(new PaymentFinishMessage(true));
    }
}
