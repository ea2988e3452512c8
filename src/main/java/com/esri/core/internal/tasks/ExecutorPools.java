/*
 * Holds process-wide static executors: two fixed pools of five threads, a single-thread executor
 * that runs submitted tasks one at a time in order, and a shared fixed pool created lazily on
 * first request.
 */
package com.esri.core.internal.tasks;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorPools implements Serializable {
    static short POOL_SIZE = 5;
    private static final long serialVersionUID = 1L;
    public static ExecutorService requestPool = Executors.newFixedThreadPool(POOL_SIZE);
    public static ExecutorService downloadPool = Executors.newFixedThreadPool(POOL_SIZE);
    public static ExecutorService serialPool = Executors.newSingleThreadExecutor();
    private static ExecutorService sharedPool;

    /**
     * Synchronized so that concurrent first calls create just one shared pool.
     */
    public static synchronized ExecutorService getSharedPool() {
        if (sharedPool == null) {
            sharedPool = Executors.newFixedThreadPool(POOL_SIZE);
        }
        return sharedPool;
    }
}
