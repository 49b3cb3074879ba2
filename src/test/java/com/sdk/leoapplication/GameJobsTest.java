/*
 * Robolectric tests of what the SDK and the game page do once a player is logged in, checked
 * through the views on screen, toasts, started services and activities, and the requests
 * GameServer records by method name. Each test first resets the SDK singleton and the float-ball
 * statics in before(), then mostly calls play() to register, start and log in, and role() to call
 * the page's JavaScript bridge as the game would. The PageWebView shadow finishes every load at
 * once and keeps each evaluated script, so scripts(dialog) can find calls made into a dialog's
 * page. The update tests steer the download through mountStorage and storage permissions.
 */
package com.sdk.leoapplication;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.leoapplication.callback.SdkAdCallBack;
import com.sdk.leoapplication.callback.SdkCallbackImpl;
import com.sdk.leoapplication.permission.PermissionFragment;
import com.sdk.leoapplication.tipsOnline.AlarmService;
import com.sdk.leoapplication.util.DownloadUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.view.dialog.BindPhoneDialog;
import com.sdk.leoapplication.view.dialog.CertificationTipDialog;
import com.sdk.leoapplication.view.dialog.DownloadDialog;
import com.sdk.leoapplication.view.dialog.GroupActivityDialog;
import com.sdk.leoapplication.view.dialog.PayDialog;
import com.sdk.leoapplication.view.dialog.ShowMembersDialog;
import com.sdk.leoapplication.view.floatball.FloatBallView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.test.platform.app.InstrumentationRegistry;
import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the game page and the SDK offer once a player is logged in: role reports, popups, update, online time, Back, lifecycle. */
@Config(shadows = GameJobsTest.PageWebView.class)
public class GameJobsTest extends AppTestBase {

    /** The WebView engine: every page loads to 100 %, and each script the app evaluates is kept and answered. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Every script passed to evaluateJavascript, in call order; Robolectric gives each WebView
         * its own shadow, so the list belongs to one page and is read through scripts(dialog).
         */
        final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            // Fires the set clients' page-load success callbacks before delegating, so code that
            // waits for a page to finish runs as soon as loadUrl is called.
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url, headers);
        }

        @Implementation
        protected int getProgress() {
            // A fixed full progress, so any check of loading progress sees each page as already
            // loaded.
            return 100;
        }

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Robolectric keeps its own record through super; this copy is what scripts(dialog)
            // searches.
            super.evaluateJavascript(script, callback);
            scripts.add(script);
            // "null" is the result string for a script that yields no value, so a caller waiting
            // on the callback goes on at once.
            if (callback != null) callback.onReceiveValue("null");
        }
    }

    /** The SDK's process-wide state starts as in a new process: a fresh GameSdkImpl, no user, role, lock or float ball. */
    @Before
    public void before() {
        newProcess();
    }

    static void newProcess() {
        // With the cached implementation cleared, the next SDK call cannot reuse the previous
        // test's instance.
        SdkManager.sdkImpl = null;
        SDK sdk = SDK.getInstance();
        sdk.setUserInfo(null);
        sdk.setRoleParam(null);
        sdk.setVipInfo(null);
        sdk.setIslock(false);
        sdk.setSdkLogoutFlag(false);
        sdk.setmIsAccount(false);
        // a new ball: the one of an earlier test stays in that test's closed window
        ((AtomicBoolean) ReflectionHelpers.getStaticField(FloatBallView.class, "IS_SHOW")).set(false);
        // With instance null, FloatBallView.getInstance builds a new ball in the current activity;
        // the click and red-packet flags are cleared as well.
        ReflectionHelpers.setStaticField(FloatBallView.class, "instance", null);
        FloatBallView.setClick(false);
        FloatBallView.setShowRedPacket(false);
    }

    /** A registered player logged in on the game page; returns the user_id. */
    static String play(AppTestBase test) {
        // The returned id is what later assertions compare against the uid and user_id fields of
        // requests.
        String userId = GameServer.addUser("player01", "secret01");
        test.startApp();
        test.login("player01", "secret01");
        return userId;
    }

    /** The game page reports its role through the bridge the app registered on the WebView. */
    static void role(Activity main, String action) {
        // view finds a view by its resource name; tbs_container is the game page's WebView.
        WebView game = view(main, "tbs_container");
        ((MainActivity) shadowOf(game).getJavascriptInterface("AndroidCallBack")).role("r1", "勇者", "2", "s1", "一服", action);
        // Lets the report's background request and the main looper finish before any assertion
        // reads GameServer.
        run(1000);
    }

    static Map<String, String> last(String method) {
        // Waits until at least one request with that method is recorded, so the get below never
        // runs on an empty list.
        waitFor(() -> !GameServer.requests(method).isEmpty());
        List<Map<String, String>> all = GameServer.requests(method);
        return all.get(all.size() - 1);
    }

    /**
     * Only user.log entries that carry role_id count, which leaves out user.log reports without a
     * role; the result is their type fields in order, such as [create, enter].
     */
    static List<String> roleLogs() {
        List<String> types = new ArrayList<>();
        for (Map<String, String> log : GameServer.requests("user.log")) {
            if (log.containsKey("role_id")) types.add(log.get("type"));
        }
        return types;
    }

    /** The user-centre page of that dialog. */
    static WebView page(Dialog dialog) {
        // The id is looked up by name in the app package; getIdentifier returns 0 when it is
        // absent, and the lookup then yields null.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier("float_ball_root", "id", "com.jdjx.xiaotungame"));
    }

    static List<String> scripts(Dialog dialog) {
        // Shadow.extract returns a PageWebView because @Config installs it as the WebView shadow.
        return ((PageWebView) Shadow.extract(page(dialog))).scripts;
    }

    static String script(Dialog dialog, String function) {
        // Waits until some script mentions the function, then returns the earliest such script,
        // not the latest.
        waitFor(() -> scripts(dialog).stream().anyMatch(s -> s.contains(function)));
        return scripts(dialog).stream().filter(s -> s.contains(function)).findFirst().get();
    }

    /** The last start (or stop) of a service the app asked for. */
    static Intent service(boolean started) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent last = null;
        // Each getNext call removes an intent from Robolectric's queue, so the loop drains it and
        // keeps the last; the result is null if none is queued, and a later call sees only newer
        // starts or stops.
        for (Intent it; (it = started ? app.getNextStartedService() : app.getNextStoppedService()) != null; ) last = it;
        return last;
    }

    @Test
    public void roleReportsReachTheServerAndTheFirstEnterAfterCreateGivesAPacket() {
        String userId = GameServer.addUser("player01", "secret01");
        startApp();
        // Before login the bridge call sends nothing, so roleLogs is still empty.
        role(main, "create");
        assertEquals("no login: nothing sent", "[]", roleLogs().toString());
        login("player01", "secret01");
        role(main, "create");
        role(main, "enter");
        assertEquals("[create, enter]", roleLogs().toString());
        Map<String, String> enter = last("user.log");
        // The role("r1", "勇者", "2", "s1", "一服", …) arguments come back as role_id, role_name,
        // role_lev, server_id and server_name of the last user.log.
        assertEquals(userId + " r1 勇者 2 s1 一服", enter.get("user_id") + " " + enter.get("role_id") + " " + enter.get("role_name")
                + " " + enter.get("role_lev") + " " + enter.get("server_id") + " " + enter.get("server_name"));
        Map<String, String> tips = last("user.showTips");
        // The first enter also triggers user.showTips with uid, roleid and server_id, and a
        // user.isShowVipInfo request for the same role.
        assertEquals(userId + " r1 s1 r1", tips.get("uid") + " " + tips.get("roleid") + " " + tips.get("server_id") + " " + last("user.isShowVipInfo").get("roleid"));
        // The VIP info arrives asynchronously, so the wait keeps the packet checks below from
        // racing it.
        waitFor(() -> SDK.getInstance().getVipInfo() != null);
        // 6-10 s after that first enter the create-role packet is asked for and shown
        waitFor(() -> view(main, "tv_note") != null);
        assertEquals("r1", last("ball.redPack.createRoleRedPack").get("role_id"));
        assertEquals("创角红包", ((TextView) view(main, "tv_title")).getText().toString());
        click(main, "tv_confirm");
        // The confirm button calls openRedBagPage in the latest dialog's page; endsWith checks
        // that it is called with no arguments.
        assertTrue(script(ShadowDialog.getLatestDialog(), "openRedBagPage").endsWith("openRedBagPage()"));
    }

    @Test
    public void enterWithoutAVipServiceKeepsTheVipInfoNotShown() {
        // GameServer answers the VIP query as if no VIP service exists.
        GameServer.vipService = false;
        play(this);
        role(main, "enter");
        waitFor(() -> SDK.getInstance().getVipInfo() != null);
        // Without the service the stored VIP info still arrives, with is_show "0".
        assertEquals("0", SDK.getInstance().getVipInfo().getIs_show());
    }

    @Test
    public void rewardedVideoBeforeLoginIsShownWithNoActionReport() {
        startApp();
        List<String> events = new CopyOnWriteArrayList<>();
        // The proxy implements every SdkAdCallBack method and records each method's name in call
        // order; the list is a concurrent one because waitFor reads it while entries are added.
        SDK.getInstance().advertingShow("3", (SdkAdCallBack) Proxy.newProxyInstance(SdkAdCallBack.class.getClassLoader(),
                new Class<?>[]{SdkAdCallBack.class}, (ad, event, args) -> {
                    events.add(event.getName());
                    return null;
                }));
        waitFor(() -> events.contains("adClose"));
        assertEquals("[adLoadSuccess, adShow, adReWord, adClose]", events.toString());
        // No user is logged in, so no ad action log is sent.
        assertTrue(GameServer.requests("user.advertActionLog").isEmpty());
    }

    @Test
    public void bindPhoneSendsACodeAndBindsTheNumber() {
        String userId = play(this);
        AtomicBoolean bound = new AtomicBoolean();
        new BindPhoneDialog().showDialog(main, new SdkCallbackImpl() {
            @Override
            public void onSuccess() {
                bound.set(true);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(main, "account_bind_phone");
        // An empty number is refused locally with a toast.
        assertEquals("手机号码不能为空", toast());
        type(main, "bind_phone_number", "13900001111");
        click(main, "bind_phone_get_code");
        waitFor(() -> "发送成功".equals(toast()));
        assertEquals("bind", last("user.sendSmsCode").get("type"));
        // The code is the one GameServer issued for that number, so the bind succeeds.
        type(main, "bind_phone_code", GameServer.lastSmsCode("13900001111"));
        click(main, "account_bind_phone");
        waitFor(bound::get);
        assertEquals(userId, last("user.bindPhone").get("uid"));
        // The SDK's user info now holds the number and the bind flag "1".
        assertEquals("13900001111 1", SDK.getInstance().getUserInfo().getPhone() + " " + SDK.getInstance().getUserInfo().getBindPhone());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void realNameTipLeadsToTheIdForm() {
        play(this);
        AtomicBoolean verified = new AtomicBoolean();
        new CertificationTipDialog().showDialog(main, new SdkCallbackImpl() {
            @Override
            public void onSuccess() {
                verified.set(true);
            }
        });
        Dialog tip = ShadowDialog.getLatestDialog();
        // Confirming the tip opens the ID form, and an empty submit is refused with a toast.
        click(main, "tv_confirm");
        click(main, "zr_login_account_verify_submit");
        assertEquals("姓名以及证件号码不能为空，请重新输入", toast());
        type(main, "zr_login_account_verify_name", "张三");
        type(main, "zr_login_account_verify_id_card", "110101199001011234");
        click(main, "zr_login_account_verify_submit");
        waitFor(verified::get);
        assertEquals("实名认证成功", toast());
        assertEquals("张三", last("user.editIdCheck").get("truename"));
        assertEquals("110101199001011234", SDK.getInstance().getUserInfo().getIdNo());
        // Both the tip and the form are closed after success.
        assertFalse(tip.isShowing() || ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void yearCardDialogIsNotShownToANonMember() {
        play(this);
        new ShowMembersDialog().showDialog(main);
        // The year-card query carries the logged-in user's sdk_token.
        assertEquals(SDK.getInstance().getUserInfo().getSdkToken(), last("ball.redPack.getUserYearcard").get("sdk_token"));
        run(1000);
        // A user without a year card gets no dialog, so its close button never appears.
        assertNull(view(main, "iv_close"));
    }

    /** The caller may ask for the close at once: the dialog is only made when the server's answer comes. */
    @Test
    public void yearCardDialogTellsTheCallerWhenItCloses() {
        GameServer.addYearcard(play(this));
        AtomicBoolean closed = new AtomicBoolean();
        ShowMembersDialog members = new ShowMembersDialog();
        members.showDialog(main);
        members.setOnDismissListener(new SdkCallbackImpl() {
            @Override
            public void onSuccess() {
                closed.set(true);
            }
        });
        waitFor(() -> view(main, "iv_close") != null);
        click(main, "iv_close");
        assertTrue(closed.get());
    }

    /** After a login the popups that the login data and the init config ask for follow one another; none when they ask for none. */
    @Test
    public void loginPopupsFollowOneAnother() {
        String userId = play(this);
        run(500);
        // With the default config no dialog is showing after login, and the activity popup list is
        // never asked for.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(GameServer.requests("platform.ActivityPopup.userActivityPopupList").isEmpty());

        // the server asks for them: no phone bound, no real name yet, two activities, a year card
        GameServer.popups(true);
        GameServer.addYearcard(userId);
        // Clearing results makes the wait for key 3 below wait for this second login, not the
        // first.
        results.clear();
        startApp();
        Activity screen = next(main);
        click(screen, "switch_login"); // the saved account is listed first
        type(screen, "login_account_username", "player01");
        type(screen, "login_account_password", "secret01");
        click(screen, "login_account_login");
        waitFor(() -> results.containsKey(3));
        assertTrue(view(main, "bind_phone_number").isShown());
        ShadowDialog.getLatestDialog().onBackPressed(); // Back leaves it open
        assertTrue(view(main, "bind_phone_number").isShown());
        click(main, "account_back"); // given up: the next one still comes
        click(main, "tv_close"); // the real-name tip
        // The two activity popups appear one after another, each loading its own URL, id 1 then id
        // 2.
        for (String id : new String[]{"1", "2"}) {
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof GroupActivityDialog && ShadowDialog.getLatestDialog().isShowing());
            assertEquals("https://sdk.example/activity/" + id, shadowOf((WebView) view(main, "privay_content")).getLastLoadedUrl());
            click(main, "tv_close");
        }
        // The year-card dialog comes last, after both activity popups are closed.
        waitFor(() -> view(main, "iv_close") != null);
        Map<String, String> shown = last("platform.ActivityPopup.activityPopupActionLog");
        assertEquals(userId + " 2 " + SDK.getInstance().getUserInfo().getSdkToken(), shown.get("uid") + " " + shown.get("activity_popup_id") + " " + shown.get("sdk_token"));
        // One action log per shown activity popup; the last one names popup 2.
        assertEquals(2, GameServer.requests("platform.ActivityPopup.activityPopupActionLog").size());
    }

    @Test
    public void activityPopupShowsItsPageAndKeepsLinksIn() {
        play(this);
        new GroupActivityDialog(main, "http://sdk.example/pages/agreement.html").show();
        WebView page = view(main, "privay_content");
        assertEquals("http://sdk.example/pages/agreement.html", shadowOf(page).getLastLoadedUrl());
        // Returning true means the client takes the link itself, so WebView does not navigate away
        // to the other host on its own.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/"));
        click(main, "tv_close");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onlineTimeIsReportedForTheEnteredRole() {
        String userId = play(this);
        role(main, "enter");
        Intent start = service(true);
        // Entering a role starts AlarmService with the string extra flags "3".
        assertEquals(AlarmService.class.getName() + " 3", start.getComponent().getClassName() + " " + start.getStringExtra("flags"));
        // what the service's 5-minute tick sends
        Robolectric.buildService(AlarmService.class, start).create().get().sendPlayInfo();
        Map<String, String> online = last("user.tipsOnline");
        // The tick reports user_id, the type "auto", and the entered role and server, r1 and s1.
        assertEquals(userId + " auto r1 s1", online.get("user_id") + " " + online.get("type") + " " + online.get("role_id") + " " + online.get("server_id"));
    }

    @Test
    public void lifecycleReachesThePluginsAndTheOnlineAlarm() {
        startApp();
        // Drains the start made by startApp, so the resume check below sees only the new start.
        service(true);
        // Cleared so only the pause and resume messages are joined below, with | between them.
        ShadowLog.clear();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertEquals(AlarmService.class.getName(), service(false).getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals(AlarmService.class.getName(), service(true).getComponent().getClassName());
        String plugin = ShadowLog.getLogsForTag("kara").stream().map(log -> log.msg).reduce((a, b) -> a + "|" + b).orElse("");
        assertTrue(plugin, plugin.startsWith("AppLog onPause") && plugin.endsWith("AppLog onResume"));
    }

    @Test
    public void backAsksBeforeLeavingTheGame() {
        startApp();
        main.onBackPressed();
        run(100);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定现在离开？", shadowOf(ask).getMessage().toString());
        // The negative button closes the question and keeps the activity running.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run(100);
        assertFalse(ask.isShowing() || main.isFinishing());
    }

    @Test
    public void updateIsDownloadedFromTheServerAndInstalledThroughTheFileProvider() {
        // Turning the update switch on in the init config makes the app offer the update at start.
        GameServer.config.put("update_switch", "1");
        startApp();
        waitFor(() -> view(main, "tv_ok") != null);
        Dialog update = ShadowDialog.getLatestDialog();
        update.onBackPressed(); // Back leaves the update up
        assertTrue(update.isShowing() && view(main, "tv_cancel").isShown());
        click(main, "tv_ok"); // no storage mounted: the download fails and the login screen opens
        waitFor(() -> "更新失败,读取存储文件失败".equals(toast()));
        assertEquals("ZRYXActivity", next(main).getClass().getSimpleName());
        // offered again at the next login (after a logout), with storage mounted
        mountStorage();
        // Calling the logout listener's login again offers the update a second time, now with
        // storage mounted.
        SDK.getInstance().getLogoutListener().loginByAccout();
        waitFor(() -> view(main, "tv_ok") != null);
        click(main, "tv_ok");
        ShadowActivity.IntentForResult install = installer();
        Intent intent = install.intent;
        Uri apk = intent.getData();
        // The installer gets a content URI from the app's FileProvider authority, with the APK
        // MIME type and the download dialog's request code.
        assertEquals(DownloadDialog.installApkCode + " content com.jdjx.xiaotungame.ZrGameFileProvider application/vnd.android.package-archive",
                install.requestCode + " " + apk.getScheme() + " " + apk.getAuthority() + " " + intent.getType());
        // Without the read grant the installer could not open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File file = new File(SpUtil.init(main).getString("apkPath", ""));
        assertTrue(apk.getPath(), apk.getPath().endsWith(file.getName()));
        // The saved apkPath names the downloaded file, whose size matches the 256 × 1024 = 262144
        // bytes GameServer serves.
        assertEquals(256 * 1024, file.length());
        // back from the installer: the login screen
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals("ZRYXActivity", next(main).getClass().getSimpleName());
    }

    @Test
    public void failedDownloadAsksForStorageAndShowsTheUpdateAgain() {
        GameServer.config.put("update_switch", "1");
        startApp();
        waitFor(() -> view(main, "tv_ok") != null);
        Dialog update = ShadowDialog.getLatestDialog();
        // Denied before the tap, so the failed download makes the app ask for storage through its
        // permission fragment.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main, "tv_ok"); // no storage mounted: the download fails
        waitFor(() -> !update.isShowing());
        // the player allows storage in the system prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionFragment prompt = (PermissionFragment) main.getFragmentManager().findFragmentByTag("SdkPermissionFragment");
        // Delivers the grant to the fragment as the system would, for request code 2.
        prompt.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // the update as first offered: title and both buttons, no progress
        assertTrue(view(main, "tv_title").isShown() && view(main, "tv_cancel").isShown());
        assertFalse(view(main, "proBar").isShown());
        mountStorage();
        click(main, "tv_ok");
        installer();
        // After the grant and mounting, the second try downloads the full 262144 bytes.
        assertEquals(256 * 1024, new File(SpUtil.init(main).getString("apkPath", "")).length());
    }

    @Test
    public void cancelledDownloadIsNotInstalled() {
        GameServer.config.put("update_switch", "1");
        mountStorage();
        startApp();
        waitFor(() -> view(main, "tv_ok") != null);
        click(main, "tv_ok");
        DownloadUtil.mIsCancel = true; // the download is cancelled while it runs
        waitFor(() -> "更新失败,读取存储文件失败".equals(toast()));
        assertEquals("ZRYXActivity", next(main).getClass().getSimpleName());
        // A cancelled, partial download is not saved as apkPath, so nothing is offered for
        // install.
        assertEquals("the part is not offered as the update", "", SpUtil.init(main).getString("apkPath", ""));
    }

    /** The channel icons of a pay screen: each shows its own picture, fetched once and then taken from the cache. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void payIconsShowTheirOwnPictureFetchedOnce() {
        play(this);
        PayTest.payParam(6);
        new PayDialog(main).show();
        // Four distinct Bitmap objects: no icon reuses another's picture.
        assertEquals("one picture each", 4, new HashSet<>(icons()).size());
        ShadowDialog.getLatestDialog().dismiss();
        new PayDialog(main).show();
        icons();
        // The second screen takes the platcoin picture from the cache, so GameServer sees one
        // request for it across both screens.
        assertEquals(1, GameServer.requests("/img/platcoin.png").size());
    }

    /** The pictures the latest pay screen's channel list shows, once all four have one. */
    private List<Bitmap> icons() {
        List<Bitmap> icons = new ArrayList<>();
        // The list is rebuilt on each poll; before the list exists, or while a row has no bitmap
        // yet, fewer than four are collected and the wait goes on.
        waitFor(() -> {
            icons.clear();
            ListView list = view(main, "listView");
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                Drawable icon = ((ImageView) list.getChildAt(i).findViewById(list.getResources().getIdentifier("imageView", "id", "com.jdjx.xiaotungame"))).getDrawable();
                if (icon instanceof BitmapDrawable) icons.add(((BitmapDrawable) icon).getBitmap());
            }
            return icons.size() == 4;
        });
        return icons;
    }

    private ShadowActivity.IntentForResult installer() {
        ShadowActivity.IntentForResult[] install = new ShadowActivity.IntentForResult[1];
        // The array cell lets the lambda keep what it read; each poll consumes one started
        // activity, so starts with other request codes are dropped on the way to the installer's.
        waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivityForResult()) != null && install[0].requestCode == DownloadDialog.installApkCode);
        return install[0];
    }

    /** One storage folder for the whole run: FileProvider keeps the first root that it is asked for. */
    private static void mountStorage() {
        // The folder is target/external resolved to an absolute path, and the state is set to
        // mounted so the download can write.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "external").toAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }
}
