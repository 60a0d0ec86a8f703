package com.galdarix.uhome.usdk.api;

import java.io.Serializable;

/**
 * One alarm a device reports: the alarm attribute's code, and when it came.
 */
public class uSDKDeviceAlarm implements Serializable {
    /**
     * Fixed at 1; changing the fields without changing this breaks reading instances serialized
     * earlier.
     */
    private static final long serialVersionUID = 1L;
    private String alarmMessage;
    private long alarmTime;

    /**
     * The time is kept as given; its unit and range are not checked here.
     */
    public uSDKDeviceAlarm(String alarmMessage, long alarmTime) {
        this.alarmMessage = alarmMessage;
        this.alarmTime = alarmTime;
    }

    public String getAlarmMessage() {
        return alarmMessage;
    }

    public long getAlarmTime() {
        return alarmTime;
    }
}
