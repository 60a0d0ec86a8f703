/*
 * Process-wide single entry point that owns one TcpManager and forwards connect, disconnect and
 * send calls to it. connect must run first, because it is what sets up the manager's sender and
 * listener.
 */
package com.galdarix.uhome.net;

import com.galdarix.uhome.net.listener.PacketListener;
import com.galdarix.uhome.net.packet.DeviceEvent;

public class TcpClient {

	private static TcpClient instance = new TcpClient(); 
	
	public static TcpClient getInstance(){
		return instance;
	}
	
	private TcpManager manager = null;

	private TcpClient() {
		manager = new TcpManager();
	}

	/**
	 * Returns false only when the manager is missing or TcpManager.connect fails.
	 */
	public boolean connect(String address, int port, PacketListener listener) {
		boolean result = false;
		if (manager == null) {
			result = false;
		} else {
			manager.init(listener);
			result = manager.connect(address, port);
		}
		return result;
	}
	
	public void disconnect(){
		
		manager.disconnect();
	}

	public void sendString(String command){
		if(manager != null){
			manager.sendString(command);
		}
	}
	    
    public void sendPacket(DeviceEvent packet){
    	if(manager != null){
    		manager.queuePacket(packet);
    	}
    }
    

}
