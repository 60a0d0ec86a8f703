/*
 * Turns asynchronous SDK requests into blocking calls. Each method fires a request through the
 * UsdkEventFirer singleton, which returns an OutPacket, then waits up to five seconds on that
 * packet's monitor and reads the packet's result event afterwards, whether the wait was woken
 * early or timed out. When no result is present, the pending request is removed by the packet's sn
 * and a null or error value is returned. Callers share the one instance held by
 * AssistantManagerHolder.
 */
package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.uhome.net.packet.OutPacket;
import com.galdarix.uhome.usdk.util.SdkLogger;
import com.galdarix.uhome.usdk.event.SDKEvent;
import com.galdarix.uhome.usdk.model.SmartLinkInfo;

public class AssistantManager {

	public static AssistantManager getInstance() {
		return AssistantManagerHolder.instance;
	}
	
	/**
	 * Returns the device description taken from the result event's source, or null when the
	 * request cannot be built or no result arrives in time.
	 */
	public String fetchDevDesc(String devId) {
		String desc = null;
		OutPacket out_packet = UsdkEventFirer.getInstance().fireFetchDevDescEvent(devId);
		if(out_packet == null){
			SdkLogger.warn("fetchDevDesc build json fail");
			return desc;
		}
		// The wait ends after 5000 ms at most, or earlier on a notify of this packet; on interrupt
		// the thread's interrupt flag is set again and the code falls through to read whatever
		// result is present.
		synchronized (out_packet) {
			try {
				out_packet.wait(5000);//等待5s
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}
		SDKEvent sdkEvent = out_packet.getResultEvent();
		SdkLogger.info("fetchDevDesc done,result is "+sdkEvent);
		if(sdkEvent != null){
			// The source is cast to String, so a result of any other type throws
			// ClassCastException here.
			desc = (String) sdkEvent.getSource();
		} else {
			UsdkEventFirer.getInstance().removeEventBySn(out_packet.getSn());
		}
		return desc;
	}
	
	/**
	 * Returns RET_USDK_INVALID_PARA_ERR for a null or empty MAC address or when the request cannot
	 * be built, RET_USDK_TIMEOUT_ERR when no result arrives in time, and otherwise the code
	 * carried as the result's source.
	 */
	public uSDKErrorConst disconnectSmartLink(String macAddr){
		uSDKErrorConst executeRet = uSDKErrorConst.RET_USDK_INVALID_PARA_ERR;
		if(!TextUtils.isEmpty(macAddr)){
			OutPacket out_packet = UsdkEventFirer.getInstance().fireDisconnectSmartLinkEvent(macAddr);
			if(out_packet == null){
				SdkLogger.warn("disconnectSmartLink build json fail");
				return executeRet;
			}
			synchronized (out_packet) {
				try {
					out_packet.wait(5000);//等待5s
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}
			SDKEvent sdkEvent = out_packet.getResultEvent();
			SdkLogger.info("disconnectSmartLink done,result is "+sdkEvent);
			if(sdkEvent != null){
				executeRet = (uSDKErrorConst) sdkEvent.getSource();
			} else {
				UsdkEventFirer.getInstance().removeEventBySn(out_packet.getSn());
				executeRet = uSDKErrorConst.RET_USDK_TIMEOUT_ERR;
			}
		}
		return executeRet;
	}
	
	/**
	 * Returns null for null input, a failed build or a timeout; unlike the two methods above,
	 * nothing is logged here.
	 */
	public SmartLinkInfo smartLinkManage(SmartLinkInfo smartlinkInfo){
		SmartLinkInfo ret = null; 
		if(smartlinkInfo != null){
			OutPacket out_packet = UsdkEventFirer.getInstance().fireSmartLinkEvent(smartlinkInfo);
			if(out_packet != null){
				synchronized (out_packet) {
					try {
						out_packet.wait(5000);//等待5s
					} catch (InterruptedException e) {
						e.printStackTrace();
						Thread.currentThread().interrupt();
					}
				}
				SDKEvent sdkEvent = out_packet.getResultEvent();
				if(sdkEvent != null){
					ret = (SmartLinkInfo) sdkEvent.getSource();
				} else {
					UsdkEventFirer.getInstance().removeEventBySn(out_packet.getSn());
				}
			}
		}
		return ret;
	}

	/**
	 * A null or empty guid returns null at once and fires no query; otherwise the result follows
	 * the same wait-and-read pattern as the other methods.
	 */
	public SmartLinkInfo getSmartLinkValues(String guid) {
		SmartLinkInfo ret = null; 
		if(guid != null && !"".equals(guid)){
			OutPacket out_packet = UsdkEventFirer.getInstance().fireDeviceQueryEvent(guid);
			if(out_packet != null){
				synchronized (out_packet) {
					try {
						out_packet.wait(5000);//等待5s
					} catch (InterruptedException e) {
						e.printStackTrace();
						Thread.currentThread().interrupt();
					}
				}
				SDKEvent sdkEvent = out_packet.getResultEvent();
				if(sdkEvent != null){
					ret = (SmartLinkInfo) sdkEvent.getSource();
				} else {
					UsdkEventFirer.getInstance().removeEventBySn(out_packet.getSn());
				}
			}
		}
		return ret;
	}
	
}
