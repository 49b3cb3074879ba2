/*
 * Drives the SDK's pay screens against GameServer, using Robolectric's main looper and, in most
 * tests, a logged-in player. A pay screen is opened in one of two ways: through the game page's
 * bridge (pay, then callPayment takes the newest dialog), or directly as PayDialog, PayActivity or
 * the pay fragment hosted in ZRYXActivity. The directly opened screens read the order that
 * payParam puts in the SDK. Each test then picks a channel, pays or returns from the pay page. It
 * judges the outcome by the keys in results, the requests GameServer recorded, the texts and
 * toasts shown, and the player's platform-coin balance.
 */
package com.sdk.leoapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.controller.PayController;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.view.PayActivity;
import com.sdk.leoapplication.view.PayFragment;
import com.sdk.leoapplication.view.activity.ZRYXActivity;
import com.sdk.leoapplication.view.dialog.PayDialog;
import com.sdk.leoapplication.view.dialog.ShowPaySelectDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppTestBase {

    /**
     * Set by loggedIn from GameServer.addUser, and later used to read that user's platform-coin
     * balance.
     */
    private String userId;

    /** A caller's callback: remembers its success and the data. */
    private static class Answer implements SdkCallback {
        boolean success;
        int successes;
        JSONObject data;

        public void onSuccess() {
            success = true;
            successes++;
        }

        public void onSuccess(JSONObject extra) {
            success = true;
            data = extra;
        }

        public void onFail() {
        }

        public void onFail(JSONObject extra) {
        }
    }

    /**
     * The user is added to GameServer before the app starts, so the login that follows can find
     * it.
     */
    private void loggedIn() throws InterruptedException {
        userId = GameServer.addUser("payer01", "secret01");
        startApp();
        login("payer01", "secret01");
    }

    /** The game page's AndroidCallBack.callPayment; returns the pay dialog once it shows the channels. */
    private Dialog callPayment() {
        pay();
        // Read right after pay(), so this is the dialog that call just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog counts as ready once the grid holds four channel cells. The tests pass
        // indices 1 to 3 to choose, and leave index 0 as the default channel.
        waitFor(() -> dialog.isShowing() && ((GridView) view(main, "listView")).getChildCount() == 4);
        return dialog;
    }

    private void pay() {
        // The object registered as "AndroidCallBack" on the game WebView is the MainActivity
        // itself, so calling its method acts as the page's script would.
        MainActivity page = (MainActivity) shadowOf((WebView) main.findViewById(R.id.tbs_container)).getJavascriptInterface("AndroidCallBack");
        // The price "6.0" is what later takes the 1000-coin balance down to 994.
        page.callPayment("p6", "60元宝", "60元宝", "6.0", "r1", "勇者", "0", "cp1", "ext", "s1", "一服");
    }

    private void choose(Activity screen, int channel) {
        GridView grid = view(screen, "listView");
        paceTaps();
        // The same index goes in as both position and id, so the click listener sees one number
        // either way.
        grid.performItemClick(grid.getChildAt(channel), channel, channel);
    }

    private static String text(Activity screen, String name) {
        return ((TextView) view(screen, name)).getText().toString();
    }

    private static String loaded(Activity screen) {
        // Returns null when the WebView has loaded nothing. Several tests assert this to show that
        // no pay URL was opened.
        return shadowOf((WebView) view(screen, "tbs_container")).getLastLoadedUrl();
    }

    /** The login screen as the app opens it for a pay (SHOW_TAG_FRAGMENT 0). */
    private ActivityController<ZRYXActivity> loginScreen() {
        // The controller is returned unstarted, so a test can later drive that screen's lifecycle
        // through to destroy.
        return Robolectric.buildActivity(ZRYXActivity.class, new Intent(main, ZRYXActivity.class).putExtra("SHOW_TAG_FRAGMENT", 0));
    }

    /** Starts the login screen showing the pay fragment. */
    private ZRYXActivity payFragment(ActivityController<ZRYXActivity> loginScreen) {
        ZRYXActivity host = start(loginScreen);
        // commitNow swaps the fragment in synchronously, so its views can be looked up as soon as
        // this returns.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, PayFragment.newInstance()).commitNow();
        return host;
    }

    /** The pay page's "back to the game" button (androidPayJSPlug.backGame): the pay screen starts its checks. */
    private static void backGame(View web) throws Exception {
        Object page = shadowOf((WebView) web).getJavascriptInterface("androidPayJSPlug");
        // getMethod finds the public backGame. setAccessible lets invoke succeed even when the
        // bridge's own class is not public.
        java.lang.reflect.Method backGame = page.getClass().getMethod("backGame");
        backGame.setAccessible(true);
        backGame.invoke(page);
    }

    /** What a caller of the pay screens without a caller (PayDialog, PayActivity, PayFragment) sets first. */
    static void payParam(float price) {
        // A pay screen opened without a game-page call reads this PayParam from the SDK, so it
        // must be set before the screen is created. A price of 6 is shown as "6.0", and 5000 as
        // "5000.0".
        PayParam param = new PayParam();
        param.setProductId("p1");
        param.setProductName("元宝");
        param.setPrice(price);
        SDK.getInstance().setPayParam(param);
    }

    /**
     * NATIVE graphics mode makes the decor view draw real pixels, so the PNG saved under
     * target/screens holds the dialog as it was laid out.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void platformCoinPayPaysAndClosesTheDialog() throws Exception {
        loggedIn();
        Dialog pay = callPayment();
        // 1000 is the balance GameServer gives this new user, which the 994 below is measured
        // against.
        assertEquals("（余额: 1000，满100可用）", text(main, "ldbit_desc_tv"));
        assertEquals("¥ 6.0", text(main, "assemble_amount"));
        View decor = pay.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/pay-dialog.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // No channel was chosen, so the default channel pays: 1000 − 6.0 = 994 coins are left once
        // key 9 arrives and the dialog closes.
        click(main, "cashcoupon_pay");
        waitFor(() -> results.containsKey(9) && !pay.isShowing());
        assertEquals("994", GameServer.platcoin(userId));
    }

    @Test
    public void unpaidQrCodeOrderFailsAfterTheChecks() throws Exception {
        loggedIn();
        Dialog pay = callPayment();
        // Channel 1 leads to the screen titled "微信扫码支付".
        choose(main, 1);
        // the player is away in the pay app: no check is used up while the game is in the background
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        click(main, "cashcoupon_pay");
        // One second of app time passes while the activity is paused, and pay.check must stay
        // empty.
        run(1000);
        assertTrue(GameServer.requests("pay.check").isEmpty());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Key 11 arrives only after the resume, once the checks have run out.
        waitFor(() -> results.containsKey(11));
        String order = SDK.getInstance().getPayParam().getOrderID();
        assertFalse(pay.isShowing());
        assertEquals("微信扫码支付", text(main, "tv_title"));
        // The QR WebView loads a URL whose WeChat code URL ends in the order id. That id is read
        // from PayParam after the tap, once the order exists.
        assertEquals("https://sdk.gamesdk.example/?method=pay.createQrcode&code_url=weixin://wxpay/bizpayurl?pr=" + order,
                shadowOf((WebView) view(main, "wechat_pay_img")).getLastLoadedUrl());
        // The order is never marked paid, so twelve checks are sent. The flow then ends on key 11
        // with a toast, never on key 9.
        assertEquals(12, GameServer.requests("pay.check").size());
        run(100);
        assertEquals("支付未完成", toast());
        assertFalse(results.containsKey(9));
    }

    @Test
    public void paidQrCodeOrderClosesEveryPayScreen() throws Exception {
        loggedIn();
        payParam(6);
        // Two more screens are opened on a PayParam order first. The wait for two pay.order
        // requests makes sure both have their orders before the game-page dialog opens.
        Dialog other = new PayDialog(main);
        other.show();
        PayActivity activity = start(Robolectric.buildActivity(PayActivity.class, new Intent(main, PayActivity.class)));
        waitFor(() -> GameServer.requests("pay.order").size() == 2);
        callPayment();
        // Channel 2 leads to the screen titled "支付宝扫码支付".
        choose(main, 2);
        // paid before the first check (the checks run on the app's clock, at once here)
        GameServer.markPaid(SDK.getInstance().getPayParam().getOrderID());
        click(main, "cashcoupon_pay");
        // One paid order closes the other dialog and finishes PayActivity as well, not only the
        // screen that was paid, and key 11 never appears.
        waitFor(() -> results.containsKey(9) && !other.isShowing() && activity.isFinishing());
        assertEquals("支付宝扫码支付", text(main, "tv_title"));
        assertFalse(results.containsKey(11));
    }

    @Test
    public void h5PayLoadsThePayPageAndChecksTheOrderOnReturn() throws Exception {
        loggedIn();
        Dialog pay = callPayment();
        // Channel 3 is the H5 pay: the main WebView loads the pay URL with the order id and
        // pay_channel=alih5, instead of showing a QR code.
        choose(main, 3);
        click(main, "cashcoupon_pay");
        String order = SDK.getInstance().getPayParam().getOrderID();
        assertEquals("https://pay-sdk.example/?method=pay.pay&order_id=" + order + "&pay_channel=alih5", loaded(main));
        // The order is marked paid before backGame, so the first check already finds it paid; its
        // order_id is asserted at the end.
        GameServer.markPaid(order);
        backGame(view(main, "tbs_container"));
        waitFor(() -> results.containsKey(9) && !pay.isShowing());
        assertEquals(order, GameServer.requests("pay.check").get(0).get("order_id"));
    }

    @Test
    public void closeCancelsThePayment() throws Exception {
        loggedIn();
        Dialog pay = callPayment();
        // Closing gives key 13 and sends no pay.pay request.
        click(main, "close_pay");
        assertFalse(pay.isShowing());
        assertTrue(results.containsKey(13));
        assertTrue(GameServer.requests("pay.pay").isEmpty());
    }

    @Test
    public void payWithoutLoginIsRefused() {
        startApp();
        SDK.getInstance().setUserInfo(null); // as in a new process: nobody logged in
        // The refusal comes before any order: there is a toast and key 11, but no pay.order
        // request.
        pay();
        run(300);
        assertEquals("请先登录再进行充值", toast());
        assertTrue(results.containsKey(11));
        assertTrue(GameServer.requests("pay.order").isEmpty());
    }

    @Test
    public void payDialogShowsTheOrderAndRefusedCoinsAreNotPaid() throws Exception {
        loggedIn();
        // A price of 5000 is above the 1000 shown in tv_balance.
        payParam(5000);
        Dialog pay = new PayDialog(main);
        pay.show();
        waitFor(() -> text(main, "tv_price").equals("立即充值5000.0元"));
        assertEquals("payer01", text(main, "tv_role_name"));
        assertEquals("1000元", text(main, "tv_balance"));
        click(main, "ll_pay");
        waitFor(() -> GameServer.requests("pay.pay").size() == 1);
        // Gives any toast time to post. The dialog must stay open without a success toast, and
        // only iv_exit closes it, with key 13.
        run(300);
        assertNotEquals("支付成功", toast());
        assertTrue(pay.isShowing());
        // the request alone pays with platform coins: the pay URL is not loaded again in the WebView
        assertNull(loaded(main));
        click(main, "iv_exit");
        assertFalse(pay.isShowing());
        assertTrue(results.containsKey(13));
    }

    @Test
    public void payActivityToastsTheServersAnswerAndFinishes() throws Exception {
        loggedIn();
        payParam(5000);
        PayActivity pay = start(Robolectric.buildActivity(PayActivity.class, new Intent(main, PayActivity.class)));
        waitFor(() -> text(pay, "tv_price").equals("立即充值5000.0元"));
        click(pay, "ll_pay");
        // PayActivity finishes by itself after the answer. The toast carries the server's text,
        // and the balance stays at 1000.
        waitFor(pay::isFinishing);
        assertEquals("平台币余额不足", toast());
        assertNull(loaded(pay));
        assertEquals("1000", GameServer.platcoin(userId));
    }

    @Test
    public void payFragmentInTheLoginScreenPaysAndCloses() throws Exception {
        loggedIn();
        payParam(5000);
        ZRYXActivity host = payFragment(loginScreen());
        waitFor(() -> text(host, "assemble_amount").equals("¥ 5000.0"));
        // The coupon view shows back_pay. Going back must request the order a second time, and the
        // grid may be null until that view returns, hence the null check.
        click(host, "couponsClickView");
        assertTrue(view(host, "back_pay").isShown());
        click(host, "back_pay");
        waitFor(() -> GameServer.requests("pay.order").size() == 2 && view(host, "listView") != null
                && ((GridView) view(host, "listView")).getChildCount() == 4);
        click(host, "cashcoupon_pay");
        waitFor(() -> GameServer.requests("pay.pay").size() == 1);
        run(300);
        assertNotEquals("支付成功", toast());
        // A refused payment keeps the host open; only close_pay finishes it, with key 13.
        assertFalse(host.isFinishing());
        assertNull(loaded(host));
        click(host, "close_pay");
        assertTrue(host.isFinishing());
        assertTrue(results.containsKey(13));
    }

    /** The four pay screens on one order of a logged-in player: PayDialog, PayActivity, PayFragment in the login screen, PayNewDialog. */
    private final class PayScreens {
        final Dialog dialog;
        final PayActivity activity;
        final ZRYXActivity host;
        final Dialog payNew;

        /**
         * Opens the three screens that read PayParam and waits for their three pay.order requests.
         * The game-page dialog comes last, because callPayment takes the newest dialog.
         */
        PayScreens() throws Exception {
            loggedIn();
            payParam(6);
            dialog = new PayDialog(main);
            dialog.show();
            activity = start(Robolectric.buildActivity(PayActivity.class, new Intent(main, PayActivity.class)));
            host = payFragment(loginScreen());
            waitFor(() -> GameServer.requests("pay.order").size() == 3);
            payNew = callPayment();
        }

        /** The page of each comes back to the game, which checks the order. */
        void backGame() throws Exception {
            PayTest.backGame(dialog.findViewById(R.id.tbs_container));
            PayTest.backGame(activity.findViewById(R.id.tbs_container));
            PayTest.backGame(host.findViewById(R.id.tbs_container));
            PayTest.backGame(payNew.findViewById(R.id.tbs_container));
        }

        /**
         * True only when all four screens are gone: both dialogs hidden and both activities
         * finishing.
         */
        boolean closed() {
            return !dialog.isShowing() && activity.isFinishing() && host.isFinishing() && !payNew.isShowing();
        }

        /** Waits until the checks still on their way have come back and no more are sent. */
        void checksEnd() {
            // An array so the lambda can update it. Its start value of -1 never equals a count, so
            // at least one round runs.
            int[] checks = {-1};
            waitFor(() -> {
                int now = GameServer.requests("pay.check").size();
                if (now == checks[0]) return true;
                checks[0] = now;
                run(3000);
                pause(700);
                return false;
            });
        }
    }

    @Test
    public void slowChecksOfAnUnpaidOrderEndAfterTheChecks() throws Exception {
        PayScreens screens = new PayScreens();
        // From here on, every GameServer answer comes 300 ms late.
        GameServer.answerDelay = 300;
        screens.backGame();
        // the next checks are due before the first answers come
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
        // All four screens must still close and their checks stop, even though answers overlap the
        // later checks.
        waitFor(screens::closed);
        screens.checksEnd();
    }

    @Test
    public void slowChecksOfAPaidOrderPayOnce() throws Exception {
        loggedIn();
        payParam(6);
        Answer answer = new Answer();
        // The Answer given to the dialog counts how often success is reported.
        Dialog pay = new PayDialog(main, answer);
        pay.show();
        waitFor(() -> text(main, "tv_price").equals("立即充值6.0元"));
        GameServer.markPaid(SDK.getInstance().getPayParam().getOrderID());
        GameServer.answerDelay = 300;
        backGame(pay.findViewById(R.id.tbs_container));
        // the second check is due before the answer to the first comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // A real-time sleep lets the delayed answer to the first check arrive before the looper
        // moves on to the second check.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> !pay.isShowing());
        run(500);
        // Both checks find the order paid, yet the callback must count exactly one success.
        assertEquals(1, answer.successes);
    }

    @Test
    public void refusedChecksFailOnceAndClose() throws Exception {
        PayScreens screens = new PayScreens();
        // the server has lost its orders (restarted): each check answers "订单不存在"
        GameServer.reset();
        // Every check of the four screens is now refused, and each screen must close and stop
        // checking.
        screens.backGame();
        waitFor(screens::closed);
        screens.checksEnd();
    }

    @Test
    public void closedPayScreensCheckNoMore() throws Exception {
        loggedIn();
        payParam(6);
        // The controllers are kept so that each screen can be driven through pause, stop and
        // destroy after it is closed.
        ActivityController<PayActivity> payScreen = Robolectric.buildActivity(PayActivity.class, new Intent(main, PayActivity.class));
        PayActivity activity = start(payScreen);
        ActivityController<ZRYXActivity> loginScreen = loginScreen();
        ZRYXActivity host = payFragment(loginScreen);
        waitFor(() -> GameServer.requests("pay.order").size() == 2);
        // each screen is closed within the second before its first check
        backGame(activity.findViewById(R.id.tbs_container));
        click(activity, "iv_exit");
        payScreen.pause().stop().destroy();
        backGame(host.findViewById(R.id.tbs_container));
        click(host, "close_pay");
        loginScreen.pause().stop().destroy();
        // Three seconds of app time cover the checks that were due; none is sent and no key 11
        // arrives.
        run(3000);
        assertTrue(GameServer.requests("pay.check").isEmpty());
        assertFalse(results.containsKey(11));
    }

    @Test
    public void emptyPayChannelListShowsNoChannels() throws Exception {
        loggedIn();
        // With payChannels false, GameServer lists no channels at all.
        GameServer.payChannels = false;
        pay();
        Dialog payNew = ShadowDialog.getLatestDialog();
        ZRYXActivity host = payFragment(loginScreen());
        waitFor(() -> GameServer.requests("pay.order").size() == 2);
        run(300);
        // The dialog stays open even though both grids stay empty.
        assertTrue(payNew.isShowing());
        assertEquals(0, ((GridView) payNew.findViewById(R.id.listView)).getChildCount());
        assertEquals(0, ((GridView) host.findViewById(R.id.listView)).getChildCount());
    }

    @Test
    public void qrCodePickerOpensTheChosenQrCode() {
        startApp();
        Answer answer = new Answer();
        new ShowPaySelectDialog().showDialog(main, answer);
        // Picking Alipay opens the screen titled "支付宝扫码支付" and reports success through the
        // callback.
        click(main, "btn_alipay");
        assertEquals("支付宝扫码支付", text(main, "tv_title"));
        assertTrue(answer.success);
    }

    @Test
    public void partnerOrderAnswersTheChannel() throws Exception {
        loggedIn();
        payParam(6);
        Answer answer = new Answer();
        // A partner_id makes startPay send /partner/order with the user id and the float price 6
        // formatted as "6.0". The answer's data object must carry an orderId.
        PayController.startPay(main, SDK.getInstance().getPayParam(), Collections.singletonMap("partner_id", "p1"), answer);
        waitFor(() -> answer.data != null);
        Map<String, String> sent = GameServer.requests("/partner/order").get(0);
        assertEquals(userId, sent.get("user_id"));
        assertEquals("6.0", sent.get("money"));
        assertEquals("p1", sent.get("partner_id"));
        assertTrue(answer.data.optJSONObject("data").has("orderId"));
    }
}
