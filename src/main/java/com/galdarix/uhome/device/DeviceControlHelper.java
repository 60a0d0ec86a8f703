/*
 * Keeps one shared, process-wide snapshot of a device's writable control attributes and turns it
 * into a command list. initDeviceHelper fills every field from a map of device attributes keyed by
 * code, the setters then change single fields, and operateList builds fresh uSDKDeviceAttribute
 * objects from the current fields. Because the instance is a static singleton, values set by one
 * caller stay in place for every later caller until the next initDeviceHelper. The intended order
 * is therefore to initialise, then apply setters, then call operateList.
 */
package com.galdarix.uhome.device;

import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceControlHelper {
	
	/**
	 * Created when the class loads, so getInstance normally returns this object without creating
	 * another.
	 */
	private static DeviceControlHelper dchInstance = new DeviceControlHelper();
	
	private String tag = "DeviceControlHelper";
	
	private String mode;

	private String speed;

	private String smell_type;

	private String division_status;

	private String device_off_h;

	private String device_off_m;

	private String device_off;

	private String humidifier_status;

	private String echo_status;

	private String lock_status;

	private String device_off_icon;

	/**
	 * Unlike the other fields, this one is changed only by initDeviceHelper and only ever holds
	 * one of the two codes. It keeps its last value when a refresh carries neither code.
	 */
	private String device_off_status = "221001"; // 开关机状态：=221001,开机；=221002,关机；

	private String device_set_humidity;

	private String sterilize_status;

	private String screen_status;
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private DeviceControlHelper(){
		
	}
	
	/**
	 * Reloads the fields from a code-to-attribute map, storing an empty string for any absent key.
	 * A null map throws NullPointerException on the first lookup.
	 */
	public void initDeviceHelper(HashMap<String,uSDKDeviceAttribute> deviceInfo){
		
		uSDKDeviceAttribute modeAttr = deviceInfo.get("221003");
		mode = modeAttr==null? "":modeAttr.getAttrvalue();
		uSDKDeviceAttribute speedAttr = deviceInfo.get("221004");
		speed = speedAttr==null? "":speedAttr.getAttrvalue();
		uSDKDeviceAttribute smell_type_Attr = deviceInfo.get("221005");
		smell_type = smell_type_Attr==null? "":smell_type_Attr.getAttrvalue();
		uSDKDeviceAttribute division_status_Attr = deviceInfo.get("221006");
		division_status = division_status_Attr==null? "":division_status_Attr.getAttrvalue();
		uSDKDeviceAttribute device_off_h_Attr = deviceInfo.get("221007");
		device_off_h = device_off_h_Attr==null? "":device_off_h_Attr.getAttrvalue();
		uSDKDeviceAttribute device_off_m_Attr = deviceInfo.get("221008");
		device_off_m = device_off_m_Attr==null? "":device_off_m_Attr.getAttrvalue();

		// The power state comes from two separate keys, and each counts only when its value echoes
		// its own code. If neither is present, the previous state is kept, which is on for a fresh
		// instance.
		uSDKDeviceAttribute device_off_status_on_Attr = deviceInfo.get("221001");
		String device_off_status_on_String = device_off_status_on_Attr == null ? "" : device_off_status_on_Attr
				.getAttrvalue();
		if (device_off_status_on_String.equals("221001")) {
			device_off_status = "221001";
			LogUtil.D(tag,"设备开关机状态：开机");
		}
		// Checked after the on key, so if both keys match, off wins.
		uSDKDeviceAttribute device_off_status_off_Attr = deviceInfo.get("221002");
		String device_off_status_off_String = device_off_status_off_Attr == null ? "" : device_off_status_off_Attr.getAttrvalue();
		if (device_off_status_off_String.equals("221002")) {
			device_off_status = "221002";
			LogUtil.D(tag,"设备开关机状态：关机");
		}

		uSDKDeviceAttribute humidifier_status_Attr = deviceInfo.get("221009");
		humidifier_status = humidifier_status_Attr==null? "":humidifier_status_Attr.getAttrvalue();
		uSDKDeviceAttribute echo_status_Attr = deviceInfo.get("22100a");
		echo_status = echo_status_Attr==null? "":echo_status_Attr.getAttrvalue();
		uSDKDeviceAttribute screen_status_Attr = deviceInfo.get("22100b");
		screen_status = screen_status_Attr==null? "":screen_status_Attr.getAttrvalue();
		uSDKDeviceAttribute lock_status_Attr = deviceInfo.get("22100c");
		lock_status = lock_status_Attr==null? "":lock_status_Attr.getAttrvalue();
		uSDKDeviceAttribute device_off_icon_Attr = deviceInfo.get("22100d");
		device_off_icon = device_off_icon_Attr==null? "":device_off_icon_Attr.getAttrvalue();
		uSDKDeviceAttribute device_off_Attr = deviceInfo.get("22100e");
		device_off = device_off_Attr==null? "":device_off_Attr.getAttrvalue();
		uSDKDeviceAttribute device_set_humidity_Attr = deviceInfo.get("22100f");
		device_set_humidity = device_set_humidity_Attr==null? "":device_set_humidity_Attr.getAttrvalue();
		uSDKDeviceAttribute sterilize_status_Attr = deviceInfo.get("22100g");
		sterilize_status = sterilize_status_Attr==null? "":sterilize_status_Attr.getAttrvalue();
		
	}
	
	public void setDeviceMode(String mode){
		this.mode = mode;
	}
	
	/**
	 * Choosing a speed first moves mode 321009 or 321001 to 321000. DeviceDataAnalysis reads
	 * 321001 as auto, 321009 as speed mode and 321000 as manual, so setting a speed drops out of
	 * those two modes. A later setDeviceMode call can set them again, so call order matters.
	 */
	public void setDeviceSpeed(String speed){
		// mode can still be null before initDeviceHelper has run or after setDeviceMode(null),
		// hence the null guard.
		if(mode!=null&&(mode.equals("321009")||mode.equals("321001"))){
			mode = "321000";
		}
		this.speed = speed;
	}
	
	public void setDeviceSmellType(String smell_type){
		this.smell_type = smell_type;
	}
	
	public void setDeviceDivisionStatus(String division_status){
		this.division_status = division_status;
	}
	
	public void setDeviceOff_h(String device_off_h){
		this.device_off_h = device_off_h;
	}
	
	public void setDeviceOff_m(String device_off_m){
		this.device_off_m = device_off_m;
	}
	
	public void setDeviceHumidifierStatus(String humidifier_status){
		this.humidifier_status = humidifier_status;
	}
	
	public void setDeviceEchoStatus(String echo_status){
		this.echo_status = echo_status;
	}
	
	public void setDeviceScreenStatus(String screen_status){
		this.screen_status = screen_status;
	}
	
	public void setDeviceChildLock(String lock_status){
		this.lock_status = lock_status;
	}
	
	public void setDeviceOffIcon(String device_off_icon){
		this.device_off_icon = device_off_icon;
	}
	
	public void setDeviceOff(String device_off){
		this.device_off = device_off;
	}
	
	public void setDeviceHumidity(String device_set_humidity){
		this.device_set_humidity = device_set_humidity;
	}
	
	public void setDeviceSterilize(String sterilize_status){
		this.sterilize_status =  sterilize_status;
	}
	
	
	/**
	 * Returns the single shared instance, so every caller reads and writes the same fields.
	 */
	public static DeviceControlHelper getInstance(){
		
		if(dchInstance == null){
			dchInstance = new DeviceControlHelper();
		}
		
		return dchInstance;
		
	}
	
	
	/**
	 * Builds a new list of fifteen attributes, one per field, in the same key order that
	 * initDeviceHelper reads them. Each call creates new attribute objects from the current
	 * strings, so changing fields later does not alter a list already returned.
	 */
	public List<uSDKDeviceAttribute> operateList(){
		uSDKDeviceAttribute mode_attr = new uSDKDeviceAttribute("221003",mode);
		uSDKDeviceAttribute speed_attr = new uSDKDeviceAttribute("221004",speed);
		uSDKDeviceAttribute smell_type_attr = new uSDKDeviceAttribute("221005",smell_type);
		uSDKDeviceAttribute division_status_attr = new uSDKDeviceAttribute("221006",division_status);
		uSDKDeviceAttribute device_off_h_attr = new uSDKDeviceAttribute("221007",device_off_h);
		uSDKDeviceAttribute device_off_m_attr = new uSDKDeviceAttribute("221008",device_off_m);
		// Power is sent with key and value both set to the current code; for example, off gives
		// (221002, 221002). Since device_off_status only ever holds one of the two codes, one
		// branch always runs and the list entry is not null.
		uSDKDeviceAttribute device_off_statusAttribute = null;
		if (device_off_status.equals("221001")) {
			device_off_statusAttribute = new uSDKDeviceAttribute("221001", "221001");
		}else if (device_off_status.equals("221002")) {
			device_off_statusAttribute = new uSDKDeviceAttribute("221002", "221002");
		}
		uSDKDeviceAttribute humidifier_status_attr = new uSDKDeviceAttribute("221009",humidifier_status);
		uSDKDeviceAttribute echo_status_attr = new uSDKDeviceAttribute("22100a",echo_status);
		uSDKDeviceAttribute screen_status_attr = new uSDKDeviceAttribute("22100b",screen_status);
		uSDKDeviceAttribute lock_status_attr = new uSDKDeviceAttribute("22100c",lock_status);
		uSDKDeviceAttribute device_off_icon_attr = new uSDKDeviceAttribute("22100d",device_off_icon);
		uSDKDeviceAttribute device_off_attr = new uSDKDeviceAttribute("22100e",device_off);
		uSDKDeviceAttribute device_set_humidity_attr = new uSDKDeviceAttribute("22100f",device_set_humidity);
		uSDKDeviceAttribute sterilize_status_attr = new uSDKDeviceAttribute("22100g",sterilize_status);
		
		List<uSDKDeviceAttribute> commandList = new ArrayList<uSDKDeviceAttribute>();
		commandList.add(mode_attr);
		LogUtil.D(tag, "mode的指令为：" + mode);
		commandList.add(speed_attr);
		LogUtil.D(tag, "speed的指令为：" + speed);
		commandList.add(smell_type_attr);
		LogUtil.D(tag, "smell_type的指令为：" + smell_type);
		commandList.add(division_status_attr);
		LogUtil.D(tag, "division_status的指令为：" + division_status);
		commandList.add(device_off_h_attr);
		LogUtil.D(tag, "device_off_h的指令为：" + device_off_h);
		commandList.add(device_off_m_attr);
		LogUtil.D(tag, "device_off_m的指令为：" + device_off_m);
		commandList.add(device_off_statusAttribute);
		LogUtil.D(tag, "device_off_statusAttribute的指令为：" + device_off_statusAttribute);
		commandList.add(humidifier_status_attr);
		LogUtil.D(tag, "humidifier_status的指令为：" + humidifier_status);
		commandList.add(echo_status_attr);
		LogUtil.D(tag, "echo_status的指令为：" + echo_status);
		commandList.add(screen_status_attr);
		LogUtil.D(tag, "screen_status的指令为：" + screen_status);
		commandList.add(lock_status_attr);
		LogUtil.D(tag, "lock_status的指令为：" + lock_status);
		commandList.add(device_off_icon_attr);
		LogUtil.D(tag, "device_off_icon的指令为：" + device_off_icon);
		commandList.add(device_off_attr);
		LogUtil.D(tag, "device_off的指令为：" + device_off);
		commandList.add(device_set_humidity_attr);
		LogUtil.D(tag, "device_set_humidity的指令为：" + device_set_humidity);
		commandList.add(sterilize_status_attr);
		LogUtil.D(tag, "sterilize_status的指令为：" + sterilize_status);
		
		
		return commandList;
	}
	
}
