package com.galdarix.uhome.usdk.model;

/**
 * A device bound to or unbound from the user (push 209): its mac and, as type, the value the push
 * carries with it.
 */
public class BindInfo {
	public String mac;
	public String type;

	/**
	 * type is kept as the raw string from the push; nothing here parses it.
	 */
	public BindInfo(String mac, String type) {
		this.mac = mac;
		this.type = type;
	}
}
