/*
 * Event whose source carries the payload, with a message type, a serial number and a push flag;
 * AssistantManager casts the source of a result event and logs it through toString.
 */
package com.galdarix.uhome.usdk.event;

import java.util.EventObject;

public class SDKEvent extends EventObject{

	private int type;//消息类型
	
	private int sn;
	
	private boolean pushEvent;
	
	public SDKEvent(Object source) {
		super(source);
	}

	public int getType() {
		return type;
	}
	
	public int getSn() {
		return sn;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isPushEvent() {
		return pushEvent;
	}

	public void setPushEvent(boolean isPushEvent) {
		this.pushEvent = isPushEvent;
	}

	@Override
	public String toString() {
		return "SDKEvent [type=" + type + ", sn=" + sn + ", isPushEvent=" + pushEvent + ", source=" + source + "]";
	}

}
