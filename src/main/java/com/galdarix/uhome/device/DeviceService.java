/*
 * Runs a background service that starts the uSDK, drives one air purifier and reports its state to
 * the rest of the app through broadcasts. Permission-protected broadcasts from the UI come in
 * through the receiver: they start device configuration, log in to a remote device, or send
 * control commands to the purifier whose MAC is stored in shared preferences. SDK notifications
 * arrive on a main-thread Handler and become UI broadcasts: a device list change (which also
 * finishes configuration), a status report, or an alarm. The isConfig flag links the two paths:
 * the config broadcast sets it, and the next list-change notification reads it and clears it. The
 * shared device field is reassigned by almost every path, and alarm data sits in a static list
 * until a one-minute dismiss countdown clears it.
 */
package com.galdarix.uhome.device;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigModeConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKLogLevelConst;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKNotificationCenter;
import com.galdarix.uhome.utils.LogUtil;
import com.galdarix.uhome.utils.TimerUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DeviceService extends Service {
	public static final String TAG = "UhomePurifier_DeviceService";
	/**
	 * Countdown of 60 steps whose finish makes offlineHandler broadcast the device-offline notice;
	 * a new timer is built on every setOfflineCounting call.
	 */
	private TimerUtil offlineCounting;
	/**
	 * Countdown whose finish clears alarmArray and broadcasts the alarm cancel; the alarm path
	 * stops any pending one before starting a fresh one.
	 */
	private TimerUtil alarmDismissCounting;
	/**
	 * Passed as the group name to every execDeviceOperation call whose list comes from
	 * DeviceControlHelper.operateList; single-attribute commands built here pass null instead.
	 */
	private String groupCmdName = "000001";// 组合指令接口输入值
	/**
	 * Assigned on the SDK thread in UsdkThread.run and used there to start the SDK and set its log
	 * level.
	 */
	private uSDKManager mManager = null;
	/**
	 * Replaced on every start command, so each onStart runs startSDK and the subscription again on
	 * a new thread.
	 */
	private UsdkThread mThread;
	/**
	 * Single instance registered in onCreate and unregistered in onDestroy, so the two calls
	 * always pair on the same object.
	 */
	private DeviceBroadcastReceiver reveiver = new DeviceBroadcastReceiver();
	private IntentFilter filter = new IntentFilter();
	/**
	 * Shared by the receiver and the notification handler; most paths overwrite it with a fresh
	 * lookup by the stored MAC before using it, so its earlier value seldom matters.
	 */
	private uSDKDevice device;
	/**
	 * True only after setDeviceConfigInfo returned OK; it routes the next device-list notification
	 * into the binding branch, which sets it back to false.
	 */
	private boolean isConfig = false;
	/**
	 * Identifies which control action a result broadcast refers to: 1–4 modes, 5–9 speeds, 10–13
	 * delayed power-off, 14 immediate off, 15 standby cancel, 16–17 sterilize, 18–19 child lock, 0
	 * for cancelling the delay. Each branch puts it back to 0 right after broadcasting.
	 */
	private int controltag = 0;
	/**
	 * Holds the most recent alarm analysis for the stored MAC and is reset to null when the
	 * dismiss countdown finishes; its static scope lets other classes read it without a reference
	 * to the service.
	 */
	public static ArrayList<HashMap<String, Object>> alarmArray;

	/**
	 * Each call builds and starts a new 60-step timer that reports to offlineHandler.
	 */
	private void setOfflineCounting() {
		offlineCounting = new TimerUtil(offlineHandler, 60);
		offlineCounting.startTimer();
	}

	/**
	 * The alarm path stops the previous timer before calling this, so only one dismiss countdown
	 * is live at a time.
	 */
	private void setAlarmDismissCounting() {
		alarmDismissCounting = new TimerUtil(alarmDismissHandler, 60);
		alarmDismissCounting.startTimer();
	}

	/**
	 * Returns null, so clients cannot bind; all traffic with the UI goes through broadcasts.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The receiver is registered here, before any start command, so broadcasts sent once the
	 * service exists are already handled.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		initReceiver();
	}

	/**
	 * Runs on every start request; SDK startup is moved onto UsdkThread so it does not block the
	 * main thread.
	 */
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtil.D(TAG, "enter the DeviceService onStart");
		mThread = new UsdkThread();
		mThread.start();
	}

	/**
	 * Undoes the registration made in onCreate; without it the system would keep the receiver
	 * registered after the service is gone.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(reveiver);
		super.onDestroy();
	}

	/**
	 * Registers one receiver for the eleven actions below; passing a null Handler means onReceive
	 * runs on the main thread, the same thread as the notification handler.
	 */
	private void initReceiver() {// 动态注册广播接收器
		filter.addAction("com.galdarix.uhome.purifier.deviceconfig");// 设备配置
		filter.addAction("com.galdarix.uhome.purifier.deviceremotelogin");// 设备远程登陆
		filter.addAction("com.galdarix.uhome.purifier.devicecontrolmode");// 控制模式调节
		filter.addAction("com.galdarix.uhome.purifier.devicecontrolspeed");// 控制风速调节
		filter.addAction("com.galdarix.uhome.purifier.devicecontrolsterilizeon");// 开启杀菌消毒
		filter.addAction("com.galdarix.uhome.purifier.devicecontrolsterilizeoff");// 关闭杀菌消毒
		filter.addAction("com.galdarix.uhome.purifier.devicecontrolchildlockon");// 开启童锁
		filter.addAction("com.galdarix.uhome.purifier.devicecontrolchildlockoff");// 关闭童锁
		filter.addAction("com.galdarix.uhome.purifier.devicecontrolon");// 空气净化器待机取消
		filter.addAction("com.galdarix.uhome.purifier.devicecontroloff");// 空气净化器关闭
		filter.addAction("com.galdarix.uhome.purifier.devicecontrolinquery");// 空气净化器状态查询
		// only the app itself (and apps signed with its key) may send these: see the manifest
		registerReceiver(reveiver, filter, DeviceBroadcastAction.DEVICE_PERMISSION, null);

	}

	/**
	 * Dispatches each broadcast by action through an if-else chain and ignores actions it does not
	 * match. Each control action follows the same steps: read the stored MAC, stop if it is null
	 * or empty, look the device up, build a command list, execute it, broadcast success or failure
	 * with controltag, and reset the tag. If getDeviceByMac returns null, nothing is sent and no
	 * result broadcast goes out.
	 */
	private class DeviceBroadcastReceiver extends BroadcastReceiver {// 广播接收器，接收设备操作界面发过来的广播并进行相关操作

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.galdarix.uhome.purifier.deviceconfig")) {
				// Builds Wi-Fi credentials from the ssid and pwd extras and asks the SDK to start
				// smart-config; an OK here only means the request was accepted, and binding is
				// confirmed later in the list-change handler.
				uSDKDeviceConfigInfo info = new uSDKDeviceConfigInfo();
				info.setApSid(intent.getStringExtra("com.galdarix.uhome.device.ssid"));
				info.setApPassword(intent.getStringExtra("com.galdarix.uhome.device.pwd"));
				uSDKErrorConst result = uSDKDeviceManager.getSingleInstance()
						.setDeviceConfigInfo(uSDKDeviceConfigModeConst.CONFIG_MODE_SMARTCONFIG, false, info);
				if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
					DeviceBroadcastUtil.sendSubScribeFailedBroadcast(getApplicationContext());// 发送设备绑定失败广播
				}
				LogUtil.D(TAG, "配置指令第一步执行结果" + result.toString());
				isConfig = result.equals(uSDKErrorConst.RET_USDK_OK);

			} else if (action.equals("com.galdarix.uhome.purifier.devicecontrolmode")) {
				// The sender must supply the mode extra; a value that matches none of the four
				// strings sends no command and no result broadcast.
				String mac = SharedPreferencesUtil.getPreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,
						SharedConstant.DEV_SP_MAC);
				if (mac != null && !mac.equals("")) {
					device = uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);
					String mode = intent.getStringExtra("com.galdarix.uhome.device.mode");
					if (mode.equals("device_mode_auto")) {
						// The new mode is stored in the helper before operateList is called, so
						// the list built next already holds this value.
						DeviceControlHelper.getInstance().setDeviceMode("321001");
						List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
						if (device != null) {
							// The returned code decides which result broadcast goes out; the
							// device's new state is read later, when a status or acknowledgement
							// notification reaches the handler.
							uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
							// Example: an auto-mode command that returns RET_USDK_OK sends the
							// success broadcast with tag 1, after which the tag goes back to 0.
							controltag = 1;
							if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
								DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
								controltag=0;
							}else{
								DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
							    controltag=0;
							}
							
							LogUtil.D("DeviceControlHelper","设备模式调节-自动，结果为：" + result);
						}
					} else if (mode.equals("device_mode_manual")) {
						DeviceControlHelper.getInstance().setDeviceMode("321000");
						List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
						if (device != null) {
							uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
							controltag = 2;
							if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
								DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
								controltag=0;
							}else{
								DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
							    controltag=0;
							}
							LogUtil.D("DeviceControlHelper","设备模式调节-手动，指令发送结果为：" + result);
						}
					} else if (mode.equals("device_mode_sleep")) {
						DeviceControlHelper.getInstance().setDeviceMode("321002");
						List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
						if (device != null) {
							uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
							controltag = 3;
							if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
								DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
								controltag=0;
							}else{
								DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
								controltag=0;
							}
							LogUtil.D("DeviceControlHelper","设备模式调节-睡眠，指令发送结果为：" + result);
						}
					} else if (mode.equals("device_mode_speed")) {
						DeviceControlHelper.getInstance().setDeviceMode("321009");
						List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
						if (device != null) {
							uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
							controltag = 4;
							if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
								DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
								controltag=0;
							}else{
								DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
								controltag=0;
							}
							LogUtil.D("DeviceControlHelper","设备模式调节-净烟，指令发送结果为：" + result);
						}
					}
				}

			} else if (action.equals("com.galdarix.uhome.purifier.devicecontrolspeed")) {
				// Five speed strings map to helper codes in descending order, speed1 to "321004"
				// down to speed5 to "321000", with tags 5 to 9; the speed extra must be present.
				String mac = SharedPreferencesUtil.getPreference(getApplicationContext(),
						SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_MAC);
				if (mac != null && !mac.equals("")) {
					device = uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);
					String speed = intent.getStringExtra("com.galdarix.uhome.device.speed");
					if (speed.equals("device_wind_speed1")) {
						DeviceControlHelper.getInstance().setDeviceSpeed("321004");
						List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
						if (device != null) {
							uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
							controltag = 5;
							if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
								DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
								controltag=0;
							}else{
								DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
							    controltag=0;
							}
							LogUtil.D("DeviceControlHelper","设备风速调节-1档，指令发送结果为：" + result);
						}
					} else if (speed.equals("device_wind_speed2")) {
						DeviceControlHelper.getInstance().setDeviceSpeed("321003");
						List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
						if (device != null) {
							uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
							controltag = 6;
							if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
								DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
								controltag=0;
							}else{
								DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
							    controltag=0;
							}
							LogUtil.D("DeviceControlHelper","设备风速调节-2档，指令发送结果为：" + result);
						}
					} else if (speed.equals("device_wind_speed3")) {
						DeviceControlHelper.getInstance().setDeviceSpeed("321002");
						List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
						if (device != null) {
							uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
							controltag = 7;
							if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
								DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
								controltag=0;
							}else{
								DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
							    controltag=0;
							}
							LogUtil.D("DeviceControlHelper","设备风速调节-3档，指令发送结果为：" + result);
						}
					} else if (speed.equals("device_wind_speed4")) {
						DeviceControlHelper.getInstance().setDeviceSpeed("321001");
						List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
						if (device != null) {
							uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
							controltag = 8;
							if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
								DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
								controltag=0;
							}else{
								DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
							    controltag=0;
							}
							LogUtil.D("DeviceControlHelper","设备风速调节-4档，指令发送结果为：" + result);
						}
					} else if (speed.equals("device_wind_speed5")) {
						DeviceControlHelper.getInstance().setDeviceSpeed("321000");
						List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
						if (device != null) {
							uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
							controltag = 9;
							if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
								DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
								controltag=0;
							}else{
								DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
							    controltag=0;
							}
							LogUtil.D("DeviceControlHelper","设备风速调节-5档，指令发送结果为：" + result);
						}
					}
				}
			} else if (action.equals("com.galdarix.uhome.purifier.devicecontrolsterilizeon")) {
				// Sterilize on and off share this shape: set the helper value, rebuild the group
				// list and send it, with tags 16 and 17.
				String mac = SharedPreferencesUtil.getPreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,
						SharedConstant.DEV_SP_MAC);
				if (mac != null && !mac.equals("")) {
					device = uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);
					DeviceControlHelper.getInstance().setDeviceSterilize("321001");
					List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
					if (device != null) {
						uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
						controltag = 16;
						if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
							DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
							controltag=0;
						}else{
							DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
						    controltag=0;
						}
						LogUtil.D("DeviceControlHelper","设备健康调节-开启，指令发送结果为：" + result);
					}
				}
			} else if (action.equals("com.galdarix.uhome.purifier.devicecontrolsterilizeoff")) {
				String mac = SharedPreferencesUtil.getPreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,
						SharedConstant.DEV_SP_MAC);
				if (mac != null && !mac.equals("")) {
					device = uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);
					DeviceControlHelper.getInstance().setDeviceSterilize("321000");
					List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
					if (device != null) {
						uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
						controltag = 17;
						if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
							DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
							controltag=0;
						}else{
							DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
						    controltag=0;
						}
						LogUtil.D("DeviceControlHelper","设备健康调节-关闭，指令发送结果为：" + result);
					}
				}
			}

			else if (action.equals("com.galdarix.uhome.purifier.devicecontrolchildlockon")) {
				// Child lock on and off use tags 18 and 19 and rebuild the full group list the
				// same way as the other helper-based commands.
				String mac = SharedPreferencesUtil.getPreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,
						SharedConstant.DEV_SP_MAC);
				if (mac != null && !mac.equals("")) {
					device = uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);
					DeviceControlHelper.getInstance().setDeviceChildLock("321001");
					List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
					if (device != null) {
						uSDKErrorConst result = device.execDeviceOperation(commandList, 1, groupCmdName);
						controltag = 18;
						if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
							DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
							controltag=0;
						}else{
							DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
						    controltag=0;
						}
						LogUtil.D("DeviceControlHelper","设备童锁调节-开启，指令发送结果为：" + result);
					}
				}
			} else if (action.equals("com.galdarix.uhome.purifier.devicecontrolchildlockoff")) {
				String mac = SharedPreferencesUtil.getPreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,
						SharedConstant.DEV_SP_MAC);
				if (mac != null && !mac.equals("")) {
					device = uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);
					DeviceControlHelper.getInstance().setDeviceChildLock("321000");
					List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
					if (device != null) {
						uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
						controltag = 19;
						if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
							DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
							controltag=0;
						}else{
							DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
						    controltag=0;
						}
						LogUtil.D("DeviceControlHelper","设备童锁调节-关闭，指令发送结果为：" + result);
					}
				}
			}

			else if (action.equals("com.galdarix.uhome.purifier.devicecontrolon")) {
				// Standby cancel skips DeviceControlHelper: a one-attribute list is built here and
				// sent with a null group name, so no other helper state goes with it.
				String mac = SharedPreferencesUtil.getPreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,
						SharedConstant.DEV_SP_MAC);
				if (mac != null && !mac.equals("")) {
					device = uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);
					List<uSDKDeviceAttribute> commandList = new ArrayList<uSDKDeviceAttribute>();
					uSDKDeviceAttribute command = new uSDKDeviceAttribute("221001", "221001");
					commandList.add(command);
					if (device != null) {
						uSDKErrorConst result = device.execDeviceOperation(commandList, 0, null);
						controltag = 15;
						if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
							DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
							controltag=0;
						}else{
							DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
						    controltag=0;
						}
						LogUtil.D("DeviceControlHelper","设备待机取消，指令发送结果为：" + result);
					}
				}

			} else if (action.equals("com.galdarix.uhome.purifier.devicecontroloff")) {
				// The delay extra must be present; each delayed option sets the hour string before
				// the off code, then rebuilds the group list. Example: "device_off_delay_two"
				// stores "02", sends the list, and reports with tag 11.
				String mac = SharedPreferencesUtil.getPreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,
						SharedConstant.DEV_SP_MAC);
				if (mac != null && !mac.equals("")) {
					device = uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);
					String time = intent.getStringExtra("com.galdarix.uhome.device.delay");
					// Immediate power-off, like standby cancel, sends one attribute directly with
					// a null group name and reports with tag 14.
					if (time.equals("device_off_delay_immediate")) {//  立即关机层
						List<uSDKDeviceAttribute> commandList = new ArrayList<uSDKDeviceAttribute>();
						uSDKDeviceAttribute command = new uSDKDeviceAttribute("221002", "221002");
						commandList.add(command);
						if (device != null) {
							uSDKErrorConst result = device.execDeviceOperation(commandList, 0, null);
							controltag = 14;
							if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
								DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
								controltag=0;
							}else{
								DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
							    controltag=0;
							}
							LogUtil.D("DeviceControlHelper","设备立即关机，指令发送结果为：" + result);
						}
					} else if (time.equals("device_off_delay_one")) {
						DeviceControlHelper.getInstance().setDeviceOff_h("01");
						DeviceControlHelper.getInstance().setDeviceOff("321000");
						List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
						if (device != null) {
							uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
							controltag = 10;
							if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
								DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
								controltag=0;
							}else{
								DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
							    controltag=0;
							}
							LogUtil.D("DeviceControlHelper","设备定时关机-1小时，指令发送结果为：" + result);
						}
					} else if (time.equals("device_off_delay_two")) {
						DeviceControlHelper.getInstance().setDeviceOff_h("02");
						DeviceControlHelper.getInstance().setDeviceOff("321000");
						List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
						if (device != null) {
							uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
							controltag = 11;
							if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
								DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
								controltag=0;
							}else{
								DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
							    controltag=0;
							}
							LogUtil.D("DeviceControlHelper","设备定时关机-2小时，指令发送结果为：" + result);
						}
					} else if (time.equals("device_off_delay_four")) {
						DeviceControlHelper.getInstance().setDeviceOff_h("04");
						DeviceControlHelper.getInstance().setDeviceOff("321000");
						List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
						if (device != null) {
							uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
							controltag = 12;
							if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
								DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
								controltag=0;
							}else{
								DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
							    controltag=0;
							}
							LogUtil.D("DeviceControlHelper","设备定时关机-4小时，指令发送结果为：" + result);
						}
					} else if (time.equals("device_off_delay_eight")) {
						DeviceControlHelper.getInstance().setDeviceOff_h("08");
						DeviceControlHelper.getInstance().setDeviceOff("321000");
						List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
						if (device != null) {
							uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
							controltag = 13;
							if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
								DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
								controltag=0;
							}else{
								DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
							    controltag=0;
							}
							LogUtil.D("DeviceControlHelper","设备定时关机-8小时，指令发送结果为：" + result);
						}
					} else if (time.equals("device_off_delay_cancel")) {
						// Cancelling also zeroes the minutes, which the timed options leave as
						// they were, and its result broadcast goes out with tag 0.
						DeviceControlHelper.getInstance().setDeviceOff_h("00");
						DeviceControlHelper.getInstance().setDeviceOff_m("00");
						DeviceControlHelper.getInstance().setDeviceOff("321001");
						List<uSDKDeviceAttribute> commandList = DeviceControlHelper.getInstance().operateList();
						if (device != null) {
							uSDKErrorConst result = device.execDeviceOperation(commandList, 0, groupCmdName);
							controltag = 0;
							if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
								DeviceBroadcastUtil.sendDeviceControlResultFailed(getApplicationContext(),controltag);
								controltag=0;
							}else{
								DeviceBroadcastUtil.sendDeviceControlResultSuccess(getApplicationContext(),controltag);
							    controltag=0;
							}
							LogUtil.D("DeviceControlHelper","设备定时无，指令发送结果为：" + result);
						}
					}
				}
			}

			else if (action.equals("com.galdarix.uhome.purifier.devicecontrolinquery")) {
				// Sends a single query attribute with an empty value and no result broadcast; the
				// reply comes back as a notification that the handler parses like a status change.
				String mac = SharedPreferencesUtil.getPreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,
						SharedConstant.DEV_SP_MAC);
				if (mac != null && !mac.equals("")) {
					device = uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);
					List<uSDKDeviceAttribute> commandList = new ArrayList<uSDKDeviceAttribute>();
					commandList.add(new uSDKDeviceAttribute("2000ZZ", ""));
					if (device != null) {
						uSDKErrorConst result = device.execDeviceOperation(commandList, 0, null);
						LogUtil.D(TAG, "设备状态查询，指令发送结果为：" + result);
					}
				}
			} else if (action.equals("com.galdarix.uhome.purifier.deviceremotelogin")) {
				// The sender must supply every one of these extras, with the port as a decimal
				// string, or parseInt throws NumberFormatException. The status string counts as
				// online only when it equals "true"; any other value is treated as offline.
				Bundle bundle = intent.getExtras();
				String mac = bundle.getString("com.galdarix.uhome.device.mac");
				String typeId = bundle.getString("com.galdarix.uhome.device.remotetypeid");
				String onlinString=bundle.getString("com.galdarix.uhome.device.remotestatus");
				uSDKDeviceStatusConst status;
				if(onlinString.equals("true")){
					status= uSDKDeviceStatusConst.STATUS_ONLINE;
				}else{
					 status = uSDKDeviceStatusConst.STATUS_OFFLINE;
				}
				String smartLinkSoftwareVersion = bundle	.getString("com.galdarix.uhome.device.softwareversion");
				String smartLinkPlatform = bundle.getString("com.galdarix.uhome.device.platform");
				String remote_ip = bundle.getString("com.galdarix.uhome.device.remoteip");
				String remote_portString = bundle.getString("com.galdarix.uhome.device.remoteport");
				int remote_port = Integer.parseInt(remote_portString);
				// The token for remote login comes from the app configuration preferences, not
				// from the broadcast.
				String token = SharedPreferencesUtil.getPreference(
						getApplicationContext(),SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
						SharedConstant.APP_SP_TOKEN);
				// This local variable hides the device field, so remote login leaves the shared
				// field unchanged.
				uSDKDevice device = uSDKDevice.newRemoteDeviceInstance(mac,typeId,status,smartLinkSoftwareVersion,smartLinkPlatform);
				LogUtil.D(TAG, "newRemoteDeviceInstance信息为：" + mac + ";" + typeId + ";"
						+ status + ";" + smartLinkSoftwareVersion + ";"
						+ smartLinkPlatform + ";");
				List<String> remote_maclist = new ArrayList<String>();
				List<uSDKDevice> remote_devicelist = new ArrayList<uSDKDevice>();
				remote_devicelist.add(device);
				remote_maclist.add(device.getDeviceMac());
				uSDKErrorConst result = uSDKDeviceManager
						.getSingleInstance().remoteUserLogin(token, remote_ip,
								remote_port, remote_devicelist);
				LogUtil.D(TAG, "remoteUserLogin信息为" + remote_ip
						+ ";" + remote_port + ";" + remote_devicelist + ";");
				LogUtil.D(TAG, "远程登录结果为：" + result);
				// Only a successful login subscribes the handler to purifier list changes again,
				// so the remote device's list updates also reach the handler.
				if (result.equals(uSDKErrorConst.RET_USDK_OK)) {
					uSDKNotificationCenter.defaultCenter()
							.subscribeDeviceListChanged(
									DeviceService.this.handler,
									uSDKDeviceTypeConst.AIR_PURIFIER);
				}
			}

		}
	};

	/**
	 * Starts the SDK off the main thread; only the version log depends on startSDK succeeding,
	 * while the subscription and log setup run whatever the result.
	 */
	private class UsdkThread extends Thread {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void run() {
			super.run();
			mManager = uSDKManager.getSingleInstance();
			uSDKErrorConst result = mManager.startSDK(getApplicationContext());
			if (result == uSDKErrorConst.RET_USDK_OK) {
				String uSDK_version = mManager.getuSDKVersion();
				Date time = new Date(System.currentTimeMillis());
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				String cur_Time = df.format(new Date());
				LogUtil.D(TAG, "uSDK启动成功" + "uSDK版本号为：" + uSDK_version+";时间为:"+cur_Time);
			}
			// The handler was created on the main thread when the service was constructed, so SDK
			// messages posted to it run there, never at the same moment as onReceive.
			uSDKNotificationCenter.defaultCenter()
					.subscribeDeviceListChanged(DeviceService.this.handler,
							uSDKDeviceTypeConst.AIR_PURIFIER);
			mManager.initLog(uSDKLogLevelConst.USDK_LOG_DEBUG, true);// 开启SDK内部日志记录

		}

	}

	/**
	 * Turns SDK notifications into UI broadcasts and keeps the device field, DeviceControlHelper
	 * and shared preferences up to date. All three notification kinds read the target MAC from
	 * preferences, except the binding branch, which takes it from the device list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.D(TAG, "enter the handler;case is:" + msg.what);
			switch (msg.what) {
			
			case uSDKNotificationCenter.DEVICE_LIST_CHANGED_NOTIFY:// 设备列表有更新
				LogUtil.D(TAG, "enter the list notify");
				// Binding branch: it picks the last device in list order that is an air purifier
				// and not STATUS_UNAVAILABLE. If none qualifies, device keeps whatever it held
				// before.
				if (isConfig) {
					ArrayList<uSDKDevice> list = uSDKDeviceManager.getSingleInstance().getDeviceList();
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							uSDKDevice d = list.get(i);
							uSDKDeviceStatusConst status = d.getStatus();
							LogUtil.D(TAG,"设备配置条件下，设备状态为：" + d.getStatus()+ "设备Mac为：" + d.getDeviceMac());
							if (!status.equals(uSDKDeviceStatusConst.STATUS_UNAVAILABLE)&&d.getType().equals(uSDKDeviceTypeConst.AIR_PURIFIER)) {
								device = d;
							}
						}
						// Any exception in this block, a null device or a thrown subscription
						// failure, ends in the failed broadcast, and then no version data is
						// saved.
						try {
							String mac = device.getDeviceMac();
							ArrayList<String> macList = new ArrayList<String>();
							macList.add(mac);
							String smartLinkDevfileVersion = device.getSmartLinkDevfileVersion();
							String smartLinkPlatform = device.getSmartLinkPlatform();
							String smartLinkHardwareVersion = device.getSmartLinkHardwareVersion();
							String smartLinkSoftwareVersion = device.getSmartLinkSoftwareVersion();
							String eProtocolVer = device.getEProtocolVer();
							// A failed subscription is turned into an exception so it follows the
							// same failure path as a missing device.
							uSDKErrorConst result = uSDKNotificationCenter.defaultCenter().subscribeDevice(handler, macList);
							if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
								throw new IllegalStateException("subscribing to " + mac + " failed: " + result);
							}
							// The MAC goes out only in the success bundle; this branch does not
							// write it to the stored MAC preference.
							Bundle bundle = new Bundle();
							bundle.putString("com.galdarix.uhome.device.mac", mac);
							bundle.putString("com.galdarix.uhome.device.devfileversion", smartLinkDevfileVersion);
							bundle.putString("com.galdarix.uhome.device.platform", smartLinkPlatform);
							bundle.putString("com.galdarix.uhome.device.hardwareversion", smartLinkHardwareVersion);
							bundle.putString("com.galdarix.uhome.device.softwareversion", smartLinkSoftwareVersion);
							bundle.putString("com.galdarix.uhome.device.eprotocol", eProtocolVer);
							// 将对象写入配置文件
							SharedPreferencesUtil.savePreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,	SharedConstant.DEV_SP_DEVFILEVERSION,smartLinkDevfileVersion);
							SharedPreferencesUtil.savePreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,	SharedConstant.DEV_SP_SMARTLINKPLATFORM,smartLinkPlatform);
							SharedPreferencesUtil.savePreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,SharedConstant.DEV_SP_SMARTLINKSOFTWAREVERSION,smartLinkSoftwareVersion);
							SharedPreferencesUtil.savePreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,SharedConstant.DEV_SP_SMARTLINKHARDWAREVERSION,smartLinkHardwareVersion);
							SharedPreferencesUtil.savePreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,SharedConstant.DEV_SP_EPROTOCOL,eProtocolVer);
							// 发送设备配置成功广播
							DeviceBroadcastUtil.sendSubScribeSuccessBroadcast(getApplicationContext(), bundle);
						} catch (Exception e) {
							// no usable purifier, or the subscription failed
							DeviceBroadcastUtil.sendSubScribeFailedBroadcast(getApplicationContext());
						}
						// Cleared only when the list was non-null, so a null list leaves
						// configuration armed for the next notification.
						isConfig = false;
					}
				} else {
					// Normal branch: every listed device is logged, then only the device with the
					// stored MAC is processed.
					ArrayList<uSDKDevice> list = uSDKDeviceManager.getSingleInstance().getDeviceList();
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							uSDKDevice d = list.get(i);
							uSDKDeviceStatusConst status = d.getStatus();
							LogUtil.D(TAG, "设备状态为：" + d.getStatus() + ";"+ "设备Mac为：" + d.getDeviceMac()+ ";" + "设备类别为："+ d.getType() + ";"+ "设备网络类型为："+ d.getNetType());
						}
					}
					String mac = SharedPreferencesUtil.getPreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,SharedConstant.DEV_SP_MAC);
					LogUtil.D(TAG, "SP中的mac为：" + mac);	
					if (mac != null && !mac.equals("")) {
						LogUtil.D(TAG, "进入Mac不为空");
						device = uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);
						// Status values are read with getStatus, so a device without a status is
						// skipped entirely, with no analytics event, save or broadcast.
						if (device != null&&device.getStatus()!=null&&!device.getStatus().equals("")) {
							LogUtil.D(TAG, "进入Device不为空");
							// Reports the status enum's ordinal, so reordering the constants of
							// uSDKDeviceStatusConst would change the values sent to analytics.
							MobEvent.onDeviceOnlineChangeEvent(getApplicationContext(), device.getStatus().ordinal(), new JSONObject(Collections.singletonMap("mac", mac)));
							String smartLinkDevfileVersion = device.getSmartLinkDevfileVersion();
							String smartLinkPlatform = device.getSmartLinkPlatform();
							String smartLinkHardwareVersion = device.getSmartLinkHardwareVersion();
							String smartLinkSoftwareVersion = device.getSmartLinkSoftwareVersion();
							String eProtocolVer = device.getEProtocolVer();
							// 将对象写入配置文件
							SharedPreferencesUtil.savePreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,SharedConstant.DEV_SP_DEVFILEVERSION,smartLinkDevfileVersion);
							SharedPreferencesUtil.savePreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,SharedConstant.DEV_SP_SMARTLINKPLATFORM,smartLinkPlatform);
							SharedPreferencesUtil.savePreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,SharedConstant.DEV_SP_SMARTLINKSOFTWAREVERSION,smartLinkSoftwareVersion);
							SharedPreferencesUtil.savePreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,SharedConstant.DEV_SP_SMARTLINKHARDWAREVERSION,smartLinkHardwareVersion);
							SharedPreferencesUtil.savePreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,SharedConstant.DEV_SP_EPROTOCOL,eProtocolVer);
							// An online device is subscribed again so that its status and alarm
							// notifications keep arriving for this handler.
							if(device.getStatus().equals(uSDKDeviceStatusConst.STATUS_ONLINE)){
								LogUtil.D(TAG, "进入Device状态为ONLINE");
								 List<String> devlist=new ArrayList<String>();
								 devlist.add(mac);
								 uSDKErrorConst result=uSDKNotificationCenter.defaultCenter().subscribeDevice(handler, devlist);
								 LogUtil.D(TAG, "进入Device状态为ONLINE,设备二次订阅结果为："+result);
								 LogUtil.D(TAG, "进入Device状态为ONLINE,设备二次订阅时TypeId为："+device.getTypeIdentifier());
							}
							// Only READY counts as usable. Example: an ONLINE device is subscribed
							// again above and still reported to the UI with isoffline set to true.
							if(!device.getStatus().equals(uSDKDeviceStatusConst.STATUS_READY)){
								// 设备未就绪，通知界面设备离线
								Bundle bundle = new Bundle();
								bundle.putBoolean("com.galdarix.uhome.device.isoffline",true);
								DeviceBroadcastUtil.sendDeviceAirRelatedInfo(getApplicationContext(),bundle);
							}else{
								// 设备就绪，查询设备的全部状态，上报界面
								DeviceBroadcastUtil.sendDeviceControlInquery(getApplicationContext());
							}
						}
						
					}
					
				}

				break;
				
			// Both notification kinds fall through to the same parsing, so a command
			// acknowledgement and a spontaneous status change update the UI the same way.
			case uSDKNotificationCenter.DEVICE_OPERATION_ACK_NOTIFY:// 指令回复，带设备的全部状态（如打开首页时的状态查询）
			case uSDKNotificationCenter.DEVICE_STATUS_CHANGED_NOTIFY:// 设备状态更新
				String mac = SharedPreferencesUtil.getPreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,SharedConstant.DEV_SP_MAC);
				if (mac != null && !mac.equals("")) {
					device = uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);
					// The attribute map is read from the SDK device object, not from msg.obj, so
					// it shows whatever the SDK holds for the stored MAC at this moment.
					if (device != null && !device.equals("")) {
						HashMap<String, uSDKDeviceAttribute> deviceInfo = device.getAttributeMap();
						if (deviceInfo != null) {
							DeviceDataAnalysis data = new DeviceDataAnalysis(deviceInfo);
							// Keeps the shared DeviceControlHelper singleton in step with each
							// report; the receiver's set calls and operateList calls work on that
							// same instance.
							DeviceControlHelper.getInstance().initDeviceHelper(deviceInfo);
							String pmValue = data.gainDevicePMValue();// 获取PM值
							String vocValue = data.gainDeviceVOCValue();// 获取VOC值
							String tempValue = data.gainDeviceTempValue();// 获取温度值
							String humidityValue = data.gainDeviceHumidityValue();// 获取湿度值
							String airStatus = data.gainDeviceAirStatus();// 获取设备状态
							String speed = data.gainDeviceSpeedSatatus();// 获取风速状态
							String mode = data.gainDeviceModeStatus();// 获取模式状态
							String hold_status = data.gainDeviceHoldStatus();// 获取定时关机状态
							String hold_h = data.gainDeviceHoldDelay_H();// 获取定时关机小时
							String hold_m = data.gainDeviceHoldDelay_M();// 获取定时关机分钟
							String filter_info = data.gainDeviceFilterInfo();// 获取滤网信息
							boolean healthStatus = data.gainDeviceHealthStatus();//获取健康状态（true 为开  false为关）
							boolean childlockStatus = data.gainDeviceChildlockStatus();//获取童锁状态（true 为开  false为关）
							boolean powerOffStatus = data.isDevicePowerOff();//获取待机状态（true 为是  false为否）
							// The delete-users broadcast goes out before the status bundle, and
							// only when the analysis reports filter information as cleared.
							boolean canDeleteUsers=data.canDeleteUsers();// 判断过滤网信息是否清除,true表示过滤网信息以及清除，可以删除用户
							if(canDeleteUsers){
								DeviceBroadcastUtil.sendDeleteUsersBroacast(getApplicationContext());// 发送删除用户广播
							}
							// 将信息放入广播中，并发送广播
							Bundle bundle = new Bundle();
							bundle.putString("com.galdarix.uhome.device.pmvalue",
									pmValue);
							bundle.putString("com.galdarix.uhome.device.vocvalue",
									vocValue);
							bundle.putString(
									"com.galdarix.uhome.device.tempvalue",
									tempValue);
							bundle.putString(
									"com.galdarix.uhome.device.humidityvalue",
									humidityValue);
							bundle.putString(
									"com.galdarix.uhome.device.airstatus",
									airStatus);
							bundle.putString("com.galdarix.uhome.device.speed",
									speed);
							bundle.putString("com.galdarix.uhome.device.mode",
									mode);
							bundle.putString(
									"com.galdarix.uhome.device.holdstatus",
									hold_status);
							bundle.putString("com.galdarix.uhome.device.holdhour",
									hold_h);
							bundle.putString("com.galdarix.uhome.device.holdmin",
									hold_m);
							bundle.putString(
									"com.galdarix.uhome.device.filterinfo",
									filter_info);
							bundle.putBoolean(
									"com.galdarix.uhome.device.healthstatus",
									healthStatus);
							bundle.putBoolean(
									"com.galdarix.uhome.device.childlockstatus",
									childlockStatus);
							bundle.putBoolean(
									"com.galdarix.uhome.device.ispoweroff",
									powerOffStatus);
							// Any status report means the device answered, so this clears the
							// offline flag that the list-change branch may have set.
							bundle.putBoolean(
									"com.galdarix.uhome.device.isoffline",
									false);
							// Stored as MAC, a colon, then the filter text; for example MAC "M"
							// and filter info "F" give "M:F", so readers can match the entry to
							// the current device.
							SharedPreferencesUtil.savePreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,SharedConstant.DEV_SP_FILTER_TIME,mac+":"+filter_info);
							DeviceBroadcastUtil.sendDeviceAirRelatedInfo(
									getApplicationContext(), bundle);
							LogUtil.D(TAG, "pmValue为：" + pmValue + "；vocValue为："
									+ vocValue + "；tempValue为：" + tempValue
									+ "；humidityValue为：" + humidityValue
									+ "；status为：" + airStatus + "；风速状态为："
									+ speed + "；模式状态为：" + mode + "；定时关机状态为："
									+ hold_status + "；定时关机小时为：" + hold_h
									+ "；定时关机分钟为：" + hold_m + "；滤网信息为："
									+ filter_info + "；健康状态为：" + healthStatus
									+ "；童锁状态为：" + childlockStatus);
						}
					}
				}

				break;

		// Alarm branch: the SDK message carries a map from MAC to alarm list, and only the entry
		// for the stored MAC is analysed.
		case uSDKNotificationCenter.DEVICE_ALARM_NOTIFY:// 设备报警
			LogUtil.D("device alarm tag", "enter the device alarm nitify");
			ArrayList<HashMap<String, Object>> alarm;
			HashMap<String, List<uSDKDeviceAlarm>> alrmMap = new HashMap<String, List<uSDKDeviceAlarm>>();
			// Unchecked cast; it relies on the SDK always posting this map type with
			// DEVICE_ALARM_NOTIFY.
			alrmMap = (HashMap<String, List<uSDKDeviceAlarm>>) msg.obj;
			String alarmMac = SharedPreferencesUtil.getPreference(getApplicationContext(),SharedConstant.DEV_SP_FILE_NAME,SharedConstant.DEV_SP_MAC);
			if (alarmMac != null && !alarmMac.equals("")) {
				List<uSDKDeviceAlarm> alrmList = alrmMap.get(alarmMac);
				if(alrmList!=null&&!alrmList.equals("")){
					DeviceAlarmAnalysis alarmData = new DeviceAlarmAnalysis(alrmList);
					// alarmArray is replaced even when the analysis comes back empty; only a
					// non-empty result triggers the broadcast and the countdown.
					alarm =alarmData.analysisAlarm();
					alarmArray=alarm;		
				
					if (alarm.size() >= 1) {	
						for(int i=0;i<alarm.size();i++){		
							LogUtil.D(TAG, "获取的报警详细信息为：" + String.valueOf(alarm.get(i)));
						}
						DeviceBroadcastUtil.sendDeviceAlarmBroadcast(getApplicationContext());//发送设备报警广播
						
						// Each new alarm restarts the countdown, so the cancel fires 60 steps
						// after the latest alarm, not the first.
						if(alarmDismissCounting!=null){
							alarmDismissCounting.stopTimer();					
						}			
						setAlarmDismissCounting();//当设备报警后开启一分钟倒计计数，如果一分钟内没有再发生报警，则清除报警信息
					}
				}
			}
		
			break;

			default:
				break;
			}
		}

	};

	/**
	 * Acts only on the finish message, so the per-step counting messages from its timer are
	 * ignored.
	 */
	private Handler offlineHandler = new Handler() {//向app上报设备离线消息。
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TimerUtil.TIMER_CONTINGFINISH:// 设备离线,向上发送设备离线广播，取消所有相关操作
				DeviceBroadcastUtil.sendDeviceOfflineBroadcast(getApplicationContext());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Per-step messages are only logged with their msg.obj payload; the finish message broadcasts
	 * the cancel and then drops the stored alarms.
	 */
	private Handler alarmDismissHandler = new Handler() {//清除报警信息
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TimerUtil.TIMER_COUNTING:
				LogUtil.D("device alarm tag", "enter the alarmDissmissHandler counting:" + msg.obj);				
				break;
			
			case TimerUtil.TIMER_CONTINGFINISH:// 设备报警计数结束，发送报警取消广播,向上传递当前无设备报警数据
				DeviceBroadcastUtil.sendDeviceAlarmCancel(getApplicationContext());	
			
				LogUtil.D("device alarm tag", "enter the alarmDissmissHandler counting finish");
				// Cleared after the cancel broadcast, so alarm data stays readable until the
				// cancel has been sent.
				alarmArray=null;
				break;

			default:
				break;
			}
		}
	};

}
