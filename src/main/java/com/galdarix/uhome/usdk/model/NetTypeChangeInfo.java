package com.galdarix.uhome.usdk.model;

/**
 * The phone's network after a change (cmd 205).
 */
public class NetTypeChangeInfo {
	/**
	 * A raw int, not a uSDKDeviceNetTypeConst value.
	 */
	public int netType;
	public String apSid;
}
