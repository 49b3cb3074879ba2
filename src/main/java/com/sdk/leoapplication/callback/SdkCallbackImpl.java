/*
 * Do-nothing SdkCallback: every method is empty, so a subclass overrides only the results it
 * handles.
 */
package com.sdk.leoapplication.callback;

import org.json.JSONObject;

public class SdkCallbackImpl implements SdkCallback {

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onSuccess(JSONObject info) {

    }

    @Override
    public void onFail(JSONObject error) {

    }
}
