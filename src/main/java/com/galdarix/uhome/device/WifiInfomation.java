package com.galdarix.uhome.device;

import lombok.Getter;
import lombok.Setter;

/**
 * A Wi-Fi network found by a scan: its SSID, signal level 0-3, and "0" when secured, "1" when
 * open.
 */
@Getter
@Setter
public class WifiInfomation {
	private String wifiSSID;
	/**
	 * No check keeps this within 0-3, and the setter takes any int.
	 */
	private int wifiLevel;
	private String wifiCapabilities;
}
