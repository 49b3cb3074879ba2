// Stand-in for the com.gz.lib utility library (ThreadUtils): one shared single-thread executor.
package com.gz.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService SINGLE_POOL = Executors.newSingleThreadExecutor();

    /**
     * Tasks run one after another on the same background thread.
     */
    public static ExecutorService getSinglePool() {
        return SINGLE_POOL;
    }
}
