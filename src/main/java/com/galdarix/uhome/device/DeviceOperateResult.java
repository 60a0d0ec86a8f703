/*
 * Callback interface that carries one boolean outcome of a device operation.
 */
package com.galdarix.uhome.device;

public interface DeviceOperateResult {

	void deviceOperateResult(boolean bResult);
	
}
