/*
 * Covers the float ball that appears after login, and what hangs off it. That includes its menu
 * and the user-centre FloatBallDialog, whose page calls back through the H5SdkBox bridge. It also
 * covers the tips red dot, the account switch, the year card and the level-up red packet. Each
 * test first runs GameJobsTest.newProcess, logs in with GameJobsTest.play and usually enters a
 * role through enter. It then taps the ball's image view and reads the page's scripts, the
 * recorded requests, toasts and started intents.
 */
package com.sdk.leoapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sdk.leoapplication.tipsOnline.AlarmService;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.view.floatball.FloatBallDialog;
import com.sdk.leoapplication.view.floatball.FloatBallView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Map;

import standin.GameServer;

import static com.sdk.leoapplication.GameJobsTest.last;
import static com.sdk.leoapplication.GameJobsTest.page;
import static com.sdk.leoapplication.GameJobsTest.play;
import static com.sdk.leoapplication.GameJobsTest.role;
import static com.sdk.leoapplication.GameJobsTest.script;
import static com.sdk.leoapplication.GameJobsTest.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float ball after login: its menu, the H5 user centre and its H5SdkBox bridge, the red-packet icon, the year card. */
@Config(shadows = GameJobsTest.PageWebView.class)
public class UserCentreTest extends AppTestBase {

    /**
     * Set by enter or by the test itself; menu taps its imageView.
     */
    private FloatBallView ball;

    @Before
    public void before() {
        GameJobsTest.newProcess();
    }

    /**
     * Returns the user id from play. The ball is fetched only after the role has entered.
     */
    private String enter() {
        String userId = play(this);
        role(main, "enter");
        ball = FloatBallView.getInstance(main);
        return userId;
    }

    /** A tap on the ball, then on that menu entry. */
    private void menu(String entry) throws InterruptedException {
        Thread.sleep(500); // the ball's own 500 ms guard against double taps
        ball.imageView.performClick();
        click(main, entry);
    }

    private FloatBallDialog userCentre() throws InterruptedException {
        menu("userfloat");
        // The menu entry opens a dialog, and the newest shown dialog is taken as the user centre.
        return (FloatBallDialog) ShadowDialog.getLatestDialog();
    }

    private static FloatBallDialog box(Dialog centre) {
        // The object registered as H5SdkBox on the centre's page is the FloatBallDialog, so tests
        // call its bridge methods directly, as the page's script would.
        return (FloatBallDialog) shadowOf(page(centre)).getJavascriptInterface("H5SdkBox");
    }

    /** Whether that ball or menu icon has its red dot on. */
    private static boolean redDot(View icon) {
        // Reads the private boolean isRedImgShow by reflection.
        return ReflectionHelpers.getField(icon, "isRedImgShow");
    }

    @Test
    public void floatBallOpensItsMenuAndTheUserCentreNeedsARole() throws Exception {
        play(this);
        ball = FloatBallView.getInstance(main);
        assertTrue(ball.imageView.isShown());
        menu("userfloat");
        // Without a role, the entry is refused with a toast and the ball stays shown.
        assertEquals("请先进入游戏", toast());
        assertTrue(ball.imageView.isShown());
        role(main, "enter");
        Thread.sleep(500);
        ball.imageView.performClick();
        // With a role, a tap hides the ball while the menu is open. vip_da stays hidden without
        // tips, and dismissing the centre shows the ball again.
        assertEquals(View.GONE, ball.imageView.getVisibility());
        assertFalse(view(main, "vip_da").isShown());
        click(main, "userfloat");
        Dialog centre = ShadowDialog.getLatestDialog();
        assertTrue(centre instanceof FloatBallDialog && centre.isShowing());
        centre.dismiss();
        run(100);
        assertTrue(ball.imageView.isShown());
    }

    @Test
    public void userCentrePageGetsTheUserTheRoleAndTheServiceConfig() throws Exception {
        String userId = enter();
        FloatBallDialog centre = userCentre();
        // The page's user info comes from a user.getUserInfo request made with the session's SDK
        // token.
        assertEquals(SDK.getInstance().getUserInfo().getSdkToken(), last("user.getUserInfo").get("sdk_token"));
        assertTrue(shadowOf(page(centre)).getLastLoadedUrl().startsWith("https://sdk.example/float/?"));
        String init = script(centre, "initData(");
        // The JSON sits between the first '(' and the last ')', so brackets inside the data do not
        // cut it short: "initData({...})" gives "{...}".
        JSONObject data = new JSONObject(init.substring(init.indexOf('(') + 1, init.lastIndexOf(')')));
        assertEquals(userId + " player01 1000 800800800", data.get("user_id") + " " + data.get("username") + " " + data.get("platcoin") + " " + data.get("service_qq"));
        assertEquals("小桐游戏", data.getString("service_gzh"));
        // getRoleInfo answers the page with setRoleInfo, carrying role_id r1.
        box(centre).getRoleInfo();
        run(100);
        assertTrue(script(centre, "setRoleInfo").contains("\"role_id\":\"r1\""));
    }

    @Test
    public void tipsLightTheRedDotAndTheVipEntryUntilThePageClosesIt() throws Exception {
        // Both tip flags are set before the role enters, so the dot is on once the ball appears.
        GameServer.tips.put("is_show_tips", "1");
        GameServer.tips.put("vip_certification", "1");
        enter();
        waitFor(() -> redDot(ball.imageView));
        Thread.sleep(500);
        ball.imageView.performClick();
        run(100);
        assertTrue(redDot(view(main, "userImg")));
        click(main, "vip_da");
        Dialog vip = ShadowDialog.getLatestDialog();
        // The vip entry opens a dialog whose openVip data carries vip_kefu_qq.
        assertTrue(script(vip, "openVip(").contains("\"vip_kefu_qq\":\"800800801\""));
        // closeRedDot from the page turns the ball's dot off.
        box(vip).closeRedDot();
        run(100);
        assertFalse(redDot(ball.imageView));
    }

    @Test
    public void userCentreOpensPagesOfOtherSitesInTheBrowser() throws Exception {
        enter();
        WebView page = page(userCentre());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // URLs of the page's own site stay in the WebView, returning false. Another host returns
        // true and starts an activity with that URL as its data.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://sdk.example/float/?tab=2"));
        assertTrue(client.shouldOverrideUrlLoading(page, "http://other.example/"));
        assertEquals("http://other.example/", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageBridgeReachesQqTheGalleryThePasswordAndComplaintMode() throws Exception {
        String userId = enter();
        FloatBallDialog centre = userCentre();
        FloatBallDialog box = box(centre);
        box.relationQQ("800800800");
        run(100);
        // relationQQ starts an activity with a mqqwpa chat link for that number.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800800800", shadowOf(main).getNextStartedActivity().getDataString());
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The first gallery image URI is given an output stream, so the saved QR picture can be
        // checked for bytes.
        shadowOf(main.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), gallery);
        box.qrcode("https://sdk.example/img/gzh.png");
        waitFor(() -> "图片已保存到相册".equals(toast()));
        assertTrue(gallery.size() > 0);
        box.editpwd("{\"user_id\":\"" + userId + "\",\"username\":\"player01\",\"password\":\"newpass01\",\"token\":\"t1\"}");
        run(100);
        // editpwd stores the new password under "password" in SpUtil.
        assertEquals("newpass01", SpUtil.init(main).getString("password", ""));
        box.enterComplaint("1");
        run(100);
        centre.onBackPressed();
        // After enterComplaint("1"), Back no longer closes the centre.
        assertTrue(centre.isShowing());
    }

    @Test
    public void pictureIsUploadedToTheServerAndHandedToThePage() throws Exception {
        enter();
        FloatBallDialog centre = userCentre();
        box(centre).uploadPicture();
        run(100);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The first pick is cancelled, and it must not lead to an upload.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        box(centre).uploadPicture();
        run(100);
        pick = shadowOf(main).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://gallery.example/photo/7");
        // The second pick returns three bytes. Their upload URL is handed to the page through
        // setUploadImg, and kefu.upload.index is called exactly once.
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals("javascript:window.H5_7CWAN_WEBVIEW.setUploadImg('https://sdk.example/upload/1.png')", script(centre, "setUploadImg"));
        assertEquals("one upload, none for the cancelled pick", 1, GameServer.requests("kefu.upload.index").size());
    }

    @Test
    public void changeUserLeavesTheGamePage() throws Exception {
        enter();
        // an account switch given up first
        menu("account");
        // The account switch is opened and closed first, so changeUser is tested after a switch
        // that was given up.
        click(next(main), "iv_close");
        FloatBallDialog centre = userCentre();
        assertEquals(View.INVISIBLE, view(main, "login_page").getVisibility());
        service(false);
        box(centre).changeUser();
        run(100);
        // changeUser closes the centre, hides the ball, shows login_page, clears the WebView
        // cache, drops the role and empties the token, and the service started is AlarmService.
        assertFalse(centre.isShowing() || ball.imageView.isShown());
        assertEquals(View.VISIBLE, view(main, "login_page").getVisibility());
        assertTrue(shadowOf((WebView) view(main, "tbs_container")).wasClearCacheCalled());
        assertNull(SDK.getInstance().getRoleParam());
        assertEquals("", SDK.getInstance().getUserInfo().getSdkToken());
        assertEquals(AlarmService.class.getName(), service(false).getComponent().getClassName());
        // the login screen opens again; a new login brings the ball back
        GameServer.addUser("player02", "secret02");
        Activity screen = next(main);
        // the login screen has no close button, and Back leaves it open
        assertFalse(view(screen, "iv_close").isShown());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        click(screen, "switch_login"); // the saved account is listed first
        type(screen, "login_account_username", "player02");
        type(screen, "login_account_password", "secret02");
        // Key 3 is removed so the wait sees the result of the new login only.
        results.remove(3);
        click(screen, "login_account_login");
        waitFor(() -> results.containsKey(3));
        assertFalse(SDK.getInstance().isSdkLogoutFlag());
    }

    @Test
    public void accountMenuOpensTheSwitchScreen() throws Exception {
        enter();
        menu("account");
        Activity screen = next(main);
        // The account menu opens the login screen with SHOW_TAG_FRAGMENT 40, and there the close
        // button is shown.
        assertEquals(40, screen.getIntent().getIntExtra("SHOW_TAG_FRAGMENT", 0));
        assertTrue(view(screen, "iv_close").isShown());
        // Back closes it as its close button does, and the ball shows again
        screen.onBackPressed();
        assertTrue(screen.isFinishing() && ball.imageView.isShown());
    }

    @Test
    public void yearCardIsBoughtWithPlatformCoinsThroughBuyCard() throws Exception {
        String userId = enter();
        FloatBallDialog centre = userCentre();
        // bugCard opens a confirm view; after tv_confirm the order is marked paid and the balance
        // drops from 1000 to 970, so the card cost 30 coins.
        box(centre).bugCard();
        run(100);
        click(main, "tv_confirm");
        waitFor(() -> "购买成功".equals(toast()));
        Map<String, String> buy = last("ball.redPack.buyCard");
        assertEquals(SDK.getInstance().getUserInfo().getSdkToken(), buy.get("sdk_token"));
        assertTrue(GameServer.isPaid(buy.get("order_id")));
        assertEquals("970", GameServer.platcoin(userId));
        // The page is told to refresh its coins with a bare updatePfCoin() call.
        assertTrue(script(centre, "updatePfCoin").endsWith("updatePfCoin()"));
    }

    @Test
    public void levelUpPutsARedPacketOnTheBallFiveMinutesLater() throws Exception {
        enter();
        role(main, "levelup");
        role(main, "level");
        assertEquals("levelup", last("user.log").get("type"));
        // Two level-up events send a user.log with type levelup, but no hasRedPack check is made
        // yet.
        assertTrue(GameServer.requests("ball.redPack.hasRedPack").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(FloatBallView::getShowRedPacket);
        Map<String, String> check = last("ball.redPack.hasRedPack");
        // After five minutes of looper time, exactly one check is sent for both level-ups, with
        // type 1, server s1 and role r1.
        assertEquals("one check for both level-ups", 1, GameServer.requests("ball.redPack.hasRedPack").size());
        assertEquals("1 s1 r1", check.get("type") + " " + check.get("server_id") + " " + check.get("role_id"));
        run(3000);
        // Three seconds later, the ball's image is a LayerDrawable.
        assertTrue(ball.imageView.getDrawable() instanceof LayerDrawable);
    }
}
