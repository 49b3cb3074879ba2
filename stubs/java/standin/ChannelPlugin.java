// Stand-in for a channel's sign-in and billing SDK plug-in, the class named by the config key SDK_PLUGIN
// and loaded by PluginProxyImpl on the ChannelSdkImpl path (useSdk != "100"). The channel SDK itself can't
// be had: the channel user is a per-install id with a fresh token, verified through partner/auth, and pay
// only makes the partner/order order (nothing is paid, so the game gets 支付取消).
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.controller.PayController;
import com.sdk.leoapplication.controller.SdkController;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.proxy.plugin.IPluginProxy;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.LoginDataUtil;
import com.sdk.leoapplication.util.SDKConstantUtil;
import com.sdk.leoapplication.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

public class ChannelPlugin implements IPluginProxy {

    private Application mApplication;
    private Activity mActivity;

    @Override
    public void attachBaseContext(Application application) {
        mApplication = application;
    }

    @Override
    public void applicationOnCreate(Application application) {
        mApplication = application;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        mActivity = activity;
    }

    @Override
    public void initChannelSDK() {
        LogUtil.d("ChannelPlugin initChannelSDK");
    }

    /**
     * 渠道登录：把渠道uid和token交给partner/auth校验，成功后保存paramUrl并上报登录成功(3)
     */
    @Override
    public void login() {
        String uid = SharedPreferencesUtil.getString(mApplication, "StandinChannelUid", "");
        if (uid.isEmpty()) {
            uid = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtil.putString(mApplication, "StandinChannelUid", uid);
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", UUID.randomUUID().toString().replace("-", ""));
        SdkController.partnerLogin(params, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject info) {
                // partnerLogin has set the UserInfo; the game page URL needs paramUrl, built as the own login does
                UserInfo userInfo = SDK.getInstance().getUserInfo();
                TreeMap<String, String> map = new TreeMap<>();
                map.put(SDKConstantUtil.SDK_PARTNER_ID, SdkManager.readSdkConfig(SDKConstantUtil.SDK_PARTNER_ID));
                map.put(SDKConstantUtil.SDK_GAME_PKG, SdkManager.readSdkConfig(SDKConstantUtil.SDK_GAME_PKG));
                map.put("user_id", userInfo.getUserId());
                map.put(SDKConstantUtil.ORDER_TOKEN, userInfo.getToken());
                SdkManager.saveSdkConfig("paramUrl", LoginDataUtil.mapToStr(map));
                SDK.getInstance().setIsLogin(true);
                SDK.getInstance().sendLoginSuccess();
            }

            @Override
            public void onFail(JSONObject error) {
                // partnerLogin itself sends result 4
                LogUtil.d("ChannelPlugin登录失败：" + error.optString("msgPartnerLogin"));
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public void logout() {
        SDK.getInstance().setIsLogin(false);
        SDK.getInstance().setUserInfo(null);
        if (SDK.getInstance().getLogoutListener() != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDK.getInstance().getLogoutListener().loginByAccout();
                }
            });
        }
    }

    /**
     * 服务端下单(partner/order)；替身计费不付款，下单成功后按支付取消(13)回调
     */
    @Override
    public void pay(PayParam param) {
        PayController.startPay(mActivity, param, new HashMap<String, String>(), new SdkCallback() {
            @Override
            public void onSuccess(JSONObject info) {
                LogUtil.d("ChannelPlugin下单成功，未支付：" + info.optJSONObject("data"));
                SDK.getInstance().sendResult(13, new JSONObject());
            }

            @Override
            public void onFail(JSONObject error) {
                // startPay itself sends result 11
                LogUtil.d("ChannelPlugin下单失败：" + error.optString("msgPartnerLogin"));
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public void createRole(RoleParam param) {
        LogUtil.d("ChannelPlugin createRole");
    }

    @Override
    public void enterGame(RoleParam param) {
        LogUtil.d("ChannelPlugin enterGame");
    }

    @Override
    public void roleUpLevel(RoleParam param) {
        LogUtil.d("ChannelPlugin roleUpLevel");
    }

    /**
     * 渠道没有退出界面，返回false表示未处理
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
