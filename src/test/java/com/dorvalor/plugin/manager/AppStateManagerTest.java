/*
 * Tests AppStateManager's singleton under Robolectric. It checks that init registers its network
 * receiver once and loads a dated daily counter from shared preferences. It checks that
 * setAppConfig keeps the first config, and that the actions of a fetched JSON config get
 * receivers. It also covers clearCache and whitelist matching. The manager works through tasks on
 * the TaskExecutor worker and posts to the main thread, so the tests wait on the worker and idle
 * the main looper before they assert.
 */
package com.dorvalor.plugin.manager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorvalor.plugin.config.AppConfig;
import com.dorvalor.plugin.config.ConfigLoader;
import com.dorvalor.plugin.core.EventReceiver;
import com.dorvalor.plugin.core.NetworkReceiver;
import com.dorvalor.plugin.core.model.EventItem;
import com.dorvalor.plugin.core.util.ConfigRepository;
import com.dorvalor.plugin.core.util.JsonStore;
import com.dorvalor.plugin.core.util.StringUtil;
import com.dorvalor.plugin.core.util.concurrent.TaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStateManagerTest {

    private Application app;
    private SharedPreferences prefs;
    private AppStateManager manager;

    @Before
    public void setUp() throws Exception {
        // The static instance field is nulled through reflection, so getInstance below builds a
        // new manager rather than returning one that carries an earlier test's state.
        Field instance = AppStateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // JsonStore.data and the repository's config are static and would otherwise carry one
        // test's config into the next.
        JsonStore.data = null;
        ConfigRepository.getInstance().update(null);
        app = RuntimeEnvironment.getApplication();
        // The tests seed and read the manager's keys, such as P_IL_O and P_CE_PE, in this
        // preferences file.
        prefs = app.getSharedPreferences("dorvalor", Context.MODE_PRIVATE);
        manager = AppStateManager.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        // let the daily state load that init schedules (1000 ms) finish inside this test
        awaitWorker(1100);
    }

    @Test
    public void initRegistersNetworkReceiverAndLoadsDailyCounter() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

        // A value dated today keeps its count, so "<today>-3" must load as 3.
        prefs.edit().putString("P_IL_O", today + "-3").commit();
        manager.init(app);
        // A second init must not register a second receiver, so countReceivers below expects
        // exactly 1.
        manager.init(app);
        assertSame(app, manager.getContext());
        // The receiver is looked up under StringUtil.hash of the package name joined with itself.
        String action = StringUtil.hash(app.getPackageName() + app.getPackageName());
        assertEquals(1, countReceivers(action, NetworkReceiver.class));
        // The counter is loaded by a task that init schedules about 1000 ms later, so the test
        // waits for the worker past that point.
        awaitWorker(1100);
        assertEquals(3, manager.getDailyCounter());

        // An older date resets the counter to 1 and rewrites the stored value as "<today>-1",
        // whatever the old count was (here 7).
        prefs.edit().putString("P_IL_O", "20000101-7").commit();
        manager.init(app);
        awaitWorker(1100);
        assertEquals(1, manager.getDailyCounter());
        assertEquals(today + "-1", prefs.getString("P_IL_O", null));

        // An empty stored value also resets the counter to 1 and overrides the in-memory 5 set
        // just before.
        prefs.edit().putString("P_IL_O", "").commit();
        manager.setDailyCounter(5);
        manager.init(app);
        awaitWorker(1100);
        assertEquals(1, manager.getDailyCounter());
        assertEquals(today + "-1", prefs.getString("P_IL_O", null));
    }

    @Test
    public void setAppConfigTakesOnlyTheFirstConfig() {
        AppConfig first = new AppConfig(Collections.<EventItem>emptySet(), null);
        AppConfig other = new AppConfig(Collections.<EventItem>emptySet(), null);
        // A null config does not count as the first one, so first is kept and other is dropped.
        manager.setAppConfig(null);
        manager.setAppConfig(first);
        manager.setAppConfig(other);
        assertSame(first, ConfigLoader.getInstance(app).getConfig());

        // applied again after two minutes
        ConfigRepository.getInstance().update(other);
        // Advancing the main looper by two minutes runs the re-apply, which still leaves first in
        // place even though the repository now holds other.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertSame(first, ConfigLoader.getInstance(app).getConfig());
    }

    @Test
    public void fetchedConfigActionsAreRegistered() throws Exception {
        manager.init(app);
        // Each entry of "actions" should get an EventReceiver, and each entry of "events" should
        // become an EventItem in the loaded config.
        manager.setJsonConfig("{\"events\":[\"open\"],\"actions\":[\"com.example.ACTION_A\"]}");
        manager.fetchConfig(app);
        // fetchConfig hands work to the worker, and the worker posts to the main thread, so one
        // wait or one idle is not enough.
        drain();
        assertEquals(1, countReceivers("com.example.ACTION_A", EventReceiver.class));
        assertEquals(Collections.singleton(new EventItem("open")), ConfigLoader.getInstance(app).getConfig().getEvents());

        // a new config replaces the receiver; unchanged data is not fetched again
        manager.setJsonConfig("{\"events\":[],\"actions\":[\"com.example.ACTION_B\"]}");
        manager.fetchConfig(app);
        drain();
        assertEquals(0, countReceivers("com.example.ACTION_A", EventReceiver.class));
        assertEquals(1, countReceivers("com.example.ACTION_B", EventReceiver.class));
        assertFalse(ConfigLoader.getInstance(app).shouldFetch());
    }

    @Test
    public void clearCacheClearsStoredStateAndReappliesConfig() throws Exception {
        manager.init(app);
        // Both keys are seeded so the test can tell their handling apart: P_CE_PE is blanked to an
        // empty string, while the key passed to clearCache is removed.
        prefs.edit().putString("P_CE_PE", "x").putString("cached", "y").commit();
        manager.setJsonConfig("{\"actions\":[\"com.example.ACTION_C\"]}");
        manager.clearCache("cached");
        drain();
        assertEquals("", prefs.getString("P_CE_PE", null));
        assertFalse(prefs.contains("cached"));
        // clearCache also applies the JSON config again and registers its action.
        assertEquals(1, countReceivers("com.example.ACTION_C", EventReceiver.class));
    }

    @Test
    public void whitelistMatchesListedNames() {
        assertFalse(manager.isWhitelisted("com.a"));
        // A null entry makes isWhitelisted(null) true; before any setWhitelist, no name matches.
        manager.setWhitelist(new String[]{"com.a", null});
        assertTrue(manager.isWhitelisted("com.a"));
        assertTrue(manager.isWhitelisted(null));
        assertFalse(manager.isWhitelisted("com.b"));
    }

    private int countReceivers(String action, Class<? extends BroadcastReceiver> type) {
        int count = 0;
        // Only receivers of the given class count, so other receivers registered for the same
        // action do not change the result.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(action))) {
            if (type.isInstance(receiver)) {
                count++;
            }
        }
        return count;
    }

    // waits until the worker has run everything due within delayMillis
    private static void awaitWorker(long delayMillis) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        TaskExecutor.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        }, delayMillis);
        // Fails the test when the marker task has not run within 10 seconds of real time.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    // worker tasks queue more worker tasks and main-thread posts: run a few rounds of both
    private static void drain() throws InterruptedException {
        // Each round first waits for the worker's due tasks and then runs the main-thread posts,
        // so work queued by either side in one round runs in the next.
        for (int i = 0; i < 3; i++) {
            awaitWorker(0);
            shadowOf(getMainLooper()).idle();
        }
    }
}
