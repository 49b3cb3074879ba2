package com.dorvalor.plugin.core.util;

import android.content.Context;

import com.dorvalor.plugin.manager.AppStateManager;

/**
 * The plugin's cache is its prefs file "dorvalor".
 */
public class CacheUtil {

    // Removes the entry cached under the key
    public static void clear(String key) {
        // This uses the context AppStateManager holds. apply makes the removal visible to reads at
        // once.
        Context context = AppStateManager.getInstance().getContext();
        context.getSharedPreferences("dorvalor", Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
