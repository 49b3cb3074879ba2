package com.sdk.leoapplication;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as Android would (the Application from the manifest, then the launcher MainActivity)
 * in Robolectric, against the stand-in game server, and writes a picture of each screen under target/screens.
 * With -Dagree=true it taps the privacy prompt's agree button and goes on to activation and the login screen.
 * It asserts nothing.
 */
// the stand-in server's TLS runs in the same JVM: keep the JDK's own providers
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = AppTestBase.NullTextToast.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // App Log output goes to the console, the only record of the run since nothing is
        // asserted.
        ShadowLog.stream = System.out;
        GameServer.start();
        // The system's permission prompt is Android's, not the app's: the start answers it with "allow".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() runs create, start, resume and visible, as a launch would.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the start's network calls and delayed posts time to finish before the first
        // picture.
        run(2000);
        shot(main, "1-start");
        // Without -Dagree=true the run ends at the privacy prompt.
        if (!Boolean.getBoolean("agree")) return;
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (prompt != null && prompt.isShowing()) {
            // The button is found by resource name, so renaming instruction_sure in the layout
            // silently skips this tap.
            prompt.findViewById(main.getResources().getIdentifier("instruction_sure", "id", main.getPackageName())).performClick();
        }
        Intent login = null;
        // Polls for up to 100 rounds of 100 ms. getNextStartedActivity consumes each intent, so
        // one without a component is dropped and polling goes on.
        for (int i = 0; i < 100 && (login == null || login.getComponent() == null); i++) {
            run(100);
            login = shadowOf(main).getNextStartedActivity();
        }
        if (login == null || login.getComponent() == null) {
            shot(main, "2-no-login-screen");
            return;
        }
        // Robolectric does not launch a started activity by itself, so the intent is built into
        // one here.
        Activity screen = Robolectric.buildActivity(Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login).setup().get();
        run(1000);
        shot(screen, "2-login");
    }

    /** Lets the main looper (its clock moving on) and the app's network threads run for about ms milliseconds. */
    private static void run(long ms) throws InterruptedException {
        // Each round moves the looper clock 50 ms but sleeps only 20 ms, so run(2000) makes at
        // most 100 rounds, up to 5 s of app clock.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Draws the activity and the dialog on top of it into target/screens/NAME.png. */
    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view not yet laid out has size 0, which createBitmap rejects, so 1 px is the minimum.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // The dialog is drawn centred over the activity, as a default dialog window sits.
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first shot.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
