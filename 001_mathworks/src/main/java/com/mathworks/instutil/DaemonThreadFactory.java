/*
 * Hands out pool threads numbered from 1 within each factory and marked as daemons, and builds
 * fixed-size executors on top of it.
 */
package com.mathworks.instutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named after a pool, so that running tasks do not keep the JVM alive.
 */
public final class DaemonThreadFactory implements ThreadFactory {

    private final String poolName;

    /**
     * Atomic because a pool may ask for threads from several threads at once; numbering is per
     * factory, so two pools with one name repeat numbers.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public DaemonThreadFactory(final String poolName) {
        this.poolName = poolName;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        final Thread thread = new Thread(runnable, poolName + "-" + threadNumber.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }

    /**
     * Each call creates its own factory, so every new executor's first thread is named poolName-1.
     */
    public static ExecutorService getNewFixedThreadExecutor(final int nThreads, final String poolName) {
        return Executors.newFixedThreadPool(nThreads, new DaemonThreadFactory(poolName));
    }
}
