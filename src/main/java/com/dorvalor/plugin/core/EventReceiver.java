package com.dorvalor.plugin.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvalor.plugin.config.ConfigLoader;
import com.dorvalor.plugin.core.model.EventItem;

import java.util.Collections;

/**
 * Registered for the config's actions: each received action is reported as an event.
 */
public class EventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast action is the event name. ReportManager logs a given action only once
        // until reset.
        EventItem event = new EventItem(intent.getAction());
        ReportManager.getInstance(context).report(ConfigLoader.getInstance(context).getConfig(), Collections.singleton(event));
    }
}
