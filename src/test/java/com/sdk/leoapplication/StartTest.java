/*
 * Starts the app in two ways. The first is as a new process, which must show the privacy prompt,
 * send no user.init while the prompt is open and save the agreement once it is accepted. The
 * second is through startApp, to check the ids in the init result. That second test also checks
 * that every user.init and user.log request carries a sign computed over exactly the public
 * params.
 */
package com.sdk.leoapplication;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.sdk.leoapplication.proxy.sdk.GameSdkImpl;
import com.sdk.leoapplication.util.SpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start with its privacy prompt, and the activation report with the signed public params. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartAsksForThePrivacyAgreement() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a new process: the plug-ins are attached only once the prompt is agreed
        ReflectionHelpers.setStaticField(GameSdkImpl.class, "mApplication", null);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class);
        main = start(app);
        assertEquals("用户隐私协议说明", ((TextView) view(main, "instruction_title")).getText().toString());
        // Home on the prompt, then back to the game
        app.pause().stop().restart().start().resume();
        run(500);
        // After Home and back, half a second of app time passes with no user.init request.
        assertTrue(GameServer.requests("user.init").isEmpty());
        View sure = view(main, "instruction_sure");
        sure.performClick();
        // the game's result callback is set by the click
        recordResults();
        // Key 1 arrives only after the agreement, and the prompt's button is no longer shown.
        waitFor(() -> results.containsKey(1));
        assertFalse(sure.isShown());
        assertTrue(SpUtil.init(main).getBoolean("user_agree_agreement_instructions", false));
    }

    @Test
    public void activationReportsTheGameAndSignsEachRequest() {
        startApp();
        // Key 1 holds the init result. Its four ids are joined with spaces and compared as one
        // string.
        JSONObject init = results.get(1);
        assertEquals("1001 1 tt_001 jdjx_tt", init.optString("game_id") + " " + init.optString("partner_id") + " "
                + init.optString("channel_id") + " " + init.optString("game_pkg"));
        // At least two user.log requests are awaited, so the log is part of what gets checked.
        waitFor(() -> GameServer.requests("user.log").size() >= 2);
        List<Map<String, String>> requests = new ArrayList<>(GameServer.requests("user.init"));
        requests.addAll(GameServer.requests("user.log"));
        // the sign covers the public params of that request only
        TreeMap<String, String> publicParams = SdkManager.getInstance().getPublicParams();
        publicParams.remove("sign");
        for (Map<String, String> request : requests) {
            // Keeps only the keys that are public params. The key sets must then match, so each
            // public param was sent, and the sign must equal formatUrlParam over these values in
            // the TreeMap's key order.
            TreeMap<String, String> signed = new TreeMap<>(request);
            signed.keySet().retainAll(publicParams.keySet());
            assertEquals(publicParams.keySet(), signed.keySet());
            assertEquals(SdkManager.formatUrlParam(signed, "utf-8", true), request.get("sign"));
        }
    }
}
