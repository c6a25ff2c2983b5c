package com.valnonor.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for requests, downloads and payments.
 */
public class ThreadPool {
    private static final ThreadPool instance = new ThreadPool();
    /**
     * A cached pool starts a thread whenever none is idle, so a slow request never holds up
     * another; idle threads end after 60 s.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
