/*
 * Mutable holder for a smart-link configuration result: two IP/port pairs (agip/agport and
 * mgip/mgport), a uSDKErrorConst outcome, mode, LED and log flags kept as ints, a log target with
 * its duration, and a MAC string.
 */
package com.galdarix.uhome.usdk.model;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

public class SmartLinkInfo {
	public String agip;
	public int agport;
	public String mgip;
	public int mgport;
	public uSDKErrorConst error;
	public int mode_restore;
	public int mode_reset;
	public int mode_configure;
	public int led_enable;
	public int log_enable;
	public String log_ip;
	public int log_port;
	public int log_duration;
	public String mac;
}
