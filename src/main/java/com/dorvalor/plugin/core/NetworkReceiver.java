package com.dorvalor.plugin.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvalor.plugin.manager.AppStateManager;

/**
 * Registered for StringUtil.hash(packageName + packageName): the broadcast asks for a config fetch.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Neither the action nor the extras are read; any delivery here starts a fetch.
        AppStateManager.getInstance().fetchConfig(context.getApplicationContext());
    }
}
