/*
 * Base class for statistics plugins that gives every IStatisticsPlugin method an empty body, so a
 * concrete plugin extends it and overrides only the events it reports. getPermissions returns an
 * empty array rather than null, meaning no extra permissions. The class is abstract even though it
 * declares no abstract method, so it cannot be created itself. Naming it directly in
 * StatisticsImpl.init would fail at instantiation and only be logged.
 */
package com.sdk.leoapplication.proxy.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;

import org.json.JSONObject;

public abstract class StatisticsProxy implements IStatisticsPlugin {

    @Override
    public String[] getPermissions() {
        // An empty array adds nothing when StatisticsImpl merges permissions; a subclass that
        // needs permissions overrides this to list them.
        return new String[0];
    }

    @Override
    public void permissionResult() {

    }

    @Override
    public void initChannel(Context context, JSONObject jsonObject) {

    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {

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
    public void setRegisterAccountID(String userID) {

    }

    @Override
    public void setLoginSuccess(String userID) {

    }

    @Override
    public void setPaymentStart(String orderID, String productId, String productName, float currencyAmount) {

    }

    @Override
    public void setGamePaymentStart(RoleParam roleParam, PayParam payParam, String orderID, String currency, float price, int quantity) {

    }

    @Override
    public void setPayment(String orderID, String productId, String productName, float currencyAmount) {

    }

    /**
     * Each setGamePayment overload here is a separate no-op. StatisticsImpl always forwards to the
     * six-argument form, so a subclass that overrides only that one still receives every game
     * payment sent through StatisticsImpl.
     */
    @Override
    public void setGamePayment(RoleParam roleParam, PayParam payParam, String currency, float price, int quantity) {

    }

    @Override
    public void setGamePayment(RoleParam roleParam, PayParam payParam, String currency, float price, int quantity, boolean status) {

    }

    @Override
    public void setEvent(String eventId) {

    }

    @Override
    public void setGameEvent(RoleParam roleParam, String eventId) {

    }

    @Override
    public void setUserSceneTag(int tag) {

    }

    @Override
    public void setUserId(String userID) {

    }

    @Override
    public void exitSdk() {

    }

    @Override
    public void onLoginInter(String s) {

    }

    @Override
    public void onLoginBtn(String s) {

    }

    @Override
    public void onRegisterInter(String s) {

    }

    @Override
    public void onRegisterBtn(String s) {

    }

}
