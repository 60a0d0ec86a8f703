/*
 * DeviceEvent carrying outgoing command metadata: serial numbers, send time, group and own-event
 * flags, and an SDKEvent for the result.
 */
package com.galdarix.uhome.net.packet;

import com.galdarix.uhome.usdk.event.SDKEvent;

public class OutPacket extends DeviceEvent{

	private int  sn;
	private int cmdSn;
	/**
	 * Set through setSendTime but has no getter; only toString reads it.
	 */
	private long sendTime;
	
	private SDKEvent resultEvent ;
	
	private boolean groupCmd ;
	private boolean ownEvent;
	
	/**
	 * No accessor sets or reads it, so it stays false and appears only in toString.
	 */
	private boolean formParent ;

	public SDKEvent getResultEvent() {
		return resultEvent;
	}

	public void setResultEvent(SDKEvent resultEvent) {
		this.resultEvent = resultEvent;
	}

	public boolean isOwnEvent() {
		return ownEvent;
	}

	public void setOwnEvent(boolean ownEvent) {
		this.ownEvent = ownEvent;
	}

	public boolean isGroupCmd() {
		return groupCmd;
	}

	public void setGroupCmd(boolean groupCmd) {
		this.groupCmd = groupCmd;
	}

	public int getSn() {
		return sn;
	}

	public int getCmdSn() {
		return cmdSn;
	}

	public void setCmdSn(int cmdSn) {
		this.cmdSn = cmdSn;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	@Override
	public String toString() {
		// Labels differ from field names: cmdSn prints as cmd_sn and groupCmd as isGroupCmd.
		return "OutPacket [sn=" + sn + ", cmd_sn=" + cmdSn + ", sendTime=" + sendTime + ", isGroupCmd=" + groupCmd + ", isOwnEvent="
				+ ownEvent + ", isFormParent=" + formParent + ", resultEvent=" + resultEvent + "]";
	}
}
