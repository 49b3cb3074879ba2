package com.sdk.leoapplication.callback;

import org.json.JSONObject;

/**
 * @explain  结果回调，code：1 初始化成功 2 初始化失败 3 登录成功 4 登录失败 9 支付成功 11 支付失败 13 支付取消
 */
public interface SdkResultCallback {
    /**
     * Compare code against the listed values, which are not contiguous (1 to 4, 9, 11, 13).
     */
    void onResult(int code, JSONObject data);
}
