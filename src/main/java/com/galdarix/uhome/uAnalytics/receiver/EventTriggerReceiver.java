/*
 * When a broadcast arrives and NetWorkUtil.getnet reports a usable network, asks the shared
 * EventReporter to send its cached events; otherwise the broadcast is ignored.
 */
package com.galdarix.uhome.uAnalytics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uAnalytics.b.EventReporter;
import com.galdarix.uhome.utils.NetWorkUtil;

public class EventTriggerReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(NetWorkUtil.getnet(context)){
			//有可用网络连接，将缓存事件上报服务器
			EventReporter.getInstance().sendCachedEvents(context);
		}
	}

}
