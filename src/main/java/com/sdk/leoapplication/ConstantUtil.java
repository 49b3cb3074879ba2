/*
 * Shared SDK constants: login result codes, local storage keys, config file and config key names,
 * and server addresses built from one base URL. It also holds implementation class names and
 * consent keys. Most fields are final, but QRCODE_URL, KEY, FLOATBALLINDEX and FLOAT_BALLINDEX can
 * be reassigned.
 */
package com.sdk.leoapplication;

public class ConstantUtil {
    // 登陆成功
    public final static int LOGINSUCCESS = 2;
    // 取消登陆
    public final static int CANCEL = 1;
    // 无
    public final static String NORMAL = "NORMAL";

    /**
     * Base address with a trailing slash; QRCODE_URL, H5GAME_INDEX and FLOAT_BALL_INDEX are built
     * by appending to it when the class loads.
     */
    public static final String SDK_URL = "https://sdk.gamesdk.example/";

    /**
     * Storage name, plus the keys for the saved user list, id, password, token and username.
     */
    public final static String LOCAL_STORAGE_NAME = "LeoAppStorage";
    public final static String LOCAL_LIST_USERS = "userList";
    public final static String LOCAL_STORAGE_USER_ID = "user_id";
    public final static String LOCAL_STORAGE_PASSWORD = "password";
    public final static String LOCAL_STORAGE_TOKEN = "user_token";
    public final static String LOCAL_STORAGE_USERNAME = "username";

    /**
     * Login modes are string codes, separate from the int result codes LOGINSUCCESS and CANCEL.
     */
    public final static String LOGIN_BY_ACCOUNT = "1";
    public final static String TOKEN_LOGIN = "token_login";
    public final static String LOGIN_BY_TOKEN = "2";
    public final static String SDK_USESDK = "useSdk";

    /**
     * String codes for level-up and shopping events.
     */
    public final static String LevelUp = "1";
    public final static String Shopping = "2";

    public final static String SDK_VERSION = "1.0.0";
    /**
     * Names for the three plugin kinds: main SDK, ad and statistics.
     */
    public static final String SDK_PLUGIN_NAME = "SDK_PLUGIN";
    public static final String SDK_AD_PLUGIN_NAME = "SDK_AD_PLUGIN";
    public static final String SDK_STATISTICS_PLUGIN_NAME = "SDK_STATISTICS_PLUGIN";


    // 游戏sdk的相关参数
    public static final String SDK_CONFIG_NAME = "357pk_game.json";
    public static final String SDK_CHANNEL_NAME = "357pk_channel.json";

    public static final String SDK_PARTNER_ID = "partner_id";
    public static final String SDK_GAME_ID = "game_id";
    public static final String SDK_APP_ID = "appId";
    public static final String SDK_APP_KEY = "appKey";
    public static final String SDK_GDT_ID_NAME = "SDK_GDT_ID";
    public static final String SDK_GDT_KEY_NAME = "SDK_GDT_KEY";
    /**
     * TouTiaoPlugin reads both keys; despite its name, SDK_TOUTIAO_KEY_NAME holds the key for the
     * app name.
     */
    public static final String SDK_TOUTIAO_ID_NAME = "SDK_TOUTIAO_ID";
    public static final String SDK_TOUTIAO_KEY_NAME = "SDK_TOUTIAO_NAME";
    public static final String SDK_GAME_NAME = "game_name";
    public static final String SDK_CHANNEL_ID_NAME = "SDK_CHANNEL_ID";
    /**
     * Key for the channel code; TouTiaoPlugin.onApplicationCreate writes under this same literal.
     */
    public static final String SDK_CHANNEL_ID = "ad_code";
    public static final String SDK_GAME_PKG = "game_pkg";

    /**
     * Written out in full instead of built from SDK_URL, so changing SDK_URL does not change it.
     */
    public static final String SDK_PAY_URL = "https://sdk.gamesdk.example/?method=pay.pay";

    /**
     * Not final; the trailing "&" lets callers append more query parameters directly.
     */
    public static String QRCODE_URL = SDK_URL + "?method=pay.createQrcode&";


    /**
     * Fully qualified class names kept as strings, so renaming or moving those classes means
     * updating them here.
     */
    public static final String SDK_GAME_CLASS_NAME = "com.sdk.leoapplication.proxy.sdk.GameSdkImpl";
    public static final String SDK_CHANNEL_CLASS_NAME = "com.sdk.leoapplication.proxy.sdk.ChannelSdkImpl";

    public final static String H5GAME_INDEX = SDK_URL + "game/?ct=play&";
    public final static String FLOAT_BALL_INDEX = SDK_URL + "game/";

    public static final String APP_ID_OL = "appidol";
    public static final String APP_KEY_OL = "appkeyol";

    /**
     * Keys for the user agreement and privacy flags, each paired with the page address it refers
     * to.
     */
    public static final String USER_AGREE_AGREEMENT_INSTRUCTIONS = "user_agree_agreement_instructions";
    public static final String USER_URL = "https://static.gamesdk.example/pages/agreement.html";
    public static final String IS_NEED_PRIVACY_INSTRUCTIONS = "is_need_privacy_instructions";
    public static final String PRIVACY_URL = "https://static.gamesdk.example/pages/privacy.html";


    public final static String ERR_PARAM = "参数错误";

    public static  String KEY = "XXXX-XXXX-XXXX-XXXX";

    /**
     * Both start empty and are not final.
     */
    public static  String FLOATBALLINDEX ="";
    public static  String FLOAT_BALLINDEX ="";

    public static final String ONE_LOGIN = "oneLogin";
}
