/*
 * DeviceEvent for received data; sn and receiveTime are read only by toString.
 */
package com.galdarix.uhome.net.packet;

public class InPacket extends DeviceEvent
{
	private int sn;
	
	private long receiveTime;

	@Override
	public String toString() {
		return "InPacket [sn=" + sn + ", receiveTime=" + receiveTime + "]";
	}
	
	
}
