/*
 * Int codes that select which command DeviceOperateAsyncTask sends; each constant matches one case
 * label in its doInBackground switch.
 */
package com.galdarix.uhome.device;

public class DeviceOperationType {
	/**
	 * The values run from 0 to 20 with no gaps or duplicates; a new code needs a matching switch
	 * case, or the task returns false without sending anything.
	 */
	public final static int operate_mode_auto = 0;
	public final static int operate_mode_manual = 1;
	public final static int operate_mode_sleep = 2;
	public final static int operate_mode_speed = 3;
	public final static int operate_speed_1 = 4;
	public final static int operate_speed_2 = 5;
	public final static int operate_speed_3 = 6;
	public final static int operate_speed_4 = 7;
	public final static int operate_speed_5 = 8;
	public final static int operate_sterilize_on = 9;
	public final static int operate_sterilize_off = 10;
	public final static int operate_childlock_on = 11;
	public final static int operate_childlock_off = 12;
	public final static int operate_device_on = 13;
	public final static int operate_device_off_immidiately = 14;
	public final static int operate_device_off_1 = 15;
	public final static int operate_device_off_2 = 16;
	public final static int operate_device_off_4 = 17;
	public final static int operate_device_off_8 = 18;
	public final static int operate_device_off_cancel = 19;
	public final static int operate_device_inquery = 20;
}
