package com.galdarix.uhome.usdk.model;

/**
 * One sub-device of a device: its type and id.
 */
public class SubDeviceId {
	/**
	 * Public and unset: id starts as null and type as 0.
	 */
	public String id;
	public int type;
}
