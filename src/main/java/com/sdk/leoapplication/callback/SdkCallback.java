/*
 * Result callback with payload-free and JSONObject-carrying overloads of onSuccess and onFail; the
 * controllers here call the JSON forms.
 */
package com.sdk.leoapplication.callback;

import org.json.JSONObject;

/**
 * @explain  回调接口
 */
public interface SdkCallback {
    void onSuccess();
    void onFail();
    void onSuccess(JSONObject info);
    void onFail(JSONObject error);
}
