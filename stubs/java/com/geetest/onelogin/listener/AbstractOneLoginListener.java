// Stand-in for the GeeTest OneLogin SDK (AbstractOneLoginListener): the login result plus auth page
// events, which are optional to handle.
package com.geetest.onelogin.listener;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {

    public abstract void onResult(JSONObject jsonObject);

    public void onPrivacyClick(String name, String url) {
    }

    public void onLoginButtonClick() {
    }

    public void onSwitchButtonClick() {
    }

    public void onBackButtonClick() {
    }

    public void onRequestTokenSecurityPhone(String phone) {
    }

    public void onLoginLoading() {
    }

    public void onAuthActivityCreate(Activity activity) {
    }

    public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onAuthWebActivityCreate(Activity activity) {
    }

    public void onPrivacyCheckBoxClick(boolean checked) {
    }
}
