package com.sdk.leoapplication;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.leoapplication.callback.CallbackManager;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.util.SpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as it is joined: MainActivity started under Robolectric against the stand-in game server,
 * with the game's result codes (SdkResultCallback) recorded on their way to MainActivity.
 */
// the stand-in server's TLS runs in the same JVM: keep the JDK's own providers
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = AppTestBase.NullTextToast.class)
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Android lets the app make a toast with null text and set it later (Toast.makeText(ctx, null, …)); Robolectric's shadow does not. */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Builds the toast as makeText would, but skips setText for null so that a later
            // setText still works.
            Toast toast = new Toast(context);
            toast.setDuration(duration);
            if (text != null) toast.setText(text);
            return toast;
        }
    }

    /** The last data of each result code that the SDK sent to the game. */
    protected final Map<Integer, JSONObject> results = new ConcurrentHashMap<>();
    protected MainActivity main;
    /**
     * Static so the tap pacing also holds from one test to the next.
     */
    private static long lastClick;
    /**
     * Every activity built here is kept so closeActivities can take it down after the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    @Before
    public void resetServer() {
        GameServer.reset();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            // Only activities not yet destroyed are taken down, so calling this twice is harmless.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        // Every request to GameServer must use TLS. Any plain http request fails the test.
        assertEquals("requests over plain http", Collections.emptyList(), GameServer.plain());
    }

    /** Starts the app after an agreed privacy prompt, with the system's permission prompt allowed; waits for result 1. */
    protected MainActivity startApp() {
        // The agreed flag keeps the privacy prompt from showing.
        SpUtil.init(RuntimeEnvironment.getApplication()).putBoolean("user_agree_agreement_instructions", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // create() runs alone first: the app sets the game's callback in onCreate, and
        // recordResults must wrap it before start and resume send results.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        controllers.add(controller);
        main = controller.get();
        recordResults();
        controller.start().postCreate(null).resume().visible();
        waitFor(() -> results.containsKey(1));
        return main;
    }

    /** Records each result the SDK sends on its way to the game's callback, which the app has just set. */
    protected void recordResults() {
        // The app's own callback is kept so the game still receives every result.
        final SdkResultCallback game = CallbackManager.mResultCallback;
        CallbackManager.mResultCallback = (code, data) -> {
            // null data is stored as an empty object because ConcurrentHashMap does not take null
            // values.
            results.put(code, data == null ? new JSONObject() : data);
            game.onResult(code, data);
        };
    }

    protected <T extends Activity> T start(ActivityController<T> controller) {
        controllers.add(controller);
        return controller.setup().get();
    }

    /** Starts the next activity that the given one starts (as Android would), e.g. the login screen. */
    protected Activity next(Activity from) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity consumes each intent, so intents without a component are dropped
        // while waiting.
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null && intent[0].getComponent() != null);
        try {
            Class<? extends Activity> type = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
            return start(Robolectric.buildActivity(type, intent[0]));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (its clock moving on) and lets the network threads work until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 15 s of real time. The app's clock moves 50 ms per step, so it gets further than
        // that.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    /** Runs the main looper and the network threads for about ms milliseconds of the app's clock. */
    protected static void run(long ms) {
        // ms is rounded up to 50 ms steps, e.g. run(600) makes 12 steps and run(120) makes 3.
        for (long t = 0; t < ms; t += 50) step();
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // 10 ms of real time per 50 ms of app clock gives the network threads time to answer.
        pause(10);
    }

    /** Real time, for the network threads (Robolectric's SystemClock.sleep only moves the app's clock). */
    protected static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The view of that resource name in the activity, or in the dialog on top when there is one. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A shown dialog is searched first, so a view with the same id behind it is not used.
        View found = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        // An unknown name gives no view and null is returned. A wrong T fails at the caller with
        // ClassCastException.
        return (T) (found != null ? found : activity.findViewById(id));
    }

    protected static void type(Activity activity, String name, String text) {
        TextView field = view(activity, name);
        field.setText(text);
    }

    protected static void click(Activity activity, String name) {
        View button = view(activity, name);
        // performClick works on a hidden view that a user could not tap, so visibility is asserted
        // first.
        assertTrue(name + " is not shown", button.isShown());
        paceTaps();
        button.performClick();
        // Gives the tap's requests and screen changes 600 ms of app clock.
        run(600);
    }

    /** The app ignores a tap within 500 ms (real time) of the one before (JJUtils.isFastDoubleClick). */
    protected static void paceTaps() {
        // 600 ms leaves 100 ms of margin over the app's 500 ms guard.
        long wait = lastClick + 600 - System.currentTimeMillis();
        if (wait > 0) pause(wait);
        lastClick = System.currentTimeMillis();
    }

    protected static String toast() {
        // String.valueOf gives "null" when there is no toast text, so callers compare strings
        // without a null check.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Logs the given registered user in through the login screen; waits for result 3. */
    protected void login(String username, String password) {
        // The login screen is the activity that main starts.
        Activity screen = next(main);
        type(screen, "login_account_username", username);
        type(screen, "login_account_password", password);
        click(screen, "login_account_login");
        waitFor(() -> results.containsKey(3));
    }
}
