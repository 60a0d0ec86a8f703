/*
 * Daemon thread that owns one TcpConnection. The constructor opens the connection on the creating
 * thread, run executes the read loop, and sendPacket writes on the caller's thread.
 */
package com.galdarix.uhome.net.tcp;

import com.galdarix.uhome.net.listener.ConnectionCallback;
import com.galdarix.uhome.net.packet.DeviceEvent;
import com.galdarix.uhome.usdk.util.SdkLogger;

import java.net.InetSocketAddress;

public class ConnectThread extends Thread {
	
	private ConnectionCallback callback;
	private String host;
	private int port;
	private BaseConnection connection;
	
	public ConnectThread(String host, int port, ConnectionCallback callback) {
		this.host = host;
		this.port = port;
		this.callback = callback;
		// Opening here means a failed connect surfaces as an exception from the constructor,
		// before start is called.
		initConnection();
	}
	
	private void initConnection() {
		// Daemon, so this thread does not keep the JVM alive.
		setDaemon(true);
		InetSocketAddress socketAddress = new InetSocketAddress(host, port);
		SdkLogger.info("TCP conntect thread init now!");
		connection = new TcpConnection(socketAddress);
		connection.setCallback(callback);
		connection.open();
	}
	
	@Override
	public void run() {
		try {
			connection.readLoop();
		} catch (Throwable e) {
			// The read loop has stopped: close the socket, so isConnected no longer reports it.
			e.printStackTrace();
			close();
		}
	}
	
	public void sendPacket(DeviceEvent  packet) {
		connection.write(packet);
	}
	
	public void close() {
		if (connection != null)
			connection.close();
	}

	public boolean isConnected() {
		
		
		// True once readLoop has set running, and until close clears it.
		return connection == null ? false : connection.isRunning();
	}
}
