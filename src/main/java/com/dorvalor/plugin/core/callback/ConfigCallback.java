/*
 * Receives the config built by ConfigLoader.fetch, on the TaskExecutor worker thread.
 */
package com.dorvalor.plugin.core.callback;

import com.dorvalor.plugin.config.AppConfig;

public interface ConfigCallback {

    void onConfigLoaded(AppConfig config);
}
