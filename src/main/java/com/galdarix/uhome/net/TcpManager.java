/*
 * Sits between TcpClient and the socket thread. Outgoing DeviceEvents go into outQueue, and a send
 * task is submitted to the PacketSender; ConnectionCallback feeds received InPackets into inQueue
 * and submits a receive task the same way. pollPacket and pollInPacket take entries back out under
 * the instance lock. The notify methods relay send outcomes, errors and received packets to the
 * PacketListener when one is set. init must run before queuePacket, because createWorkers is the
 * only place that creates the sender and tasks.
 */
package com.galdarix.uhome.net;

import com.galdarix.uhome.cache.flush.CommandQueueDrainer;
import com.galdarix.uhome.cache.flush.EventQueueDrainer;
import com.galdarix.uhome.cache.flush.PacketSender;
import com.galdarix.uhome.net.listener.ConnectionCallback;
import com.galdarix.uhome.net.listener.PacketListener;
import com.galdarix.uhome.net.packet.DeviceEvent;
import com.galdarix.uhome.net.packet.InPacket;
import com.galdarix.uhome.net.tcp.ConnectThread;
import com.galdarix.uhome.usdk.util.SdkLogger;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

public class TcpManager {

	/**
	 * Static, so both queues are shared by every TcpManager instance; LinkedList keeps first-in,
	 * first-out order.
	 */
	protected  static  Queue inQueue = new LinkedList();
	protected  static  Queue outQueue = new LinkedList();

    private PacketSender sender;
    private Callable sendTask;
    private Callable receiveTask;
    private ConnectThread connectThread;
    private ConnectionCallback eventHandler;
    private PacketListener listener;

    private boolean createWorkers(){

        sender = new PacketSender();
        sendTask = new EventQueueDrainer(this);
        receiveTask = new CommandQueueDrainer(this);
        return true;
    }

    public boolean init(PacketListener listener){
        
        setListener(listener);
        return createWorkers();
       
    }
    
    public  void setListener(PacketListener listener) {
    	
        this.listener = listener;
    }

    /**
     * A new ConnectionCallback is made on each call, but a ConnectThread is created only when none
     * exists, so repeated calls keep the first connection. The ConnectThread constructor opens the
     * socket on this thread, so a connect failure lands in the catch and returns false with
     * connectThread still null.
     */
    public boolean connect(String address,int port){
        
    	SdkLogger.info("startTCPConnect address:"+address+" port:"+port);
        
        eventHandler = new ConnectionCallback(this);
        boolean result =true;
        try{
        	if(connectThread == null){
	            connectThread =new ConnectThread(address,port,eventHandler);
	            connectThread.start();
        	}
        }catch(Exception e){
        	
        	result =false;
        	SdkLogger.warn("TCPConnect catch exception,  " + e.getCause()); 
        }
        
        return result;
    }

	public void disconnect(){
		if (connectThread != null) {
			connectThread.close();
			connectThread = null;
		}
	}
    
	public void sendPacket(DeviceEvent  packet) {
        if (connectThread != null) {
        	// Writes directly on the calling thread, bypassing outQueue and the sender.
        	connectThread.sendPacket(packet);        	
        }
    }
    
	public void sendString(String command) {
        if (connectThread != null) {
             // Example: "ab" encodes to 2 bytes, so data gets length buf.limit() = 2; the packet
             // is built only while a connection thread exists.
             Charset charset = Charset.forName("UTF-8");
             ByteBuffer buf = charset.encode(command);

             byte[] data = new byte[buf.limit()];
             buf.get(data);
        
             DeviceEvent packet = new DeviceEvent();
             packet.setData(data.clone());
             queuePacket(packet);
             buf.clear();
        }
    }

    /*
     * 添加Packet到outQueue中，唤醒sender工作 
     */
    public synchronized void queuePacket(DeviceEvent packet){
        // sender is created only by init, so before init the packet is logged and dropped instead
        // of queued.
        if(sender == null){
        	SdkLogger.info("sendTCPPacket error,must call init() before!");
		}else{
	        outQueue.offer(packet);
	        
	        SdkLogger.debug("send queue offer packet " + packet);
	        
	        sender.submit(sendTask);
        }
    }
    
    public synchronized DeviceEvent pollPacket(){
    	
    	 return (DeviceEvent) outQueue.poll();    	
    }
    
    /*
     * TCP连接通知发送成功失败给TcpManager 
     */
	public void notifySendSuccess(DeviceEvent packet) {
                
        if(listener!= null){
        	listener.onSendSuccess(packet);
        }
    }
    
	public void notifySendFailure(DeviceEvent packet) {

        if(listener!= null){
        	listener.onSendFailure(packet);
        }
    }
	
	public void notifyError(String errorMsg){
		
		if(listener!= null){
        	listener.onError(errorMsg);
        }

	}
    
    /*
     * 接收TCP信息到reieve queue，并唤醒reieve线程
     */
	public synchronized InPacket pollInPacket(){
    	
   	 return (InPacket) inQueue.poll();    	
   }

	public synchronized void queueInPacket(InPacket packet){

		// With no listener the packet is discarded, since nothing could consume it.
		if (packet != null && listener != null) {
			inQueue.offer(packet);
			sender.submit(receiveTask);
		}
	}
    
    public InPacket parsePacket(ByteBuffer dataBuf){
	
    	// Copies limit bytes starting at the buffer's position, so the caller must pass a flipped
    	// buffer with position 0; the InPacket gets its own array, separate from the connection's
    	// buffer.
    	byte[] data = new byte[dataBuf.limit()];
        dataBuf.get(data);

        InPacket packet = new InPacket();
        packet.setData(data);
        
        return packet;
    }
    
	public void notifyReceive(InPacket packet){
        
		if(packet != null && listener!= null){
        	listener.onReceive(packet);
        }
    }

	public boolean isConnected() {
		return connectThread == null ? false : connectThread.isConnected() ;
	}
    
}
