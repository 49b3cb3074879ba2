package com.dorvalor.plugin.core.util;

import org.json.JSONObject;

/**
 * The JSON config handed in by AppStateManager.setJsonConfig; ConfigLoader.fetch reads it.
 */
public class JsonStore {

    /**
     * Replace the object rather than edit it, because shouldFetch compares references only.
     */
    public static volatile JSONObject data;
}
