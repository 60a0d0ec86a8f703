/*
 * Contract for a channel worker: open connects, write sends one DeviceEvent, and readLoop receives
 * data.
 */
package com.galdarix.uhome.net.tcp;

import com.galdarix.uhome.net.packet.DeviceEvent;

public abstract class ChannelWorker {

	protected abstract void open();
	
	protected abstract void write(final DeviceEvent packet);

	protected abstract void readLoop();
}
