/*
 * Lazily creates one shared executor for the process and runs each submitted task on a cached
 * pool, which starts a new thread whenever none is idle, so a task never waits in a queue behind
 * others.
 */
package com.sdk.leoapplication.view.dialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池（支付结果轮询等）
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void addExecuteTask(Runnable task) {
        executorService.execute(task);
    }
}
