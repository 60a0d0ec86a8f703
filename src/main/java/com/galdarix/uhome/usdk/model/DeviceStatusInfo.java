/*
 * Carries a parsed status push. Lombok generates the accessors except the two list setters written
 * by hand, which copy the given list into a new ArrayList.
 */
package com.galdarix.uhome.usdk.model;

import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A device's status or alarm push (cmd 201), with its sub-devices when it has any.
 */
@Getter
@Setter
public class DeviceStatusInfo {
	private String mac;
	private boolean alarm;
	private boolean subDevice;
	private ArrayList<SubDeviceId> subDevices;
	private ArrayList<uSDKDeviceAttribute> attributes;

	/**
	 * Copying keeps a caller's later edits out of this object; null stays null rather than
	 * becoming an empty list.
	 */
	public void setSubDevices(List<SubDeviceId> subDevices) {
		this.subDevices = subDevices == null ? null : new ArrayList<SubDeviceId>(subDevices);
	}

	public void setAttributes(List<uSDKDeviceAttribute> attributes) {
		this.attributes = attributes == null ? null : new ArrayList<uSDKDeviceAttribute>(attributes);
	}
}
