/*
 * Robolectric tests of the login paths: account and password, the saved-account list, phone with
 * an SMS code, one-key login, registration, password reset, and switching account from the float
 * ball. Each test starts the app through AppTestBase, moves to the next activity, types into views
 * found by resource name, and waits on the results map under a result code, 3 for a login whose
 * JSON carries the uid and 4 where a login fails. Assertions also read the requests GameServer
 * recorded, saved preferences and the account database. clearStatics resets the static switch mode
 * and phone after each test so one test cannot change the next.
 */
package com.sdk.leoapplication;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.view.LoginFragment;
import com.sdk.leoapplication.view.floatball.FloatBallView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /** The switch mode and the phone brought back from a reset are kept in statics for the process. */
    @After
    public void clearStatics() {
        SDK.getInstance().setmIsAccount(false);
        LoginFragment.userName = "";
    }

    @Test
    public void accountLoginOpensTheGamePage() {
        String userId = GameServer.addUser("player01", "secret01");
        startApp();
        login("player01", "secret01");
        // results under key 3 hold the login reply, whose uid is the registered user's id.
        assertEquals(userId, results.get(3).optString("uid"));
        WebView game = view(main, "tbs_container");
        String url = shadowOf(game).getLastLoadedUrl();
        // The game page opens the portal's play URL, with the user's id as the user_id parameter.
        assertTrue(url, url.startsWith("https://sdk.gameportal.example/game/?ct=play&") && url.contains("user_id=" + userId));
        // File access is off for the game page's WebView.
        assertFalse(game.getSettings().getAllowFileAccess());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndFails() {
        GameServer.addUser("player01", "secret01");
        startApp();
        Activity screen = next(main);
        // A wrong password is answered under key 4, the server's message is shown as a toast, and
        // no key 3 appears.
        logIn(screen, "player01", "secret02", 4);
        assertTrue(ShadowToast.showedToast("密码错误"));
        assertFalse(results.containsKey(3));
        assertFalse(screen.isFinishing());
    }

    /** With the server out of reach a login fails and its screen stays: from the saved accounts and from the login screen. */
    @Test
    public void loginFailsWhileTheServerIsDown() {
        GameServer.addUser("player01", "secret01");
        startApp();
        login("player01", "secret01");
        // A fresh start lists player01 as a saved row; only then does the server go down, so
        // tapping the row fails with key 4.
        Activity screen = restart();
        GameServer.down = true;
        tapRow(screen, "player01");
        waitFor(() -> results.containsKey(4));
        // Cleared so the second failure is waited for afresh rather than seen from the first.
        results.clear();
        click(screen, "switch_login");
        logIn(screen, "player01", "secret01", 4);
        assertFalse(results.containsKey(3));
        assertFalse(screen.isFinishing());
    }

    /** Saved rows made by a password login and by a one-key login log in again from the list of a later start. */
    @Test
    public void historyListLogsInWithTheSavedPasswordOrToken() {
        String userId = GameServer.addUser("player01", "secret01");
        startApp();
        login("player01", "secret01");
        Activity screen = restart();
        // A one-key login adds a second saved row; its uid is kept for the check below.
        click(screen, "phone_login");
        waitFor(() -> results.containsKey(3));
        String phoneUserId = results.get(3).optString("uid");

        tapRow(restart(), "player01");
        waitFor(() -> results.containsKey(3));
        assertEquals(userId, results.get(3).optString("uid"));
        // A password row logs in again through user.login with the saved username.
        assertEquals("player01", last("user.login").get("username"));

        tapRow(restart(), GameServer.oneLoginPhone);
        waitFor(() -> results.containsKey(3));
        assertEquals(phoneUserId, results.get(3).optString("uid"));
        // A one-key row logs in again through user.tokenLogin instead, carrying the user's id.
        assertEquals(phoneUserId, last("user.tokenLogin").get("user_id"));
    }

    /** A new phone: code by SMS, the password box left empty; the login is handed on once, with the server's password kept. */
    @Test
    public void phoneAndSmsCodeLogIn() {
        startApp();
        Activity screen = next(main);
        click(screen, "logo_phone_login");
        type(screen, "register_phone_number", "13700001111");
        click(screen, "register_phone_get_code");
        assertEquals("发送成功", toast());
        type(screen, "register_phone_code", GameServer.lastSmsCode("13700001111"));
        click(screen, "register_accept_agreement_layout");
        click(screen, "register_phone_register");
        // The first tap with an empty password box only prompts; the second tap goes ahead without
        // a password.
        assertEquals("请设置密码", toast());
        click(screen, "register_phone_register");
        waitFor(() -> results.containsKey(3));
        // No password parameter is sent to loginV4.
        assertFalse(last("user.loginV4").containsKey("password"));
        String saved = SpUtil.init(main).getString("password", "");
        assertFalse(saved.isEmpty());
        // The password the server returned is saved both in preferences and in the first database
        // row.
        assertEquals(saved, DbHelper.getInstance().getAllUser().get(0).password);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oneKeyLoginFromTheLoginScreen() {
        startApp();
        Activity screen = next(main);
        click(screen, "phone_login");
        waitFor(() -> results.containsKey(3));
        assertEquals(1, GameServer.requests("user.oneLogin").size());
        // The one-key phone number becomes the saved username.
        assertEquals(GameServer.oneLoginPhone, SpUtil.init(main).getString("username", ""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registerTheProposedAccount() {
        startApp();
        Activity screen = next(main);
        click(screen, "phone_login_account_register_layout");
        TextView username = view(screen, "register_account_username");
        // The proposed account name is filled in asynchronously, so the test waits for it before
        // registering.
        waitFor(() -> username.length() > 0);
        assertEquals("请牢记账号密码", toast());
        click(screen, "register_accept_agreement_layout");
        click(screen, "register_account_register");
        waitFor(() -> results.containsKey(3));
        // The account that is registered and logged in is exactly the proposed name.
        assertEquals(username.getText().toString(), last("user.userReg").get("username"));
        assertEquals(username.getText().toString(), SDK.getInstance().getUserInfo().getUserName());
    }

    /** A code the server refuses starts no countdown; a reset password returns to login with the phone and logs in. */
    @Test
    public void forgetPasswordResetsItBySms() {
        String userId = GameServer.addPhoneUser("13900001111", "oldpass1");
        startApp();
        Activity screen = next(main);
        click(screen, "login_account_forget_password");
        TextView getCode = view(screen, "find_account_password_get_code");
        type(screen, "register_phone_number", "13900002222");
        click(screen, "find_account_password_get_code");
        // run(1000) after the request lets the refusal's toast arrive on the main thread.
        waitFor(() -> GameServer.requests("user.sendSmsCode").size() == 1);
        run(1000);
        assertEquals("该手机号未注册", toast());
        // The button keeps its first label, so no countdown was started for a refused number.
        assertEquals("获取验证码", getCode.getText().toString());

        type(screen, "register_phone_number", "13900001111");
        click(screen, "find_account_password_get_code");
        assertEquals("发送成功", toast());
        // An accepted send starts the countdown, whose label ends with the seconds unit.
        assertTrue(getCode.getText().toString().endsWith("秒"));
        type(screen, "register_phone_code", GameServer.lastSmsCode("13900001111"));
        type(screen, "register_account_password", "newpass1");
        click(screen, "forget_phone_password");
        waitFor(() -> "修改成功,请登入".equals(toast()));
        // Waits for the return to the login screen after the reset.
        run(600);
        TextView username = view(screen, "login_account_username");
        // The phone is given back as the username field's hint, not as its text.
        assertEquals("13900001111", username.getHint().toString());
        type(screen, "login_account_password", "newpass1");
        click(screen, "login_account_login");
        waitFor(() -> results.containsKey(3));
        assertEquals(userId, results.get(3).optString("uid"));
    }

    /** Float ball → account: the switch screen's close button closes it; then another user logs in. */
    @Test
    public void switchAccountFromTheFloatMenu() {
        GameServer.addUser("player01", "secret01");
        String otherId = GameServer.addUser("player02", "secret02");
        startApp();
        login("player01", "secret01");
        results.clear();

        Activity screen = openSwitchScreen();
        click(screen, "switch_login");
        click(screen, "logo_iv_close");
        assertTrue(screen.isFinishing());
        // Closing the switch screen leaves the float ball shown on the game.
        assertTrue(FloatBallView.getInstance(main).imageView.isShown());

        screen = openSwitchScreen();
        click(screen, "switch_login");
        logIn(screen, "player02", "secret02", 3);
        assertEquals(otherId, results.get(3).optString("uid"));
        assertTrue(screen.isFinishing());
        assertTrue(FloatBallView.getInstance(main).imageView.isShown());
    }

    /** Float ball → account: the close buttons of the account register and phone login screens close the switch screen. */
    @Test
    public void registerScreensCloseFromTheFloatMenu() {
        GameServer.addUser("player01", "secret01");
        startApp();
        login("player01", "secret01");

        Activity screen = openSwitchScreen();
        click(screen, "switch_login");
        click(screen, "login_account_register_layout");
        click(screen, "logo_iv_close");
        assertTrue(screen.isFinishing());

        screen = openSwitchScreen();
        click(screen, "switch_login");
        click(screen, "logo_phone_login");
        click(screen, "logo_iv_close");
        assertTrue(screen.isFinishing());
    }

    private Activity openSwitchScreen() {
        View ball = FloatBallView.getInstance(main).imageView;
        assertTrue("no float ball", ball.isShown());
        // paceTaps runs before the ball tap, and run(600) before the menu item is tapped.
        paceTaps();
        ball.performClick();
        run(600);
        click(main, "account");
        Activity screen = next(main);
        // Checks that the switch screen was opened with SHOW_TAG_FRAGMENT 40, not the default 0.
        assertEquals(40, screen.getIntent().getIntExtra("SHOW_TAG_FRAGMENT", 0));
        return screen;
    }

    /** The game started again: a new MainActivity, its login screen. */
    private Activity restart() {
        results.clear();
        startApp();
        return next(main);
    }

    private void logIn(Activity screen, String username, String password, int result) {
        type(screen, "login_account_username", username);
        type(screen, "login_account_password", password);
        click(screen, "login_account_login");
        waitFor(() -> results.containsKey(result));
    }

    private static void tapRow(Activity screen, String username) {
        ListView list = view(screen, "account_listview");
        // Fails with the username in the message if the row is not listed, before the tap is
        // tried.
        assertTrue(username + " not listed", shadowOf(list).findIndexOfItemContainingText(username) >= 0);
        paceTaps();
        shadowOf(list).clickFirstItemContainingText(username);
        run(600);
    }

    /**
     * Unlike GameJobsTest.last this does not wait, so it is only called once a request is known to
     * be recorded; with none, get throws.
     */
    private static Map<String, String> last(String method) {
        List<Map<String, String>> requests = GameServer.requests(method);
        return requests.get(requests.size() - 1);
    }
}
