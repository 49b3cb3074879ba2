/*
 * Wraps one event name. equals and hashCode both go by that name, so two items named "a", or two
 * with a null name, count as one entry in a set.
 */
package com.dorvalor.plugin.core.model;

import android.text.TextUtils;

/**
 * An event to report, known by its name.
 */
public class EventItem {

    private final String name;

    public EventItem(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EventItem && TextUtils.equals(name, ((EventItem) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
