/*
 * Runs a three-step purchase of a fixed year card from a confirmation dialog: create an order, pay
 * it with platform coin, then redeem the paid order for the card. Each step starts the next only
 * when its JSON reply has state "1", and any failure stops the chain, with a toast when there is a
 * message to show. The activity and callback passed to showDialog are kept in fields because the
 * later network callbacks need them. On final success the dialog closes and the callback's
 * onSuccess runs.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.net.Http;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 购买年卡：确认后用平台币下单并支付（pay.order、pay.pay），再用订单号开通年卡（ball.redPack.buyCard）
 */
public class ShowBuyCardDialog {
    // 年卡商品，价格单位元（平台币与元 1:1）
    private static final String CARD_PRODUCT_ID = "yearcard";
    private static final String CARD_NAME = "年卡";
    /**
     * Shown to the user cast to int, so 30f is displayed as 30.
     */
    private static final float CARD_PRICE = 30f;
    private static final String PLATCOIN_PAY_NAME = "平台币支付";

    private View inflate;
    private Dialog dialog;
    private Activity mActivity;
    private SdkCallback mSdkCallback;

    public void showDialog(Activity activity, SdkCallback sdkCallback) {
        this.mActivity = activity;
        this.mSdkCallback = sdkCallback;
        inflate = LayoutInflater.from(activity).inflate(ResourcesUtil.getLayoutId(activity, "zr_buy_card_dialog"), null);
        dialog = new Dialog(activity, ResourcesUtil.getStyleId(activity, "custom_dialog"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        dialog.show();

        TextView tv_note = inflate.findViewById(ResourcesUtil.getViewId(activity, "tv_note"));
        tv_note.setText("使用平台币购买" + CARD_NAME + "，需支付" + (int) CARD_PRICE + "平台币");
        inflate.findViewById(ResourcesUtil.getViewId(activity, "tv_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each accepted tap starts a new order request, so taps that isFastDoubleClick
                // flags are ignored.
                if (JJUtils.isFastDoubleClick()) {
                    return;
                }
                requestOrderId();
            }
        });
        inflate.findViewById(ResourcesUtil.getViewId(activity, "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    //1.下单
    private void requestOrderId() {
        // The product fields are fixed constants. Role and server fields are filled only when the
        // game has reported a role; otherwise they keep PayParam's defaults.
        PayParam payParam = new PayParam();
        payParam.setProductId(CARD_PRODUCT_ID);
        payParam.setProductName(CARD_NAME);
        payParam.setProductDesc(CARD_NAME);
        payParam.setPrice(CARD_PRICE);
        RoleParam role = SDK.getInstance().getRoleParam();
        if (role != null) {
            payParam.setRoleId(role.getRoleId());
            payParam.setRoleName(role.getRoleName());
            payParam.setServerId(role.getServerId());
            payParam.setServerName(role.getServerName());
        }
        UserInfo user = SDK.getInstance().getUserInfo();
        HttpClientUtils.getInstance().requestOrderId(user.getUserId(), payParam, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = readBody(response);
                // A missing or unreadable body ends the flow with no toast.
                if (jsonObject == null) {
                    return;
                }
                LogUtil.d("buyCard order:" + jsonObject.toString());
                if (!"1".equals(jsonObject.optString("state"))) {
                    // Shows the server's message; showToast skips it when it is empty.
                    showToast(jsonObject.optString("message"));
                    return;
                }
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    return;
                }
                String orderId = data.optString("orderId");
                JSONArray payChannels = data.optJSONArray("payChannel");
                String payChannel = "";
                // Checks every channel and keeps the pay value of the last one named for platform
                // coin. A null list leaves payChannel empty.
                for (int i = 0; payChannels != null && i < payChannels.length(); i++) {
                    JSONObject channel = payChannels.optJSONObject(i);
                    if (PLATCOIN_PAY_NAME.equals(channel.optString("name"))) {
                        payChannel = channel.optString("pay");
                    }
                }
                // Without an order id or a platform coin channel, payment cannot go ahead, so the
                // user is told it is not supported.
                if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(payChannel)) {
                    showToast("暂不支持平台币购买");
                    return;
                }
                pay(orderId, payChannel);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure" + t.toString());
                showToast("网络异常，请稍后重试");
            }
        });
    }

    //2.平台币支付，与 PayNewDialog 的平台币支付相同
    private void pay(final String orderId, String payChannel) {
        // The order id and pay channel are added as query parameters through Http's builder.
        String url = Http.url("https://pay-sdk.example/?method=pay.pay")
                .param("order_id", orderId)
                .param("pay_channel", payChannel)
                .buildUrl();
        Request request = new Request.Builder().url(url).build();
        // A new OkHttpClient is built for this one call. enqueue runs the callback on a background
        // thread, which is why every toast goes through showToast.
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                try {
                    // The body is read once as a string. A parse failure is reported to the user
                    // as a payment error.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    LogUtil.d("buyCard pay:" + jsonObject.toString());
                    if ("1".equals(jsonObject.optString("state"))) {
                        // The redeem step is started on the UI thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buyCard(orderId);
                            }
                        });
                    } else {
                        String message = jsonObject.optString("message");
                        // Falls back to a generic failure text when the server sends no message.
                        showToast(TextUtils.isEmpty(message) ? "支付失败" : message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("支付异常");
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                LogUtil.d("onResponse,onFailure" + e.toString());
                showToast("支付异常");
            }
        });
    }

    //3.用已支付的订单开通年卡
    private void buyCard(String orderId) {
        // Redemption uses the current user's token together with the paid order id.
        String sdkToken = SDK.getInstance().getUserInfo().getSdkToken();
        HttpClientUtils.getInstance().buyCard(sdkToken, orderId, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = readBody(response);
                if (jsonObject == null) {
                    return;
                }
                LogUtil.d("buyCard:" + jsonObject.toString());
                if ("1".equals(jsonObject.optString("state"))) {
                    showToast("购买成功");
                    // close runs before onSuccess, so the caller finds the dialog already
                    // dismissed.
                    close();
                    mSdkCallback.onSuccess();
                } else {
                    showToast(jsonObject.optString("message"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure" + t.toString());
                showToast("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Turns a Retrofit body into JSON. It returns null for a missing body, a read error or invalid
     * JSON, so callers handle all three the same way.
     */
    private JSONObject readBody(Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body.string());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Can be called from background threads because the toast is posted to the activity's UI
     * thread; a null or empty message shows nothing.
     */
    private void showToast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
