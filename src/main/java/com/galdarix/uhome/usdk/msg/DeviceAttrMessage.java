/*
 * Wraps the map of a sub-device's changed attributes. The map is set after construction, so
 * getMessageData returns null until setChangedStatus runs.
 */
package com.galdarix.uhome.usdk.msg;

import java.util.Map;

/**
 * A sub-device's changed attributes.
 */
public class DeviceAttrMessage extends DeviceMessage {
	private static final long serialVersionUID = 1L;
	private Map mChangedStatus;

	public DeviceAttrMessage(Object deviceTag, int deviceType) {
		super(deviceTag, deviceType);
	}

	public void setChangedStatus(Map changedStatus) {
		mChangedStatus = changedStatus;
	}

	@Override
	public Map getMessageData() {
		return mChangedStatus;
	}
}
