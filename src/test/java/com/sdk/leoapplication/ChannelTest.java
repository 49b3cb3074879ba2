/*
 * Drives the channel path end to end under Robolectric. With useSdk set to "2" and SDK_PLUGIN
 * naming a plug-in class, MainActivity's start must pick ChannelSdkImpl and log in through
 * /partner/auth. The game page must load with the user id, and payments must create orders through
 * /partner/order. Each test's setup clears the implementation and plug-in that earlier tests left
 * installed and forces the permission dialog again. Afterwards the game path comes back, so other
 * test classes are not affected. The result codes that AppTestBase records show what the SDK
 * reported to the game.
 */
package com.sdk.leoapplication;

import android.Manifest;
import android.webkit.WebView;

import com.sdk.leoapplication.proxy.plugin.PluginProxyImpl;
import com.sdk.leoapplication.proxy.sdk.ChannelSdkImpl;
import com.sdk.leoapplication.proxy.sdk.SdkImpl;
import com.sdk.leoapplication.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel path (useSdk other than "100"): ChannelSdkImpl with the plug-in named by SDK_PLUGIN. */
public class ChannelTest extends AppTestBase {

    private SdkImpl gameSdk;

    @Before
    public void useChannelPath() throws Exception {
        // SdkManager keeps the implementation it first picked, and PluginProxyImpl its first plug-in
        gameSdk = SdkManager.sdkImpl;
        // Cleared so that SdkManager picks an implementation afresh from the config saved below;
        // gameSdk keeps the old one for restoring.
        SdkManager.sdkImpl = null;
        Field plugin = PluginProxyImpl.class.getDeclaredField("mPluginProxy");
        plugin.setAccessible(true);
        // Nulling the field on the singleton drops the plug-in that an earlier test loaded.
        plugin.set(PluginProxyImpl.getInstance(), null);
        // and ChannelSdkImpl asks only a process's first start without the permission dialog
        ReflectionHelpers.setStaticField(ChannelSdkImpl.class, "isNeedRequestPermission", true);
        SdkManager.saveSdkConfig("useSdk", "2");
        SdkManager.saveSdkConfig("SDK_PLUGIN", "standin.ChannelPlugin");
        // The privacy prompt counts as agreed, so the start goes straight to the channel's
        // permission dialog.
        SpUtil.init(RuntimeEnvironment.getApplication()).putBoolean("user_agree_agreement_instructions", true);
    }

    @After
    public void backToGamePath() {
        // Called here so the activities close and the plain-http check runs before the game path
        // is put back; JUnit then runs the base class's @After, which finds them already
        // destroyed.
        closeActivities();
        SdkManager.sdkImpl = gameSdk;
        SdkManager.saveSdkConfig("useSdk", "100");
    }

    @Test
    public void channelInitLoginAndPay() {
        main = start(Robolectric.buildActivity(MainActivity.class));
        // initChannel must return the implementation picked for useSdk "2".
        assertTrue(SdkManager.getInstance().initChannel() instanceof ChannelSdkImpl);
        recordResults();
        // the permission dialog: the user agrees and allows the system's prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tapping confirm in the permission dialog starts the channel's init and login, which
        // report results 1 and 3.
        click(main, "confirm");
        waitFor(() -> results.containsKey(1) && results.containsKey(3));
        assertEquals("1001", results.get(1).optString("game_id"));
        String userId = results.get(3).optString("uid");
        // Exactly one auth request shows that the login happened once.
        assertEquals(1, GameServer.requests("/partner/auth").size());
        WebView webView = view(main, "tbs_container");
        // The game page's URL must carry the uid that the login reported.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("user_id=" + userId));

        // The page's JavaScript bridge registered as AndroidCallBack is MainActivity itself, so
        // the test calls callPayment on it as the page would.
        MainActivity page = (MainActivity) shadowOf(webView).getJavascriptInterface("AndroidCallBack");
        page.callPayment("p6", "60元宝", "60元宝", "6.0", "r1", "勇者", "0", "cp1", "ext", "s1", "一服");
        waitFor(() -> results.containsKey(13));
        List<Map<String, String>> orders = GameServer.requests("/partner/order");
        assertEquals(1, orders.size());
        // The order must carry the login's uid, the money 6.0 and the cp bill cp1 from the
        // callPayment call above, compared as one string "<uid> 6.0 cp1".
        assertEquals(userId + " 6.0 cp1", orders.get(0).get("user_id") + " " + orders.get(0).get("money") + " " + orders.get(0).get("cp_bill"));
        // No pay.pay request shows that the payment went only through the channel.
        assertTrue(GameServer.requests("pay.pay").isEmpty());
    }

    @Test
    public void laterStartHandsThePluginTheActivityForItsLogout() {
        startApp(); // permissions granted at an earlier start: no permission dialog
        waitFor(() -> results.containsKey(3));
        // Result 3 is removed so that the wait below sees only the login that follows logout.
        results.remove(3);
        SDK.getInstance().logout();
        waitFor(() -> results.containsKey(3));
        // Logout leads to a second channel auth, which makes two requests in all.
        assertEquals(2, GameServer.requests("/partner/auth").size());
    }

    @Test
    public void channelLoginAnsweredWithAnErrorStatusFails() {
        main = start(Robolectric.buildActivity(MainActivity.class));
        recordResults();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main, "confirm");
        waitFor(() -> results.containsKey(3));
        results.remove(3);
        // From here the re-login's auth is answered with an error status, so the test expects
        // result 4 and never 3.
        GameServer.maintenance = true;
        SDK.getInstance().logout();
        waitFor(() -> results.containsKey(4));
        assertFalse(results.containsKey(3));
    }

    @Test
    public void unknownChannelPluginStopsTheStart() {
        SdkManager.saveSdkConfig("SDK_PLUGIN", "standin.NoSuchPlugin");
        // A plug-in class that cannot be loaded throws from the activity's setup, with the class
        // name in the message, so the start does not go on.
        RuntimeException e = assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(MainActivity.class).setup());
        assertEquals("初始化插件失败：standin.NoSuchPlugin", e.getMessage());
    }
}
