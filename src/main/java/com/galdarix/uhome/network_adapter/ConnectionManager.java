/*
 * Runs HttpConnection requests on their own threads, at most six at once, starting image uploads
 * only while fewer than three are active. push and didComplete each start at most one queued
 * request. The standby and retransmit lists are only copied into the queue and left intact, and
 * their entries run on later push or completion calls.
 */
package com.galdarix.uhome.network_adapter;

import java.util.ArrayList;

public class ConnectionManager {
	public static final int MAX_CONNECTIONS = 6;

	public static final int MAX_CONNECTIONS_FOR_IMG = 3;

	private static ConnectionManager instance;
	private ArrayList<HttpConnection> active = new ArrayList<HttpConnection>();
	private ArrayList<HttpConnection> queue = new ArrayList<HttpConnection>();
	//next started queue
	private ArrayList<HttpConnection> standbyQueue = new ArrayList<HttpConnection>();
	//Retransmit Queue
	private ArrayList<HttpConnection> retransmitQueue = new ArrayList<HttpConnection>();

	public static ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public void push(HttpConnection connection) {
		queue.add(connection);
		if (active.size() < MAX_CONNECTIONS)
			startNext();
	}

	/**
	 * If the head of the queue is an image upload and three or more requests are active, it stays
	 * at the head, and nothing behind it starts until a completion retries.
	 */
	private void startNext() {
		if (!queue.isEmpty()) {
			HttpConnection connection = queue.get(0);
			if(!connection.isPushingImg()||
					(connection.isPushingImg()&&active.size()<MAX_CONNECTIONS_FOR_IMG)){
				queue.remove(0);
				active.add(connection);
				Thread thread = new Thread(connection);
				thread.start();
			}
		}
	}

	public void didComplete(Runnable connection) {
		active.remove(connection);
		startNext();
	}

	public void addStandbyQueue(HttpConnection connection) {
		standbyQueue.add(connection);
	}

	public void clearStandbyQueue() {
		standbyQueue.clear();
	}

	public void startStandbyQueue() {
		for (int i = 0; i < standbyQueue.size(); i++) {
			queue.add(standbyQueue.get(i));
		}
	}
	
	public void addRetransmitQueue(HttpConnection connection) {
		retransmitQueue.add(connection);
	}

	public void clearRetransmitQueue() {
		retransmitQueue.clear();
	}

	public void startRetransmitQueue() {
		for (int i = 0; i < retransmitQueue.size(); i++) {
			queue.add(retransmitQueue.get(i));
		}
	}
}
