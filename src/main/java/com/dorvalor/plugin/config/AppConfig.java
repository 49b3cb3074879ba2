package com.dorvalor.plugin.config;

import com.dorvalor.plugin.core.model.EventItem;

import java.util.List;
import java.util.Set;

/**
 * The plugin config: the events to report and the broadcast actions to listen for.
 */
public class AppConfig {

    private final Set<EventItem> events;
    private final List<String> actions;

    /**
     * Both collections are stored as passed. ConfigLoader builds fresh, non-null ones on each
     * fetch, so null actions come only from other callers.
     */
    public AppConfig(Set<EventItem> events, List<String> actions) {
        this.events = events;
        this.actions = actions;
    }

    public Set<EventItem> getEvents() {
        return events;
    }

    // May be null
    public List<String> getActions() {
        return actions;
    }
}
