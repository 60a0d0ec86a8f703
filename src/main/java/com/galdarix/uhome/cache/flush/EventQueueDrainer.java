/*
 * Drains the TCP manager's outgoing queue in one pass. Each polled packet goes to the manager's
 * send method, and the call stops as soon as a poll returns null.
 */
package com.galdarix.uhome.cache.flush;

import com.galdarix.uhome.net.TcpManager;
import com.galdarix.uhome.net.packet.DeviceEvent;

import java.util.concurrent.Callable;

/**
 * Send task: writes every queued outgoing packet.
 */
public class EventQueueDrainer implements Callable<Void> {

	private TcpManager manager;

	public EventQueueDrainer(TcpManager manager) {
		this.manager = manager;
	}

	@Override
	public Void call() {
		DeviceEvent packet;
		while ((packet = manager.pollPacket()) != null) {
			manager.sendPacket(packet);
		}
		return null;
	}
}
