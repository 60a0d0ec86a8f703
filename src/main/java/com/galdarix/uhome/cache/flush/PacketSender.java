package com.galdarix.uhome.cache.flush;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the TCP layer's drainers off the caller's thread, one at a time, since writes share one
 * static buffer. Its thread is a daemon and ends when idle.
 */
public class PacketSender extends ThreadPoolExecutor {

	public PacketSender() {
		// One thread runs drainers in turn, and the unbounded queue means a submit never blocks or
		// gets rejected while running.
		super(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), runnable -> {
			Thread thread = new Thread(runnable, "PacketSender");
			thread.setDaemon(true);
			return thread;
		});
		// The single thread ends after 10 idle seconds, and a later submit starts a new one.
		allowCoreThreadTimeOut(true);
	}
}
