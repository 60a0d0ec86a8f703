package com.galdarix.uhome.net.packet;

/**
 * One frame's body as it travels through the TCP layer, in either direction.
 */
public class DeviceEvent {

	private byte[] data;

	public byte[] getData() {
		return data;
	}

	/**
	 * The array is kept as given, so later changes by the caller show through.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}
}
