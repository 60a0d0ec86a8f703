/*
 * Device message that carries an alarm list, supplied either at construction or later through
 * setAlarmData. getMessageData returns that same list reference, which is null until one is given.
 */
package com.galdarix.uhome.usdk.msg;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceAlarmMessage extends DeviceMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList mAlarmLists;

	@Override
	public ArrayList getMessageData() {
		return mAlarmLists;
	}

	/**
	 * Leaves the alarm list null until setAlarmData is called.
	 */
	public DeviceAlarmMessage(Object deviceTag, int messageTag) {
		super(deviceTag, messageTag);
	}

	public DeviceAlarmMessage(Object deviceTag, int messageTag, ArrayList list) {
		super(deviceTag, messageTag);
		mAlarmLists = list;
	}

	public void setAlarmData(ArrayList list) {
		mAlarmLists = list;
	}
}
