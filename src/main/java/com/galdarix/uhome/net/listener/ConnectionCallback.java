/*
 * Adapts connection events to TcpManager: received bytes are copied into an InPacket and queued,
 * and send results and errors are forwarded to the manager's notify methods.
 */
package com.galdarix.uhome.net.listener;

import com.galdarix.uhome.net.TcpManager;
import com.galdarix.uhome.net.packet.DeviceEvent;
import com.galdarix.uhome.net.packet.InPacket;
import com.galdarix.uhome.usdk.util.SdkLogger;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

public class ConnectionCallback {

private  TcpManager manager ;
	
	public ConnectionCallback(TcpManager manager) {
		this.manager = manager;
	}
	
	public void onData(SocketAddress socketAddress, ByteBuffer buff) {

		InPacket packet = manager.parsePacket(buff);
		
		SdkLogger.debug("TCP alreay receive data :"+new String(packet.getData()));
		
		manager.queueInPacket(packet);
	}
	
	public void onSendSuccess(DeviceEvent packet) {
		manager.notifySendSuccess(packet);
	}
	
	public void onSendFailure(DeviceEvent packet) {
		manager.notifySendFailure(packet);
	}
	
	/**
	 * Close notifications are ignored here, so nothing reaches the listener when the connection
	 * closes.
	 */
	public void onClosed() {
	}
	
	public void onError(String errorMsg){
		manager.notifyError(errorMsg);
	}
}
