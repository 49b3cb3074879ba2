package com.dorvalor.plugin.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers the plugin's receivers on the application context.
 */
public class BroadcastHelper {

    private static BroadcastHelper instance;

    private final Context context;

    private BroadcastHelper(Context context) {
        this.context = context;
    }

    public static synchronized BroadcastHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the instance. Unregister through a helper
        // holding the same context the receiver was registered on.
        if (instance == null || instance.context != appContext) {
            instance = new BroadcastHelper(appContext);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 a receiver of app broadcasts must say it is exported, as it was by default before
        if (Build.VERSION.SDK_INT >= 33) {
            // RECEIVER_EXPORTED exists only from API 33, hence the version check. Exported lets
            // broadcasts from other apps reach the receiver.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
