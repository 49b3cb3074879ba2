// Stand-in for the ByteDance AppLog analytics SDK (GameReportHelper): game events, logged through AppLog.
package com.bytedance.applog;

/**
 * Unlike the real SDK, which reports these game events, each call here only writes a log line,
 * dropped before AppLog.init.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.log("register method=" + method + " success=" + success);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.log("login method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.log("purchase type=" + type + " name=" + name + " id=" + id + " num=" + num + " channel=" + channel
                + " currency=" + currency + " success=" + success + " amount=" + amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.log("create_gamerole roleId=" + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.log("update_level level=" + level);
    }
}
