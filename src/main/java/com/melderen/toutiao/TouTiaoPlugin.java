/*
 * Connects the host SDK's statistics hooks to the AppLog analytics library. initChannel stores the
 * context and reads the reporting mode ad_sdk_type from the channel JSON. It then starts AppLog
 * with an app id and channel taken from the SDK config. Later hooks pass pause and resume,
 * registration, login, purchases, role creation and level-ups to AppLog and GameReportHelper, and
 * several are also posted as SDK events through EventController. Purchase reporting depends on
 * ad_sdk_type and is skipped when it is "none".
 */
package com.melderen.toutiao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.gz.lib.LogUtils;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.controller.EventController;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.proxy.statistics.StatisticsProxy;
import com.sdk.leoapplication.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TouTiaoPlugin extends StatisticsProxy {
    private Context mContext;
    private Activity mActivity;
    /**
     * Reporting mode: "none" suppresses purchase reports, "up_pay_100" reports the full price and
     * "up_pay_50" reports half of it; only initChannel sets it.
     */
    private String ad_sdk_type;

    @Override
    public void initChannel(Context context, JSONObject jsonObject) {
        mContext = context;
        // A missing key falls back to "none", which turns purchase reporting off.
        ad_sdk_type = jsonObject.optString("ad_sdk_type", "none");
        // These config keys match ConstantUtil.SDK_TOUTIAO_ID_NAME and SDK_TOUTIAO_KEY_NAME.
        String appID = SdkManager.readSdkConfig("SDK_TOUTIAO_ID");
        String channel = SdkManager.readAdCode();
        String appName = SdkManager.readSdkConfig("SDK_TOUTIAO_NAME");
        LogUtils.w("toutiao头条统计初始化,appId：" + appID, "   appName：" + appName, "   channel：" + channel, "   canInit：" + canInit());
        InitConfig config = new InitConfig(appID, channel);
        config.setUriConfig(0);
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable e) {
                Log.d("kara", msg, e);
            }
        });
        config.setEnablePlay(true);
        config.setAutoStart(true);
        AppLog.init(mContext,config);
        EventController.postSdkEvent("toutiao_init", null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onPause() {
        // Uses the context stored by initChannel, so initChannel must have run first.
        AppLog.onPause(mContext);
    }

    @Override
    public void onResume() {
        AppLog.onResume(mContext);
    }

    @Override
    public void setRegisterAccountID(String account) {
        GameReportHelper.onEventRegister("官方sdk", true);
        EventController.postSdkEvent("toutiao_reg", null, null);
    }

    @Override
    public void setLoginSuccess(String account) {
        GameReportHelper.onEventLogin("官方sdk", true);
        EventController.postSdkEvent("toutiao_login", null, null);
    }

    @Override
    public void setGamePayment(RoleParam roleParam, PayParam payParam, String currency, float price, int quantity, boolean status) {
        if (!canInit()) {
            return;
        }
        // The amount comes from payParam; the price and quantity arguments are not used.
        float amount = payParam.getPrice();
        // A mode other than these three passes canInit but matches no branch, so nothing is
        // reported or logged.
        if (ad_sdk_type.equals("none")) {
            LogUtil.d("头条SDK不上报支付数据");
        } else if (ad_sdk_type.equals("up_pay_100")) {
            LogUtil.d("头条SDK上报数据，付费上报100%，金额=" + amount);
            postEvent(amount, payParam, roleParam, currency, status);
        } else if (ad_sdk_type.equals("up_pay_50")) {
            // Example: a price of 9.9 gives 4.95, which is logged and then sent as the amount.
            double halfAmount = amount * 0.5;
            LogUtil.d("头条SDK上报数据，付费上报50%，金额=" + halfAmount);
            postEvent((float) halfAmount, payParam, roleParam, currency, status);
        }

    }

    private void postEvent(float amount, PayParam payParam, RoleParam roleParam, String currency, boolean status) {
        // The amount is cut to an int here, so 4.95 reaches onEventPurchase as 4 while the SDK
        // event's "price" stays "4.95"; the count is always 1.
        GameReportHelper.onEventPurchase("zrgame", payParam.getProductName(), payParam.getProductId(), 1, payParam.getPayType(), currency, status, (int) amount);
        Map<String, String> params = new HashMap<>();
        params.put("price", String.valueOf(amount));
        params.put("ad_sdk_type", ad_sdk_type);
        EventController.postSdkEvent("toutiao_pay", roleParam, params);
    }

    @Override
    public void setGameEvent(RoleParam roleParam, String upgradeNode) {
        // 创建角色
        if ("createRole".equals(upgradeNode)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("gamerole_id", roleParam.getRoleId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameReportHelper.onEventCreateGameRole(roleParam.getRoleId());
        } else if ("roleUpLevel".equals(upgradeNode)) {
            // 更新等级
            GameReportHelper.onEventUpdateLevel(Integer.valueOf(roleParam.getRoleLevel()));
        }

    }

    @Override
    public void onApplicationCreate(Application application) {
        // The channel read from the package is saved under "ad_code", the same key as
        // ConstantUtil.SDK_CHANNEL_ID; a null or empty channel leaves the stored value unchanged.
        String channel = HumeSDK.getChannel(application.getApplicationContext());
        String version = HumeSDK.getVersion();
        if (channel != null && !TextUtils.isEmpty(channel)) {
            LogUtil.d("toutiao头条渠道号：" + channel + ",版本:" + version);
            SdkManager.saveSdkConfig("ad_code", channel);
        }

    }

    /**
     * True for every mode except "none", including unknown ones.
     */
    private boolean canInit() {
        return !ad_sdk_type.equals("none");
    }

}
