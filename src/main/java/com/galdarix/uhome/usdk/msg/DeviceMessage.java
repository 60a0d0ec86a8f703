/*
 * Abstract base for messages tied to a device. It stores an Object tag identifying the source
 * device and an int device type, set either by the protected constructor or by the public setters.
 * Subclasses add their own payload and return it from getMessageData.
 */
package com.galdarix.uhome.usdk.msg;

import java.io.Serializable;

/**
 * SDK发出的独有Message
 *
 */
public abstract class DeviceMessage extends BaseMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 设备唯一标示
	 */
	protected Object messageTag;

	/**
	 * 设备类型
	 */
	protected int deviceType;

	/**
	 * Leaves the tag null and the type 0 for subclasses that fill them later through the setters.
	 */
	protected DeviceMessage() {

	}

	protected DeviceMessage(Object deviceTag, int deviceType) {
		this.messageTag = deviceTag;
		this.deviceType = deviceType;
	}

	/**
	 * 获取产生该条消息的设备唯一标识
	 */
	public Object getMessageTag() {
		return messageTag;
	}

	/**
	 * 设置产生该条消息的设备唯一标识
	 */
	public void setDeviceTag(Object messageTag) {
		this.messageTag = messageTag;
	}

	/**
	 * 获取该条消息产生的设备类型
	 */
	public int getDeviceType() {
		return deviceType;
	}

	/**
	 * 设置该条消息产生的设备类型
	 */
	public void setDeviceType(int devicetype) {
		this.deviceType = devicetype;
	}
}
