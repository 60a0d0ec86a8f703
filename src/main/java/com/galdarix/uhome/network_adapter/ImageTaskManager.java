package com.galdarix.uhome.network_adapter;

import java.util.ArrayList;

/**
 * Runs image loading threads in FIFO order, at most ConnectionManager.MAX_CONNECTIONS_FOR_IMG at
 * once, as ConnectionManager does for requests.
 */
public class ImageTaskManager {
	private static final ImageTaskManager instance = new ImageTaskManager();
	private final ArrayList<Runnable> active = new ArrayList<Runnable>();
	private final ArrayList<Thread> queue = new ArrayList<Thread>();

	public static ImageTaskManager getInstance() {
		return instance;
	}

	/**
	 * Each task is a Thread started here, so one thread must not be pushed twice, as a second
	 * start throws.
	 */
	public synchronized void push(Thread task) {
		queue.add(task);
		startNext();
	}

	/** Called by each task when it ends, which frees its place for the next. */
	public synchronized void didComplete(Runnable task) {
		// Removing a task that isn't listed changes nothing, but still lets the next queued one
		// start.
		active.remove(task);
		startNext();
	}

	private void startNext() {
		// This starts at most one task per call, and each push or completion frees at most one
		// place.
		if (!queue.isEmpty() && active.size() < ConnectionManager.MAX_CONNECTIONS_FOR_IMG) {
			Thread task = queue.remove(0);
			active.add(task);
			task.start();
		}
	}
}
