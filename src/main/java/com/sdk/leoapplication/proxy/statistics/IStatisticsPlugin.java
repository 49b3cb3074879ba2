/*
 * Contract for one analytics plugin: lifecycle callbacks, account and login events, payment start
 * and completion, custom events and the permissions it needs. StatisticsImpl loads implementations
 * by class name and forwards each call to all of them.
 */
package com.sdk.leoapplication.proxy.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;

import org.json.JSONObject;

public interface IStatisticsPlugin {

    /**
     * StatisticsImpl skips a null result, so returning null counts the same as asking for no
     * permissions.
     */
    String[] getPermissions();
    void permissionResult();
    void initChannel(Context context, JSONObject jsonObject);
    void onApplicationCreate(Application application);
    void onCreate(Bundle savedInstanceState, Activity activity);
    void onStart();
    void onPause();
    void onResume();
    void onStop();
    void onDestroy();
    void onRestart();
    void setRegisterAccountID(String userID);
    void setLoginSuccess(String userID);
    void setPaymentStart(String orderID,String productId,String productName,float price);
    void setPayment(String orderID, String productId, String productName, float price);
    /**
     * The game-level payment calls also take the role and pay objects. The overload with status
     * separates failed payments from successful ones, and StatisticsImpl routes the shorter form
     * to it with true.
     */
    void setGamePaymentStart(RoleParam roleParam,PayParam payParam,String orderID,String currency,float price,int quantity);
    void setGamePayment(RoleParam roleParam,PayParam payParam,String currency, float inAppPrice,int quantity);
    void setGamePayment(RoleParam roleParam,PayParam payParam,String currency, float inAppPrice,int quantity, boolean status);
    void setEvent(String eventId);
    void setGameEvent(RoleParam roleParam,String eventId);
    void setUserSceneTag(int tag);
    void setUserId(String userID);
    void exitSdk();

    /**
     * The four login and register hooks take one string, which StatisticsImpl passes through
     * unchanged.
     */
    void onLoginInter(String jsonString);

    void onLoginBtn(String jsonString);

    void onRegisterInter(String jsonString);

    void onRegisterBtn(String jsonString);

}
