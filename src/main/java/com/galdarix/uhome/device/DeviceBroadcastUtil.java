/*
 * Builds and broadcasts the intents whose actions DeviceBroadcastAction defines, with one static
 * sender per action. Each sender creates an Intent for its action, either adds the matching
 * DeviceBroadcastExtra keys or copies a caller's Bundle into it, and then passes it to
 * Context.sendBroadcast. sendBroadcast returns at once, and the intent is delivered later to the
 * receivers registered for that action. The class keeps no state, so its methods may be called in
 * any order.
 */
package com.galdarix.uhome.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.utils.LogUtil;

//广播Intent工具类
public class DeviceBroadcastUtil {
	
	//发送配置设备信息广播
	public static void sendConfigBroadcast(Context context, String ssid, String pwd){
		
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_CONFIG);
		// This is the only sender here that sets a package on its intent, which limits delivery to
		// receivers inside this app's own package; the other senders set none.
		intent.setPackage(context.getPackageName());
		intent.putExtra(DeviceBroadcastExtra.CONFIG_SSID, ssid);
		intent.putExtra(DeviceBroadcastExtra.CONFIG_PWD, pwd);
		context.sendBroadcast(intent);
	}
	//发送远程登录广播
	public static void sendRemoteLoginBroadcast(Context context, Bundle bundle){
		
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_REMOTELOGIN);
		// putExtras copies every entry of the caller's Bundle onto the intent, so the receiver
		// sees exactly the keys the caller put in, with no key added here.
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
	
	//发送注册设备成功
	public static void sendSubScribeSuccessBroadcast(Context context, Bundle bundle) {
		
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_CONFIG_SUCCESS);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
	
	//发送注册设备失败
	public static void sendSubScribeFailedBroadcast(Context context){
		// Carries no extras, so receivers learn only that configuration failed, with no reason
		// attached.
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_CONFIG_FAILED);
		context.sendBroadcast(intent);
	}
	
	//发送空气相关信息
	public static void sendDeviceAirRelatedInfo(Context context, Bundle bundle){
		// bundle.toString() runs before the intent is built, so a null bundle throws
		// NullPointerException here and nothing is broadcast.
		LogUtil.D("UhomePurifier_DeviceService","sendDeviceAirRelatedInfo" + bundle.toString());
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_AIR_RELATED_INFO);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
	
	//发送控制风速广播
	public static void sendDeviceControlSpeed(Context context, String speed){
		
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_CONTROL_SPEED);
		// The speed token is stored as given, with no parsing or checking; receivers get exactly
		// the string the caller passed.
		intent.putExtra(DeviceBroadcastExtra.SPEED, speed);
		context.sendBroadcast(intent);
	}
	
	//发送控制模式广播
	public static void sendDeviceControlMode(Context context, String mode){
		
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_CONTROL_MODE);
		intent.putExtra(DeviceBroadcastExtra.MODE, mode);
		context.sendBroadcast(intent);
	}
	
	//发送控制杀菌打开广播
	public static void sendDeviceControlSterilizeOn(Context context){
		
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_CONTROL_STERILIZE_ON);
		context.sendBroadcast(intent);
	}
	
	//发送控制杀菌关闭广播
	public static void sendDeviceControlSterilizeOff(Context context){
		
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_CONTROL_STERILIZE_OFF);
		context.sendBroadcast(intent);
	}
	
	//发送控制童锁打开广播
	public static void sendDeviceControlChildlockOn(Context context){
		
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_CONTROL_CHILDLOCK_ON);
		context.sendBroadcast(intent);
	}
	
	// 发送控制童锁关闭广播
	public static void sendDeviceControlChildlockOff(Context context){
		
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_CONTROL_CHILDLOCK_OFF);
		context.sendBroadcast(intent);
	}
	
	//发送控制净化器开启广播
	public static void sendDeviceControlOn(Context context){
		
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_CONTROL_ON);
		context.sendBroadcast(intent);
	}
	
	//发送控制净化器关闭广播
	public static void sendDeviceControlOff(Context context, String delay){
		
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_CONTROL_OFF);
		// The delay travels as a String under DELAY; a null delay is still sent, and the receiver
		// then reads null.
		intent.putExtra(DeviceBroadcastExtra.DELAY, delay);
		context.sendBroadcast(intent);
	}
	
	//发送控制查询响应广播
	public static void sendDeviceControlInquery(Context context){
		
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_CONTROL_INQUERY);
		context.sendBroadcast(intent);
	}
	
	//发送设备离线广播
	public static void sendDeviceOfflineBroadcast(Context context){
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_OFFLINE);
		context.sendBroadcast(intent);
	}

	// 发送控制结果成功
	public static void sendDeviceControlResultSuccess(Context context, int controltag){
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_CONTROL_RESULT_SUCCESS);
		// The tag is stored as an int, which lets a receiver of the result intents tell which
		// control request succeeded; the failure sender below uses the same key.
		intent.putExtra(DeviceBroadcastExtra.CONTROL_TAG, controltag);
		context.sendBroadcast(intent);
	}
	
	// 发送控制结果失败
	public static void sendDeviceControlResultFailed(Context context, int controltag){
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_CONTROL_RESULT_FAILED);
		intent.putExtra(DeviceBroadcastExtra.CONTROL_TAG, controltag);
		context.sendBroadcast(intent);
	}
	
	// 设备报警
	public static void sendDeviceAlarmBroadcast(Context context){
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_ALARM);
		context.sendBroadcast(intent);
	}
	
	// 设备取消报警
	public static void sendDeviceAlarmCancel(Context context){
		Intent intent = new Intent(DeviceBroadcastAction.DEVICE_ALARM_CANCEL);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 删除用户
	 */
	public static void sendDeleteUsersBroacast(Context context)
	{
		LogUtil.D("deleteusers","enter the delete user broadcast");
		Intent intent = new Intent(DeviceBroadcastAction.DELETE_USERS);
		context.sendBroadcast(intent);
	}
}
