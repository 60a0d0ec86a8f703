/*
 * Common state and callback plumbing for a connection: the target address, a selector, two direct
 * buffers and a running flag. Each notify method forwards to the ConnectionCallback only when one
 * is set, so events that arrive after the callback is cleared are dropped silently.
 */
package com.galdarix.uhome.net.tcp;

import com.galdarix.uhome.net.listener.ConnectionCallback;
import com.galdarix.uhome.net.packet.DeviceEvent;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;

public abstract class BaseConnection extends ChannelWorker {
	
	protected ConnectionCallback callback;
	protected InetSocketAddress address;
	protected Selector selector = null;
	/**
	 * Each buffer holds 65507 bytes. TcpConnection builds whole frames in writeBuffer, so the
	 * 4-byte length plus the payload must fit in it.
	 */
	protected ByteBuffer writeBuffer =  ByteBuffer.allocateDirect(65507);
	protected ByteBuffer tempBuffer  = ByteBuffer.allocateDirect(65507);
	protected boolean running;
	
	public void setCallback(ConnectionCallback callback) {
		this.callback = callback;
	}

	protected void notifyData(SocketAddress socketAddress, ByteBuffer buff) {
		if(callback != null)
			callback.onData(socketAddress, buff);
	}
	
	protected void notifySendSuccess(DeviceEvent packet) {
		if(callback != null)
			callback.onSendSuccess(packet);
	}
	
	protected void notifySendFailure(DeviceEvent packet) {
		if(callback != null)
			callback.onSendFailure(packet);
	}
	
	protected void notifyError(String errorMsg){
		if(callback != null)
			callback.onError(errorMsg);
	}
	
	protected void close() {
		// Subclasses call this first, so onClosed fires before their channels are released.
		address = null;
		if(callback != null)
			callback.onClosed();
	}
	
	protected boolean isRunning(){
		return running;
	}
}
