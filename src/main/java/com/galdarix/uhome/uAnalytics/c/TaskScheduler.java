/*
 * Schedules runnables on one background thread, created on the first schedule call and then
 * reused, so the tasks run one at a time as their delays expire.
 */
package com.galdarix.uhome.uAnalytics.c;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 封装定时调度
 */
public class TaskScheduler {
    private ScheduledExecutorService executor;

    public ScheduledFuture schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        return executor.schedule(runnable, delay, timeUnit);
    }
}
