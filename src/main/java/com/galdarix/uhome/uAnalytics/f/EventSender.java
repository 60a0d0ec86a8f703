package com.galdarix.uhome.uAnalytics.f;

import android.content.Context;

import com.galdarix.uhome.uAnalytics.c.SendTask;
import com.galdarix.uhome.uAnalytics.c.TaskScheduler;
import com.galdarix.uhome.uAnalytics.d.CacheRecord;

import java.util.concurrent.TimeUnit;

/**
 * Hands each record to a SendTask on the analytics' one background thread, so records are sent
 * one at a time, in the order they come.
 */
public class EventSender {
    private static final EventSender instance = new EventSender();

    private final TaskScheduler scheduler = new TaskScheduler();

    public static EventSender getInstance() {
        return instance;
    }

    private EventSender() {
    }

    /**
     * A delay of 0 queues the task at once. The single thread sends it after the tasks already
     * queued.
     */
    public synchronized void send(Context context, CacheRecord record) {
        scheduler.schedule(new SendTask(record, context), 0, TimeUnit.MILLISECONDS);
    }
}
