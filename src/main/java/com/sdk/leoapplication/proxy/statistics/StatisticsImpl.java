/*
 * Composite that fans each statistics call out to a list of plugins built at runtime. init splits
 * a pipe-separated list of class names, creates each class by reflection through its no-argument
 * constructor and keeps only the ones that load. Every interface method then loops over that list
 * in the order the names appeared. The single INSTANCE owns the list, so init must run before
 * other calls, or they reach no plugin. getPermissions merges the plugins' needs into one array
 * without duplicates.
 */
package com.sdk.leoapplication.proxy.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.RoleParam;
import com.sdk.leoapplication.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public final class StatisticsImpl implements IStatisticsPlugin {

    /**
     * Eagerly created singleton returned by getInstance; callers going through it share one plugin
     * list.
     */
    private static final StatisticsImpl INSTANCE = new StatisticsImpl();
    /**
     * Plugins are kept in load order. init only appends, so calling it twice with the same names
     * registers each plugin twice, and every event is then delivered twice.
     */
    private List<IStatisticsPlugin> pluginList = new ArrayList<>();

    public static StatisticsImpl getInstance() {
        return INSTANCE;
    }

    public void init(String pluginName) {
        // Null or empty input only logs and returns, leaving the list unchanged.
        if (TextUtils.isEmpty(pluginName)) {
            LogUtil.d("统计插件为空");
            return;
        }
        // split takes a regex, so the pipe is escaped. For example, "A||B" yields three names, and
        // the empty middle one fails in Class.forName and is only logged. A trailing pipe adds
        // nothing, because split drops trailing empty strings.
        String[] plugins = pluginName.split("\\|");
        for (String plugin : plugins) {
            try {
                // The class needs an accessible no-argument constructor and must implement
                // IStatisticsPlugin. A missing class, an abstract class, a failed constructor or a
                // failed cast is caught below, so one bad name never stops the remaining names
                // from loading.
                IStatisticsPlugin statisticsPlugin = (IStatisticsPlugin) Class.forName(plugin).newInstance();
                pluginList.add(statisticsPlugin);
                LogUtil.d("加载统计插件" + plugin +"成功");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("加载统计插件" + plugin +"失败：" + e.getMessage());
            }
        }
    }

    @Override
    public void initChannel(Context context, JSONObject jsonObject) {
        // This and every forwarding method below call plugins in list order and catch nothing, so
        // an exception from one plugin ends the loop and later plugins miss that call.
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.initChannel(context,jsonObject);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onApplicationCreate(application);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onCreate(savedInstanceState,activity);
        }
    }

    @Override
    public void onStart() {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onStart();
        }
    }

    @Override
    public void onPause() {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onPause();
        }
    }

    @Override
    public void onResume() {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onResume();
        }
    }

    @Override
    public void onStop() {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onRestart();
        }
    }

    @Override
    public void setRegisterAccountID(String userID) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setRegisterAccountID(userID);
        }
    }

    @Override
    public void setLoginSuccess(String userID) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setLoginSuccess(userID);
        }
    }

    @Override
    public void setPaymentStart(String orderID, String productId, String productName, float currencyAmount) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setPaymentStart(orderID,productId,productName,currencyAmount);
        }
    }

    @Override
    public void setGamePaymentStart(RoleParam roleParam,PayParam payParam,String orderID, String currency,float price, int quantity) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setGamePaymentStart(roleParam,payParam,orderID, currency,price,quantity);
        }
    }

    @Override
    public void setPayment(String orderID, String productId, String productName, float currencyAmount) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setPayment(orderID,productId,productName,currencyAmount);
        }
    }

    @Override
    @Deprecated
    public void setGamePayment(RoleParam roleParam,PayParam payParam,String currency, float price, int quantity) {
        // Kept for callers without a status; it reports the payment as successful by passing true
        // to the six-argument form.
        setGamePayment(roleParam, payParam, currency, price, quantity, true);
    }

    @Override
    public void setGamePayment(RoleParam roleParam,PayParam payParam,String currency, float price, int quantity, boolean success) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setGamePayment(roleParam,payParam,currency, price,quantity,success);
        }
    }

    @Override
    public void setEvent(String eventId) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setEvent(eventId);
        }
    }

    @Override
    public void setGameEvent(RoleParam roleParam, String eventId) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setGameEvent(roleParam,eventId);
        }
    }

    @Override
    public void exitSdk() {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.exitSdk();
        }
    }

    @Override
    public void onLoginInter(String channel_id) {

        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onLoginInter(channel_id);
        }
    }

    @Override
    public void onLoginBtn(String channel_id) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onLoginBtn(channel_id);
        }
    }

    @Override
    public void onRegisterInter(String channel_id) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onRegisterInter(channel_id);
        }
    }

    @Override
    public void onRegisterBtn(String channel_id) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onRegisterBtn(channel_id);
        }
    }

    @Override
    public void permissionResult() {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.permissionResult();
        }
    }

    @Override
    public String[] getPermissions() {
        // A HashSet collapses a permission that several plugins request into one entry. The order
        // of the result is not defined, and with no plugins the array is empty.
        Set<String> permissionList = new HashSet<>();
        for (IStatisticsPlugin plugin : pluginList) {
            String[] permissions = plugin.getPermissions();
            if (permissions == null) {
                continue;
            }
            permissionList.addAll(Arrays.asList(permissions));
        }
        return permissionList.toArray(new String[0]);
    }

    @Override
    public void setUserSceneTag(int tag) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setUserSceneTag(tag);
        }
    }

    @Override
    public void setUserId(String userID) {
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setUserId(userID);
        }
    }
}
