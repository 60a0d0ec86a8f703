package com.galdarix.uhome.usdk.model;

import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.List;

/**
 * A remote login (cmd 123): the user's session, the cloud gateway to reach and the user's devices.
 */
public class RemoteLoginInfo {
	public String session;
	/**
	 * Public fields with no defaults: port is 0 and the rest null until filled.
	 */
	public String domain;
	public int port;
	public List<uSDKDevice> devices;
}
