/*
 * Maps string tokens from callers to DeviceOperationType values and runs each one as a
 * DeviceOperateAsyncTask, passing the outcome back through a DeviceOperateResult that the caller
 * supplies. Every branch follows the same steps: choose the operation type, wrap the caller's
 * listener in an anonymous DeviceOperateBack that forwards the boolean unchanged, then call
 * execute(0). The outcome reaches the caller only through that listener, never as a return value.
 * In every method except controlDeviceSterilize, a token that matches no branch starts no task,
 * and the listener is then never called.
 */
package com.galdarix.uhome.device;

import android.content.Context;

/**
 * 设备控制接口
 *
 */
public class DeviceControl{

	/**
	 * The only state this class keeps; it is handed to every task it creates, and each call builds
	 * a new task, so one instance can issue any number of operations.
	 */
	Context context;

	public DeviceControl(Context _context) {
		this.context = _context;
	}

	/** 控制设备：风速切换 */
	public void controlDeviceWSpeed(String speed, final DeviceOperateResult operate_result) {		
		// Tokens are matched with String.equals, so a null speed throws NullPointerException, and
		// a token such as "device_wind_speed6" or "Device_wind_speed1" starts nothing and never
		// reports back.
		if (speed.equals("device_wind_speed1")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_speed_1, context,
					new DeviceOperateBack() {

						// This callback only relays the boolean, so the caller's listener sees
						// exactly the value the task reports, with no mapping or retry in between.
						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			// The method returns right after execute; the result comes later, only through the
			// callback.
			task.execute(0);
		} else if (speed.equals("device_wind_speed2")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_speed_2, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
		} else if (speed.equals("device_wind_speed3")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_speed_3, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
		} else if (speed.equals("device_wind_speed4")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_speed_4, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
		} else if (speed.equals("device_wind_speed5")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_speed_5, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
		}
	}

	/** 控制设备：模式切换 */
	public void controlDeviceMode(String mode,
			final DeviceOperateResult operate_result) {
		// Four exact tokens map to auto, manual, sleep and speed modes; any other string starts no
		// task.
		if (mode.equals("device_mode_auto")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_mode_auto, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
		} else if (mode.equals("device_mode_manual")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_mode_manual, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
		} else if (mode.equals("device_mode_sleep")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_mode_sleep, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
		} else if (mode.equals("device_mode_speed")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_mode_speed, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
		}
	}
	/** 控制设备：杀菌 */
	public void controlDeviceSterilize(String status, final DeviceOperateResult operate_result) {
		// Any status other than "device_sterilize_on", including a misspelled one, sends
		// operate_sterilize_off; only a null status fails, with NullPointerException.
		if (status.equals("device_sterilize_on")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(DeviceOperationType.operate_sterilize_on, context, new DeviceOperateBack() {
				
				@Override
				public void deviceOperateBack(boolean result) {
					operate_result.deviceOperateResult(result);
				}
			});
			task.execute(0);
		} else {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(DeviceOperationType.operate_sterilize_off, context, new DeviceOperateBack() {
				
				@Override
				public void deviceOperateBack(boolean result) {
					operate_result.deviceOperateResult(result);
				}
			});
			task.execute(0);
		}
	}
	/** 控制设备：童锁 */
	public void controlDeviceChildLock(String status,
			final DeviceOperateResult operate_result) {
		// Unlike sterilize, both the on and off states must match exactly; an unknown status
		// starts nothing.
		if (status.equals("device_childlock_on")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_childlock_on, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
		} else if (status.equals("device_childlock_off")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_childlock_off, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
		}
	}

	/** 控制设备：开启 */
	public void controlDeviceOn(final DeviceOperateResult operate_result) {
			// Takes no token, so every call starts an operate_device_on task.
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_device_on, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
	}

	/** 控制设备：关机 */
	public void controlDeviceOff(String duration,
			final DeviceOperateResult operate_result) {
		// Six tokens are accepted: delays of one, two, four and eight, immediate, and cancel. For
		// example, "device_off_delay_four" runs operate_device_off_4, while a token such as
		// "device_off_delay_three" matches no branch and starts nothing.
		if (duration.equals("device_off_delay_one")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_device_off_1, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
		} else if (duration.equals("device_off_delay_two")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_device_off_2, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
		} else if (duration.equals("device_off_delay_four")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_device_off_4, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
		} else if (duration.equals("device_off_delay_eight")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_device_off_8, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
		} else if (duration.equals("device_off_delay_immediate")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_device_off_immidiately, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
		} else if (duration.equals("device_off_delay_cancel")) {
			DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
					DeviceOperationType.operate_device_off_cancel, context,
					new DeviceOperateBack() {

						@Override
						public void deviceOperateBack(boolean result) {
							operate_result.deviceOperateResult(result);
						}
					});
			task.execute(0);
		} 
	}

	/** 控制设备：解除绑定（暂无操作） */
	public void controlDeviceUnbind() {
	}

	/** 设备空气信息查询 */
	public void inquireDeviceCurInfo(final DeviceOperateResult operate_result) {
		// Every call starts an inquiry task, but the listener receives only a boolean, so any air
		// readings the inquiry produces are not passed back through this callback.
		DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(
				DeviceOperationType.operate_device_inquery, context,
				new DeviceOperateBack() {

					@Override
					public void deviceOperateBack(boolean result) {
						operate_result.deviceOperateResult(result);
					}
				});
		task.execute(0);
	}

}
