/*
 * Runs plugin tasks one at a time on a single scheduled thread shared by the whole process. Tasks
 * run in submission order and never overlap, so two ConfigLoader.fetch calls are handled one after
 * the other.
 */
package com.dorvalor.plugin.core.util.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The plugin's single worker thread.
 */
public class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * The delay counts from this call, and the task still waits behind any task that is running.
     */
    public void schedule(Runnable runnable, long delayMillis) {
        executor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
