package com.sdk.leoapplication.util.onelogin;

import org.json.JSONObject;

/**
 * 一键登录结果回调，使用者按需重写
 */
public class OneLoginResult {

    /**
     * 失败或取消：msg "0" 表示取号失败，"1" 表示用户关闭/切换或服务端校验失败
     */
    public void onResult(String msg, int code) {
    }

    /**
     * 成功：code 为 2，json 为服务端一键登录的完整返回
     */
    public void onResult(int code, JSONObject json) {
    }
}
