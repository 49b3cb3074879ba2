// Stand-in for the GeeTest OneLogin SDK (OneLoginHelper): carrier one-key login without a carrier.
// Every token request succeeds at once with new random ids, which the caller then verifies on its
// own server; no auth page is shown.
package com.geetest.onelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OneLoginHelper {
    private static final String TAG = "OneLogin";
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    private boolean mLogEnable;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean logEnable) {
        mLogEnable = logEnable;
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        log("init appId=" + appId);
        return this;
    }

    public OneLoginHelper register(String businessId, int timeout) {
        log("register timeout=" + timeout);
        return this;
    }

    /**
     * Answers on the main thread with status 200 and a fresh process id, token and auth code.
     */
    public void requestToken(OneLoginThemeConfig config, final AbstractOneLoginListener listener) {
        final JSONObject result = new JSONObject();
        try {
            result.put("status", 200);
            result.put("process_id", newId());
            result.put("token", newId());
            result.put("authcode", newId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        log("requestToken " + result);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    // No auth page or loading view exists, so there is nothing to stop or close.
    public void stopLoading() {
    }

    public void dismissAuthActivity() {
    }

    // No token is fetched ahead of requestToken.
    public boolean isPreGetTokenResultValidate() {
        return false;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void log(String msg) {
        if (mLogEnable) {
            Log.d(TAG, msg);
        }
    }
}
