/*
 * Holds the string keys under which device data travels in intent extras, so that
 * DeviceBroadcastUtil and the receivers of the DeviceBroadcastAction intents agree on names. A
 * value is found only when the sender and the receiver use the same constant and the same value
 * type. These keys use the "com.galdarix.uhome.device." prefix, while the action names in
 * DeviceBroadcastAction use a different prefix.
 */
package com.galdarix.uhome.device;

public class DeviceBroadcastExtra {
	
	/**
	 * sendConfigBroadcast writes both of these as String extras on the DEVICE_CONFIG intent, so
	 * the Wi-Fi name and password travel together in one intent.
	 */
	public static final String CONFIG_SSID = "com.galdarix.uhome.device.ssid";
	public static final String CONFIG_PWD = "com.galdarix.uhome.device.pwd";
	public static final String MAC = "com.galdarix.uhome.device.mac";
	public static final String PLATFORM = "com.galdarix.uhome.device.platform";
	public static final String MODE = "com.galdarix.uhome.device.mode";
	public static final String HEALTH_STATUS = "com.galdarix.uhome.device.healthstatus";
	public static final String CHILDLOCK_STATUS = "com.galdarix.uhome.device.childlockstatus";
	public static final String PM_VALUE = "com.galdarix.uhome.device.pmvalue";
	public static final String HUMIDITY_VALUE = "com.galdarix.uhome.device.humidityvalue";
	public static final String TEMP_VALUE = "com.galdarix.uhome.device.tempvalue";
	public static final String VOC_VALUE = "com.galdarix.uhome.device.vocvalue";
	public static final String AIR_STATUS = "com.galdarix.uhome.device.airstatus";
	public static final String FILTER_INFO = "com.galdarix.uhome.device.filterinfo";
	/**
	 * sendDeviceControlSpeed, sendDeviceControlMode and sendDeviceControlOff write SPEED, MODE and
	 * DELAY as String extras, so receivers must read them with getStringExtra.
	 */
	public static final String SPEED = "com.galdarix.uhome.device.speed";
	public static final String DELAY = "com.galdarix.uhome.device.delay";
	public static final String REMOTE_TYPEID = "com.galdarix.uhome.device.remotetypeid";
	public static final String REMOTE_STATUS = "com.galdarix.uhome.device.remotestatus";
	public static final String REMOTE_IP = "com.galdarix.uhome.device.remoteip";
	public static final String REMOTE_PORT = "com.galdarix.uhome.device.remoteport";
	public static final String EPROTOCOL = "com.galdarix.uhome.device.eprotocol";
	public static final String IS_OFFLINE = "com.galdarix.uhome.device.isoffline";
	public static final String IS_POWEROFF = "com.galdarix.uhome.device.ispoweroff";
	/**
	 * CONTROL_TAG is written as an int on both control-result intents; reading it with
	 * getStringExtra would return null instead of the tag.
	 */
	public static final String CONTROL_TAG = "com.galdarix.uhome.device.controltag";
	
	// 时长相关extra
	public static final String HOLD_STATUS = "com.galdarix.uhome.device.holdstatus";
	public static final String HOLD_H = "com.galdarix.uhome.device.holdhour"; 
	public static final String HOLD_M = "com.galdarix.uhome.device.holdmin"; 
	
	// 报警list
	public static final String DEVICE_ALARM_LIST = "com.galdarix.uhome.device.devicealarmlist"; 
	
	// 固件版本，硬件版本，软件版本
	public static final String DEVFILEVERSION = "com.galdarix.uhome.device.devfileversion";
	public static final String HARDWAREVERSION = "com.galdarix.uhome.device.hardwareversion";
	public static final String SOFTWAREVERSION = "com.galdarix.uhome.device.softwareversion";
}
