/*
 * Callback that receives whether a device operation returned SDK success.
 */
package com.galdarix.uhome.device;

public interface DeviceOperateBack {

	void deviceOperateBack(boolean result);

}
