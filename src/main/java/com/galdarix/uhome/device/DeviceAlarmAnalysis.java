/*
 * Builds one map per alarm, in the list's order. Each map has the keys "title" (a fixed label),
 * "time" (the alarm time as year-month-day hour:minute:second) and "info" (a fixed text followed
 * by the alarm message).
 */
package com.galdarix.uhome.device;

import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a device's alarms into the notification center's rows: title, time ("date time") and info.
 */
public class DeviceAlarmAnalysis {

	private List<uSDKDeviceAlarm> alarms;

	public DeviceAlarmAnalysis(List<uSDKDeviceAlarm> alarms) {
		this.alarms = alarms;
	}

	public ArrayList<HashMap<String, Object>> analysisAlarm() {
		// A new formatter on each call keeps calls from sharing a SimpleDateFormat, which is not
		// thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		// An empty alarm list gives an empty row list. The list given to the constructor is read
		// on each call, so changes made to it later show up in the next result.
		for (uSDKDeviceAlarm alarm : alarms) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("title", "设备报警");
			row.put("time", format.format(new Date(alarm.getAlarmTime())));
			row.put("info", "您的空气净化器报警，报警码：" + alarm.getAlarmMessage());
			rows.add(row);
		}
		return rows;
	}
}
