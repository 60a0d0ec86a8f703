/*
 * Message that carries a device list as an untyped Object together with a device type int.
 * getMessageData returns the list exactly as stored, and both values can be replaced after
 * construction through the setters.
 */
package com.galdarix.uhome.usdk.msg;

import java.io.Serializable;

public class DeviceListMessage extends BaseMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 设备列表
	 */
	private Object mDeviceList;
	
	private int mDeviceType;

	public DeviceListMessage(Object obj, int deviceType) {
		mDeviceList = obj;
		mDeviceType = deviceType;
	}
	
	public void setDeviceList(Object obj) {
		mDeviceList = obj;
	}
	
	/**
	 * Returns the type given to the constructor or to the last setDeviceType call.
	 */
	public int geDeviceType() {
		return mDeviceType;
	}
	
	public void setDeviceType(int deviceType) {
		mDeviceType = deviceType;
	}

	@Override
	public Object getMessageData() {
		return mDeviceList;
	}

}
