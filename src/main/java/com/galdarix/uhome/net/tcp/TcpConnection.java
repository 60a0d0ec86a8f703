/*
 * Sends and receives length-prefixed frames over a non-blocking SocketChannel: each frame is a
 * 4-byte big-endian body length followed by the body. write builds and sends one frame. readLoop
 * polls the selector every 500 ms, and readChannel assembles a frame across reads before handing
 * each complete body to notifyData. The frame-assembly state and packetBuffer are static, so every
 * TcpConnection in the process shares them.
 */
package com.galdarix.uhome.net.tcp;

import com.galdarix.uhome.net.packet.DeviceEvent;
import com.galdarix.uhome.usdk.util.SdkLogger;

import lombok.SneakyThrows;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicBoolean;

public class TcpConnection extends BaseConnection{

	protected SocketChannel channel;
	// 读取的数据
	protected static boolean headerRead = false;
	/**
	 * Holds the 4-byte length header (Integer.SIZE / 8 = 4); headerRead says whether the current
	 * frame's header is complete.
	 */
	protected static ByteBuffer headerBuffer = ByteBuffer.allocate(Integer.SIZE / 8);
	protected static int bodyLength  = 0;
	protected static int bytesReceived  = 0;
	protected static ByteBuffer packetBuffer =  ByteBuffer.allocateDirect(65507);
	/**
	 * Allocated per frame with exactly bodyLength bytes to hold the assembled body.
	 */
	protected ByteBuffer messageBuffer;
	 
	// 接受数据的缓冲区
	private AtomicBoolean closed = new AtomicBoolean(false);
	/**
	 * Per-read buffer, reallocated to at most 65507 bytes so that one read never takes more than
	 * the frame still needs.
	 */
	protected ByteBuffer chunkBuffer = ByteBuffer.allocateDirect(65507);
	

	  /**
	   * Constructor
	   * @param socketAddress TCP address to connect to
	   */
	public 	TcpConnection(InetSocketAddress socketAddress) {
		this.address= socketAddress;
	}
	
	@Override
	@SneakyThrows
	protected void open() {
		try {
            // Connects in blocking mode, then switches to non-blocking. Only Error is caught, so
            // an IOException escapes undeclared through SneakyThrows.
            this.channel = SocketChannel.open(address);
            channel.configureBlocking(false);
            selector = Selector.open();
            channel.register(selector, SelectionKey.OP_READ);
            
           } catch (Error e){
        	   
        	   SdkLogger.error("TCPConnect.start catch error!");
			   e.printStackTrace();
		   }
		
	}

	@Override
	protected synchronized void write(DeviceEvent packet) {
		if(packet == null){
			return;
		}
	
		try {
			// packetBuffer and writeBuffer are shared; write is synchronized so that sends from
			// different threads don't interleave payloads.
			packetBuffer.put(packet.getData());
			// flip sets the limit to the payload length. For a 10-byte payload the frame is 00 00
			// 00 0A followed by those 10 bytes.
			packetBuffer.flip();

			int length = packetBuffer.limit();
			// An empty payload sends nothing and reports neither success nor failure.
			if(length  > 0 ){
				
				byte[] data = new byte[length];
				packetBuffer.get(data);
				writeBuffer.putInt(length).put(data);
				writeBuffer.flip();
				// A non-blocking write may send only part of the frame: write until all of it is sent.
				while (writeBuffer.hasRemaining()) channel.write(writeBuffer);
				SdkLogger.debug("TCP send data content:"+new String(data) +",length is"+data.length );
				
				notifySendSuccess(packet);
				
				SdkLogger.debug("TCP already send!");
			}
		} catch (IOException e) {
			e.printStackTrace();
			
			notifySendFailure(packet);
		} finally {
			// cleared after a failed write too, or every later write overflows these buffers
			writeBuffer.clear();
			packetBuffer.clear();
		}
	}

	/**
	 * 读循环 建立连接后就进入监听消息模式
	 */
	@Override
	protected void readLoop() {
		try {
			while (!closed.get() && selector != null) {
				
				// Set on every pass, so isConnected turns true once the loop starts and stays true
				// until close.
				running = true;
				//设置超时时间是500ms
				int num = selector.select(500);
				// Zero means the 500 ms timeout passed with no data; the loop then rechecks
				// closed.
				if (num > 0) {
						readChannel();
						// readChannel closes on end of stream. closeChannels null-checks what it
						// closes, so a second call only resets state again.
						if (closed.get()) {
							closeChannels();
						}
				}
			}
		} catch (IOException e) {
			close();
			SdkLogger.info("TCP receive error:"+e.toString());
		}
	}
	
	/**
	 * 接收chanel里面的数据内容
	 */
	@SneakyThrows
	private void readChannel(){
		
		   	for (SelectionKey key : selector.selectedKeys()) {
		   			if(!key.isValid() || !key.isReadable()) {
		   				selector.selectedKeys().remove(key);
		   				continue;
		   			}
		   		  
			    	    SocketChannel ch = (SocketChannel)key.channel();
			    	    
			    	   // Once the header is complete, later calls skip straight to reading body
			    	   // bytes.
			    	   if(!headerRead){
		    	            //读取消息的头部
		    				int readResult = ch.read(headerBuffer);

		    	            if(readResult == -1){
		    	            	
		    	            	notifyError("read head find tcp already disconnect!");
		    	            	close();
		    	            	break;
		    	            }
		    	            // the header may arrive in pieces: wait for the rest of its 4 bytes
		    	            if (headerBuffer.hasRemaining()) {
		    	            	selector.selectedKeys().remove(key);
		    	            	continue;
		    	            }
		    	            
		    	            headerBuffer.flip();
		    	            // Example: header bytes 00 00 01 00 give bodyLength 256.
		    	            bodyLength  = headerBuffer.getInt();
		    	            headerBuffer.clear();
		    	            
		    	            SdkLogger.debug("result:"+readResult+"msg length :" + bodyLength);
		    	            // A bad length returns with headerRead still false, so the next
		    	            // readable bytes are read as a new header.
		    	            if (bodyLength < 0) {
		    	            	SdkLogger.warn("MSG length: " + bodyLength + " is negative!");
		    	               return;
		    	            }else if (1048576 < bodyLength) {
		    	            	SdkLogger.warn("MSG length: " + bodyLength + " is much larger than MAX_PACKET_LENGTH!");
		    	               return;
		    	            }else{
		    	            	headerRead  = true;
		    	            	 //读取消息的内容
			    				messageBuffer = ByteBuffer.allocate(bodyLength);
		    	            }
		    	            
		    	    	   	// Example: bodyLength 100000 gives a first chunk of 65507; after it
		    	    	   	// fills, remaining is 34493 and the next chunk is sized to that.
		    	    	   	if(65507 < bodyLength){
		    	    	   		chunkBuffer = ByteBuffer.allocateDirect(65507);
		    	    	   	}else{
		    	    	   		chunkBuffer = ByteBuffer.allocateDirect(bodyLength);
		    	    	   	}
			    	    }
			    	   
				        int readResult = ch.read(chunkBuffer);
				        
				          if(readResult == -1){
				        		
				        		notifyError("read body find tcp already disconnect!");
				        		close();
				          		break;
				          }
				          
				          // Accumulates across readChannel calls until the frame's body is
				          // complete.
				          bytesReceived += readResult;
				          
				          if(messageBuffer.remaining() < chunkBuffer.remaining()){
				        	  SdkLogger.warn("receive data error!");
			        		break;
				          }else{
				        	  	chunkBuffer.flip();
				        	  	messageBuffer.put(chunkBuffer);
				        	  	chunkBuffer.clear();
				        	  	
				        	  	int remaining = bodyLength - bytesReceived;
				        	  	SdkLogger.debug("remaining:"+remaining);
					    	    // When remaining is 0 or exactly 65507, no new buffer is made and
					    	    // the cleared chunkBuffer is reused.
					    	    if(65507 < remaining){
					    	    		chunkBuffer = ByteBuffer.allocateDirect(65507);
					    	    }else{
					    	    	if(remaining > 0 && remaining < 65507){
					    	    		chunkBuffer = ByteBuffer.allocateDirect(remaining);
					    	    	}
					    	    		
					    	    }
				        	  	
				        	  	if(remaining == 0){
				        	  		messageBuffer.flip();
				        	  		// onData copies the body into an InPacket, so reset can clear
				        	  		// messageBuffer right after.
				        	  		notifyData(ch.socket().getRemoteSocketAddress(), messageBuffer);
						        	reset();
						        	
						        	SdkLogger.debug("receive tcp packet end");
				        	  	
					    	    }
				          }
  
			        	// Blocks with no timeout until the selector reports a ready channel again,
			        	// then keeps read interest on the key.
			        	key.selector().select();
						key.interestOps(SelectionKey.OP_READ); 
		   			selector.selectedKeys().remove(key);
		   	    }
	}
	
	/**
	 * 执行closeChannels(),当TCP异常断开
	 */
	@Override
	protected void close() {
		super.close();
		running = false;
		closed.set(true);
		closeChannels();
	}
	
	private void closeChannels() {
		reset();
		try {
			if(channel != null)
				channel.close();
			channel = null;
			if(selector != null)
				selector.close();
			selector = null;
			// Dropping the callback stops any later notify from reaching TcpManager.
			callback = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Retries closing whatever was left open if the first attempt threw partway.
			try {
				if(channel != null)
					channel.close();
				channel = null;
				if(selector != null)
					selector.close();
				selector = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void reset() {
		// Leaves headerBuffer and bodyLength alone; bodyLength is overwritten when the next header
		// is read.
		if(messageBuffer != null) messageBuffer.clear();
		bytesReceived = 0;
		headerRead = false;
	}
}
