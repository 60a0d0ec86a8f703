/*
 * Gives screens one entry point for device work: starting DeviceService, and sending control,
 * configuration and remote-login requests as broadcasts through DeviceBroadcastUtil using the
 * stored Context.
 */
package com.galdarix.uhome.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.utils.LogUtil;

public class DeviceHelper {

	Context context;

	public DeviceHelper(Context context) {
		this.context = context;
	}

	public void inituSDKDevice() {
		LogUtil.D("UhomePurifier_DeviceService","enter the DeviceHelper.inituSDKDevice");
		Intent intent = new Intent(context, DeviceService.class);
		context.startService(intent);
	}

	/**
	 * type selects the command: 0 speed, 1 mode, 2 child lock, 3 sterilize, 4 off with value, 5
	 * on, 6 query; an unknown type is ignored. For types 2 and 3, value must be one of the two
	 * exact strings or nothing is sent, and a null value throws NullPointerException.
	 */
	public void controlDevice(int type, String value) {
		switch (type) {
		case 0:
			DeviceBroadcastUtil.sendDeviceControlSpeed(context, value);
			break;
		case 1:
			DeviceBroadcastUtil.sendDeviceControlMode(context, value);
			break;
		case 2:
			if (value.equals("device_childlock_on")) {
				DeviceBroadcastUtil.sendDeviceControlChildlockOn(context);
			} else
			if (value.equals("device_childlock_off")) {
				DeviceBroadcastUtil.sendDeviceControlChildlockOff(context);
			}
			break;
		case 3:
			// device_sterilize_on device_sterilize_off
			if (value.equals("device_sterilize_on")) {
				DeviceBroadcastUtil.sendDeviceControlSterilizeOn(context);
			} else
			if (value.equals("device_sterilize_off")) {
				DeviceBroadcastUtil.sendDeviceControlSterilizeOff(context);
			}
			break;
		case 4:
			DeviceBroadcastUtil.sendDeviceControlOff(context, value);
			break;
		case 5:
			DeviceBroadcastUtil.sendDeviceControlOn(context);
			break;
		case 6:
			DeviceBroadcastUtil.sendDeviceControlInquery(context);
			break;
		default:break;
		}
	}

	public void configDevice(String ssid, String pwd) {
		DeviceBroadcastUtil.sendConfigBroadcast(context, ssid, pwd);
	}
	
	public void deviceRemoteLogin(Bundle extras){
		DeviceBroadcastUtil.sendRemoteLoginBroadcast(context,extras);
	}

}
