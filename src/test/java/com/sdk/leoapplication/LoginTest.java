package com.sdk.leoapplication;

import android.webkit.WebView;

import org.junit.Test;

import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void accountLoginOpensTheGamePage() {
        String userId = GameServer.addUser("player01", "secret01");
        startApp();
        login("player01", "secret01");
        assertEquals(userId, results.get(3).optString("uid"));
        WebView game = view(main, "tbs_container");
        String url = shadowOf(game).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://sdk.gameportal.example/game/?ct=play&") && url.contains("user_id=" + userId));
    }
}
