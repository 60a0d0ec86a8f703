/*
 * Carries a sub-device's online status, fixed at construction, which getMessageData hands back
 * unchanged as an Object.
 */
package com.galdarix.uhome.usdk.msg;

/**
 * A sub-device's new online status.
 */
public class DeviceOnlineMessage extends DeviceMessage {
	private static final long serialVersionUID = 1L;
	private Object mStatus;

	public DeviceOnlineMessage(Object deviceTag, int deviceType, Object status) {
		super(deviceTag, deviceType);
		mStatus = status;
	}

	@Override
	public Object getMessageData() {
		return mStatus;
	}
}
