/*
 * Keeps the latest AppConfig in a volatile field, so a config stored by update on the worker is
 * seen by later getConfig calls on any thread. The field is null until the first update.
 */
package com.dorvalor.plugin.core.util;

import com.dorvalor.plugin.config.AppConfig;

/**
 * Keeps the current config.
 */
public class ConfigRepository {

    private static final ConfigRepository instance = new ConfigRepository();

    private volatile AppConfig config;

    public static ConfigRepository getInstance() {
        return instance;
    }

    public void update(AppConfig config) {
        this.config = config;
    }

    public AppConfig getConfig() {
        return config;
    }
}
