/*
 * Mutable holder for one device's name, type, address, version and description.
 */
package com.galdarix.uhome.usdk.model;

public class DeviceDescriptor {
	public String name;
	public int type;
	public String address;
	public String version;
	public String description;
}
