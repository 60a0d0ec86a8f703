/*
 * Receiver of what TcpManager relays: incoming packets, per-packet send outcomes and connection
 * error messages.
 */
package com.galdarix.uhome.net.listener;

import com.galdarix.uhome.net.packet.DeviceEvent;
import com.galdarix.uhome.net.packet.InPacket;

public interface PacketListener {
			
	void onReceive(InPacket packet);
	void onSendFailure(DeviceEvent packet);
	void onError(String errorMag);
	void onSendSuccess(DeviceEvent packet);

}
