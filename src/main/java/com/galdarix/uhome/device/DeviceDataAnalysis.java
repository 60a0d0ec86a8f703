/*
 * Reads a snapshot map of device attributes, keyed by attribute code, and turns single entries
 * into values the screens can use. Each getter looks up one key and treats a missing entry as an
 * empty string, or as "0" for the two delay getters. It then returns the raw text, truncates it to
 * a whole number, maps a code to a label, or tests it against one code for a boolean. Nothing is
 * cached: the constructor keeps the map by reference, so every call sees its current contents.
 */
package com.galdarix.uhome.device;

import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import java.util.HashMap;

public class DeviceDataAnalysis {
	
	private HashMap<String,uSDKDeviceAttribute> data;
	public DeviceDataAnalysis(HashMap<String,uSDKDeviceAttribute> data){
		this.data = data;
	}
	//获得PM2.5值：
	public String gainDevicePMValue(){
		String pm_25 = "";
		uSDKDeviceAttribute pmAttribute = data.get("62100b");
		pm_25 = pmAttribute==null?"":pmAttribute.getAttrvalue();
		return pm_25;
	}
	//获得VOC值：
	public String gainDeviceVOCValue(){
		String voc = "";
		uSDKDeviceAttribute vocAttribute = data.get("62100d");
		voc = vocAttribute==null?"":vocAttribute.getAttrvalue();
		return voc;
	}
	//获得温度值：
	public String gainDeviceTempValue(){
		String temp = "";
		uSDKDeviceAttribute tempAttribute = data.get("621008");
		temp = tempAttribute==null?"":tempAttribute.getAttrvalue();
		// Truncates toward zero, so "23.7" gives "23" and "-0.5" gives "0". Text that is not a
		// number makes Double.parseDouble throw NumberFormatException.
		if (null != temp && ! temp.equals("")) {
			temp = temp.trim();
			double t = Double.parseDouble(temp);
			int i = (int) t;
			temp = String.valueOf(i);
		}
		return temp;
	}
	//获得湿度值：
	public String gainDeviceHumidityValue(){
		String humidity = "";
		uSDKDeviceAttribute humidityAttribute = data.get("621009");
		humidity = humidityAttribute==null?"":humidityAttribute.getAttrvalue();
		return humidity;
	}
	//获取气质级别：
	public String gainDeviceAirStatus(){
		String air_status = "";
		uSDKDeviceAttribute air_status_Attr = data.get("62100a");
		air_status = air_status_Attr==null?"":air_status_Attr.getAttrvalue();
		// Codes 321000 to 321005 map to six labels, from verygood down to terrible. Any other
		// value, or a missing entry, gives an empty string.
		if(air_status.equals("321000")){
			air_status = "verygood";
		}else if(air_status.equals("321001")){
			air_status = "well";
		}else if(air_status.equals("321002")){
			air_status = "ordinary";
		}else if(air_status.equals("321003")){
			air_status = "range";
		}else if(air_status.equals("321004")){
			air_status = "bad";
		}else if(air_status.equals("321005")){
			air_status = "terrible";
		}else{
			air_status = "";
		}
		return air_status;
	}
	//获取模式：
	public String gainDeviceModeStatus(){
		String device_mode_status = "";
		uSDKDeviceAttribute mode = data.get("221003");
		device_mode_status = mode==null?"":mode.getAttrvalue();
		// Each mode label accepts two codes; for example, 321004 and 321001 both give auto.
		// Anything else, including a missing entry, counts as manual, so the 321000 written by
		// DeviceControlHelper.setDeviceSpeed reads as manual.
		if(device_mode_status.equals("321001")||device_mode_status.equals("321004")){
			device_mode_status = "device_mode_auto";
		}else if(device_mode_status.equals("321002")||device_mode_status.equals("321005")){
			device_mode_status = "device_mode_sleep";
		}else if(device_mode_status.equals("321009")||device_mode_status.equals("321006")){
			device_mode_status = "device_mode_speed";
		}else{
			device_mode_status = "device_mode_manual";
		}
		return device_mode_status;
	}
	//获取风速
	public String gainDeviceSpeedSatatus(){
		String device_speed_status = "";
		uSDKDeviceAttribute speed = data.get("221004");
		device_speed_status = speed==null?"":speed.getAttrvalue();
		// Codes run in reverse: 321004 is speed1 and 321000 is speed5. An unmatched value is
		// returned unchanged, so a missing entry gives an empty string rather than a label.
		if(device_speed_status.equals("321004")){
			device_speed_status = "device_wind_speed1";
		}else if(device_speed_status.equals("321003")){
			device_speed_status = "device_wind_speed2";
		}else if(device_speed_status.equals("321002")){
			device_speed_status = "device_wind_speed3";
		}else if(device_speed_status.equals("321001")){
			device_speed_status = "device_wind_speed4";
		}else if(device_speed_status.equals("321000")){
			device_speed_status = "device_wind_speed5";
		}
		return device_speed_status;
	}
	//获取保持状态
	public String gainDeviceHoldStatus(){
		String device_hold_status = "";
		uSDKDeviceAttribute hold = data.get("22100e");
		device_hold_status = hold==null?"":hold.getAttrvalue();
		// Only 321000 means hold on; every other value, including a missing entry, reads as off.
		// gainDevicePowerStatus reads this same key but tests for 321001.
		if(device_hold_status.equals("321000")){
			device_hold_status = "device_hold_on";
		}else{
			device_hold_status = "device_hold_off";
		}
		return device_hold_status;
	}
	
	public String gainDeviceHoldDelay_H(){
		String delay_h = "";
		uSDKDeviceAttribute delayAttr = data.get("221007");
		// Defaults to "0" rather than an empty string, so a missing timer reads as zero hours; the
		// minute getter below does the same.
		delay_h = delayAttr==null?"0":delayAttr.getAttrvalue();
		return delay_h;
	}
	public String gainDeviceHoldDelay_M(){
		String delay_m = "";
		uSDKDeviceAttribute delayAttr = data.get("221008");
		delay_m = delayAttr==null?"0":delayAttr.getAttrvalue();
		return delay_m;
	}
	
	public String gainDeviceFilterInfo(){
		uSDKDeviceAttribute filterAttr_one = data.get("62100f");
		uSDKDeviceAttribute filterAttr_two = data.get("62100g");
		uSDKDeviceAttribute filterAttr_three = data.get("62100h");
		uSDKDeviceAttribute filterAttr_four = data.get("62100i");
		String filter_one = filterAttr_one == null ? "" : filterAttr_one.getAttrvalue();
		String filter_two = filterAttr_two == null ? "" : filterAttr_two.getAttrvalue();
		String filter_three = filterAttr_three == null ? "" : filterAttr_three.getAttrvalue();
		String filter_four = filterAttr_four == null ? "" : filterAttr_four.getAttrvalue();
		int filter_one_int = 0;
		int filter_two_int = 0;
		int filter_three_int = 0;
		int filter_four_int = 0;
		int filter_int = 0;
		// Each present value is truncated like the temperature, and a non-numeric one makes
		// parseDouble throw NumberFormatException.
		if(null != filter_one && ! filter_one.equals("")){
			filter_one = filter_one.trim();
			double t = Double.parseDouble(filter_one);
			filter_one_int = (int)t;
		}
		if(null != filter_two && ! filter_two.equals("")){
			filter_two = filter_two.trim();
			double t = Double.parseDouble(filter_two);
			filter_two_int = (int)t;
		}
		if(null != filter_three && ! filter_three.equals("")){
			filter_three = filter_three.trim();
			double t = Double.parseDouble(filter_three);
			filter_three_int = (int)t;
		}
		if(null != filter_four && ! filter_four.equals("")){
			filter_four = filter_four.trim();
			double t = Double.parseDouble(filter_four);
			filter_four_int = (int)t;
		}
		// Returns the largest filter value, floored at 0 because filter_int starts there. For
		// example, "12.9", "40", missing and "7" give 12, 40, 0 and 7, so the result is "40". All
		// missing or all negative values give "0".
		if(filter_one_int > filter_int){
			filter_int = filter_one_int;
		}
		if(filter_two_int > filter_int){
			filter_int = filter_two_int;
		}
		if(filter_three_int > filter_int){
			filter_int = filter_three_int;
		}
		if(filter_four_int > filter_int){
			filter_int = filter_four_int;
		}
		
		return String.valueOf(filter_int);
	}
	//获取除菌状态：
	public boolean gainDeviceHealthStatus(){
		String health = "";
		boolean health_status = false;
		uSDKDeviceAttribute healthStatus = data.get("22100g");
		health = healthStatus==null?"":healthStatus.getAttrvalue();
		// Only 321001 counts as on; the child lock and power checks below use the same test.
		if(health.equals("321001")){
			health_status = true;
		}else{
			health_status = false;
		}
		return health_status;
	}
	//获取童锁状态：
	public boolean gainDeviceChildlockStatus(){
		String childlock = "";
		boolean childlock_status = false;
		uSDKDeviceAttribute childLockStatus = data.get("22100c");
		childlock = childLockStatus==null?"":childLockStatus.getAttrvalue();
		if(childlock.equals("321001")){
			childlock_status = true;
		}else{
			childlock_status = false;
		}
		return childlock_status;
	}
	/**
	 * 获取电源状态
	 */
	public boolean gainDevicePowerStatus(){
		String status = "";
		boolean status_re = false;
		uSDKDeviceAttribute powerStatusAttr = data.get("22100e");
		status = powerStatusAttr == null ? "" : powerStatusAttr.getAttrvalue();
		// Reads the same key 22100e as gainDeviceHoldStatus, returning true only for 321001.
		if(status.equals("321001")){
			status_re = true;
		}else{
			status_re = false;
		}
		return status_re;
	}
	
	/**
	 *判断设备电源状态
	 */
	public boolean isDevicePowerOff() {
		boolean power_on = false;

		uSDKDeviceAttribute isPowerOffAttr = data.get("221001");
		String isPowerOffString = isPowerOffAttr == null ? "" : isPowerOffAttr
				.getAttrvalue();
		// Returns false only when key 221001 holds 221001, the powered-on code in
		// DeviceControlHelper. Any other value, or a missing entry, returns true.
		if (isPowerOffString.equals("221001")) {
			power_on = false;
		} else {
			power_on = true;
		}

		return power_on;
	}
	
	
	
	//下发删除用户属性，判断是否可以删除，专用属性
	public boolean canDeleteUsers(){
		boolean flag = false;
		uSDKDeviceAttribute canDeleteUsersAttr = data.get("6210ZV");
		String canDeleteUsersString = canDeleteUsersAttr==null?"":canDeleteUsersAttr.getAttrvalue();
		// A missing entry or any other value leaves the result false.
		if(canDeleteUsersString.equals("321001")){
			flag = true;
		}
		return flag;
	}
}
