/*
 * Drains the TCP manager's incoming queue in one pass. Each packet polled is passed to the
 * manager's receive notification, and the call ends as soon as a poll returns null.
 */
package com.galdarix.uhome.cache.flush;

import com.galdarix.uhome.net.TcpManager;
import com.galdarix.uhome.net.packet.InPacket;

import java.util.concurrent.Callable;

/**
 * Receive task: hands every queued incoming packet to the listener.
 */
public class CommandQueueDrainer implements Callable<Void> {

	private TcpManager manager;

	public CommandQueueDrainer(TcpManager manager) {
		this.manager = manager;
	}

	@Override
	public Void call() {
		InPacket packet;
		while ((packet = manager.pollInPacket()) != null) {
			manager.notifyReceive(packet);
		}
		return null;
	}
}
