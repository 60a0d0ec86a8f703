package com.galdarix.uhome.usdk.msg;

import java.util.Map;

/**
 * A sub-device's answer to a command: command number to the attributes it reported.
 */
public class DeviceCmdAckMessage extends DeviceMessage {
	private static final long serialVersionUID = 1L;
	private Map mAttrs;

	/**
	 * The map is kept as passed, not copied, and is returned by getMessageData.
	 */
	public DeviceCmdAckMessage(Object deviceTag, int deviceType, Map attrs) {
		super(deviceTag, deviceType);
		mAttrs = attrs;
	}

	@Override
	public Map getMessageData() {
		return mAttrs;
	}
}
