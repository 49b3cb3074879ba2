package com.dorvalor.plugin.config;

import android.content.Context;

import com.dorvalor.plugin.core.callback.ConfigCallback;
import com.dorvalor.plugin.core.model.EventItem;
import com.dorvalor.plugin.core.util.ConfigRepository;
import com.dorvalor.plugin.core.util.JsonStore;
import com.dorvalor.plugin.core.util.concurrent.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gives the current config (the one ConfigRepository keeps) and fetches a new one from JsonStore.data.
 */
public class ConfigLoader {

    /**
     * There is one loader per application context. getInstance maps any context to its application
     * context first.
     */
    private static final Map<Context, ConfigLoader> instances = new HashMap<>();

    // The JsonStore.data the last fetch read
    private JSONObject lastFetched;

    public static synchronized ConfigLoader getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        ConfigLoader loader = instances.get(appContext);
        if (loader == null) {
            loader = new ConfigLoader();
            instances.put(appContext, loader);
        }
        return loader;
    }

    public AppConfig getConfig() {
        return ConfigRepository.getInstance().getConfig();
    }

    // A fetch is due when JsonStore holds data that has not been fetched yet
    public synchronized boolean shouldFetch() {
        // This compares by reference. Storing a new JSONObject with identical content makes a
        // fetch due, but storing the same object again does not.
        return JsonStore.data != null && JsonStore.data != lastFetched;
    }

    /**
     * Builds the config from JsonStore.data on the worker, keeps it in ConfigRepository and hands it to
     * the callback. JSON: {"events": ["event name", ...], "actions": ["broadcast action", ...]}
     */
    public void fetch(final ConfigCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject data;
                // Reading and marking under the lock makes shouldFetch return false as soon as
                // this task has taken the data.
                synchronized (ConfigLoader.this) {
                    data = JsonStore.data;
                    lastFetched = data;
                }
                Set<EventItem> events = new LinkedHashSet<>();
                // This expects JsonStore.data to be set, which shouldFetch checks. A missing
                // "events" or "actions" key gives an empty collection.
                JSONArray eventArray = data.optJSONArray("events");
                if (eventArray != null) {
                    for (int i = 0; i < eventArray.length(); i++) {
                        // Non-string entries become their text, e.g. 5 gives "5". A repeated name
                        // is kept once, in first-seen order.
                        events.add(new EventItem(eventArray.optString(i)));
                    }
                }
                List<String> actions = new ArrayList<>();
                JSONArray actionArray = data.optJSONArray("actions");
                if (actionArray != null) {
                    for (int i = 0; i < actionArray.length(); i++) {
                        // Actions keep their JSON order and any duplicates.
                        actions.add(actionArray.optString(i));
                    }
                }
                AppConfig config = new AppConfig(events, actions);
                // The config is stored before the callback, so getConfig inside the callback
                // already returns it. The callback runs on the worker thread.
                ConfigRepository.getInstance().update(config);
                callback.onConfigLoaded(config);
            }
        });
    }
}
