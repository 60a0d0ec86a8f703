/*
 * Callback through which queryDeviceUsers passes on the client's status and account list
 * unchanged.
 */
package com.galdarix.uhome.infomation.remote;

import com.galdarix.uhome.device.DeviceAccountInfo;

import java.util.ArrayList;

public interface DeviceAccountUsersFeedBackInterface {
    void serviceStatusAndList(int status, ArrayList<DeviceAccountInfo> accountList);
}
