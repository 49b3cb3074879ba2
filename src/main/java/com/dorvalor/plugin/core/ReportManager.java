/*
 * Logs each event to the log at most once per ReportManager. Managers are keyed by application
 * context. report skips any event already in the reported set until reset clears it, and every log
 * line carries the current dateChanged flag. All three mutators are synchronized on the instance,
 * so receivers and the worker thread can call them together.
 */
package com.dorvalor.plugin.core;

import android.content.Context;
import android.util.Log;

import com.dorvalor.plugin.config.AppConfig;
import com.dorvalor.plugin.core.model.EventItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reports events locally (to the log), each event once until reset.
 */
public class ReportManager {

    private static final String TAG = "ReportManager";
    private static final Map<Context, ReportManager> instances = new HashMap<>();

    private final Set<EventItem> reported = new HashSet<>();
    private boolean dateChanged;

    /**
     * Callers passing an Activity or a Service get the manager of its application context, so they
     * share one reported set.
     */
    public static synchronized ReportManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        ReportManager manager = instances.get(appContext);
        if (manager == null) {
            manager = new ReportManager();
            instances.put(appContext, manager);
        }
        return manager;
    }

    public synchronized void setDateChanged(boolean dateChanged) {
        this.dateChanged = dateChanged;
    }

    // Forgets the events reported so far
    public synchronized void reset() {
        reported.clear();
    }

    public synchronized void report(AppConfig config, Set<EventItem> events) {
        for (EventItem event : events) {
            // Set.add returns false for an event already present, so two "a" items in one call, or
            // across calls, log once; equality goes by name.
            if (reported.add(event)) {
                Log.i(TAG, "report event: " + event + ", dateChanged: " + dateChanged);
            }
        }
    }
}
