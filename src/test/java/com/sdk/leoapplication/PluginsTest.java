/*
 * Checks the ad and statistics plug-ins through what the app emits. scripts() reads the scripts
 * evaluated on the game WebView, as recorded by GameJobsTest.PageWebView. sent() flattens the
 * requests GameServer logged. page() returns the game page's bridge object, which asks for adverts
 * and payments. The last test starts the app with an ad plug-in class name that cannot be loaded
 * and expects the start to fail.
 */
package com.sdk.leoapplication;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.melderen.topen.TOAdRewardVideoAuto;
import com.sdk.leoapplication.proxy.adverting.PluginAdvertProxyImpl;
import com.sdk.leoapplication.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad plug-in (TopOn) and the statistics plug-in (TouTiao) as the game page and the login screen reach them. */
@Config(shadows = GameJobsTest.PageWebView.class)
public class PluginsTest extends AppTestBase {

    /** Every script the app evaluated on the game page. */
    private List<String> scripts() {
        // Returns the shadow's own list, so clearing it drops every script recorded so far.
        return ((GameJobsTest.PageWebView) Shadow.extract(view(main, "tbs_container"))).scripts;
    }

    private MainActivity page() {
        return (MainActivity) shadowOf((WebView) view(main, "tbs_container")).getJavascriptInterface("AndroidCallBack");
    }

    /**
     * Builds one string per recorded request of that method, in recorded order, joining the values
     * of keys with single spaces. A key missing from a request adds "null". For example,
     * advert_type 0 and advert_status adLoadFail give "0 adLoadFail".
     */
    private static List<String> sent(String method, String... keys) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> p : GameServer.requests(method)) {
            StringBuilder value = new StringBuilder();
            for (String key : keys) value.append(value.length() > 0 ? " " : "").append(p.get(key));
            values.add(value.toString());
        }
        return values;
    }

    @Test
    public void rewardedVideoAndBannerAskedByTheGamePage() {
        GameServer.addUser("player01", "secret01");
        startApp();
        login("player01", "secret01");
        // Cleared so that only the scripts from this advert call are compared.
        scripts().clear();
        page().advert("3");
        // Four log requests are expected, one per event. The scripts are compared in order, but
        // the logged statuses and types only as sets.
        waitFor(() -> GameServer.requests("user.advertActionLog").size() == 4);
        String js = "javascript:window.H5_7CWAN_WEBVIEW.advert_callback('%s')";
        List<String> events = Arrays.asList("adLoadSuccess", "adShow", "adReWord", "adClose");
        List<String> expected = new ArrayList<>();
        for (String event : events) expected.add(String.format(js, event));
        assertEquals(expected, scripts());
        assertEquals(new HashSet<>(events), new HashSet<>(sent("user.advertActionLog", "advert_status")));
        assertEquals(new HashSet<>(Arrays.asList("3")), new HashSet<>(sent("user.advertActionLog", "advert_type")));
        // a refill that fails after the show has ended is no load result for the page
        TOAdRewardVideoAuto.getInstance().onRewardVideoAutoLoadFail("3", new AdError("4001", "no fill"));

        // the stand-in server's init gives no banner id
        page().advert("0");
        // Advert type 0 adds a fifth log entry. Its script sits at index 4 because the list held
        // exactly four before it.
        waitFor(() -> GameServer.requests("user.advertActionLog").size() == 5);
        assertEquals(String.format(js, "adLoadFail"), scripts().get(4));
        assertEquals("0 adLoadFail", sent("user.advertActionLog", "advert_type", "advert_status").get(4));
    }

    @Test
    public void rewardedVideoThatFailsToPlayClosesItsLoadingDialog() throws Exception {
        GameServer.addUser("player01", "secret01");
        startApp();
        login("player01", "secret01");
        // Every play of a rewarded video now fails with this error.
        ATRewardVideoAutoAd.playError = new AdError("4001", "play failed");
        page().advert("3");
        waitFor(() -> scripts().contains("javascript:window.H5_7CWAN_WEBVIEW.advert_callback('adFail')"));
        // The loading dialog is private to TOAdRewardVideoAuto, so it is read by reflection from
        // the singleton.
        Field field = TOAdRewardVideoAuto.class.getDeclaredField("mLoadingDialog");
        field.setAccessible(true);
        Dialog loading = (Dialog) field.get(TOAdRewardVideoAuto.getInstance());
        assertTrue(ShadowDialog.getShownDialogs().contains(loading));
        // closed at once, not by the loading view's own timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(loading.isShowing());
    }

    @Test
    public void statisticsPluginReportsRegisterLoginAndPay() {
        // up_pay_50 is put in GameServer's config before the start, so the app reads it during
        // init.
        GameServer.config.put("ad_sdk_type", "up_pay_50");
        startApp();
        Activity screen = next(main);
        click(screen, "phone_login_account_register_layout");
        waitFor(() -> ((TextView) view(screen, "register_account_password")).length() > 0);
        click(screen, "register_accept_agreement_layout");
        // Registers a new account through the login screen, then waits for result key 3.
        click(screen, "register_account_register");
        waitFor(() -> results.containsKey(3));
        page().callPayment("p6", "60元宝", "60元宝", "6.0", "r1", "勇者", "0", "cp1", "ext", "s1", "一服");
        waitFor(() -> ((TextView) view(main, "payNameView")) != null);
        click(main, "cashcoupon_pay");
        // With up_pay_50, the pay event reports 6.0 × 50% = 3.0 as its price.
        waitFor(() -> results.containsKey(9) && sent("user.log", "event").contains("toutiao_pay"));
        assertTrue(sent("user.log", "event").containsAll(Arrays.asList("toutiao_init", "toutiao_reg", "toutiao_login")));
        // up_pay_50 reports half the price
        assertTrue(sent("user.log", "event", "price", "ad_sdk_type").contains("toutiao_pay 3.0 up_pay_50"));
    }

    @Test
    public void unknownAdPluginStopsTheStart() throws Exception {
        // the proxy loads its plug-in once a process: start from an unloaded one
        Field delegate = PluginAdvertProxyImpl.class.getDeclaredField("mAdvertProxy");
        delegate.setAccessible(true);
        Object loaded = delegate.get(PluginAdvertProxyImpl.getInstance());
        // Cleared so the start must load the plug-in anew. The finally block restores the loaded
        // proxy so later tests in this process keep a working one.
        delegate.set(PluginAdvertProxyImpl.getInstance(), null);
        try {
            SdkManager.saveSdkConfig("SDK_AD_PLUGIN", "com.melderen.topen.NoSuchPlugin");
            // Sets the agreement flag that the privacy prompt stores, so this start goes past the
            // prompt to the plug-in load.
            SpUtil.init(RuntimeEnvironment.getApplication()).putBoolean("user_agree_agreement_instructions", true);
            // setup must fail with a message that names the class which could not be loaded.
            RuntimeException e = assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(MainActivity.class).setup());
            assertEquals("初始化插件失败：com.melderen.topen.NoSuchPlugin", e.getMessage());
        } finally {
            delegate.set(PluginAdvertProxyImpl.getInstance(), loaded);
        }
    }
}
