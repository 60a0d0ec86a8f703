package com.galdarix.uhome.device;

import android.content.Context;

public class DeviceControlNew {
	
	private Context context;
	
	public DeviceControlNew(Context context){
		this.context = context;
	}
	
	public void controlMode(final DeviceOperateResult operate_result){
		// The operation code passed to the constructor selects the operation inside
		// DeviceOperateAsyncTask, and the result is passed straight through to the caller's
		// callback.
		DeviceOperateAsyncTask task = new DeviceOperateAsyncTask(DeviceOperationType.operate_mode_auto,context,new DeviceOperateBack() {
			@Override
			public void deviceOperateBack(boolean result) {
				operate_result.deviceOperateResult(result);
			}
		});
		task.execute(0);
	}
		
	
}
