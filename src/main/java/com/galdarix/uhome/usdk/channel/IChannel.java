package com.galdarix.uhome.usdk.channel;

import com.galdarix.uhome.net.listener.PacketListener;
import com.galdarix.uhome.net.packet.DeviceEvent;

/**
 * The SDK's connection to uSDKServer.
 */
public interface IChannel {

    /** Connects; what the server sends goes to the listener. */
    boolean connect(PacketListener listener);

    void sendText(String text);

    /** Sends a packet; null (a request that could not be built) sends nothing. */
    void send(DeviceEvent packet);

    /**
     * SocketChannel does this by disconnecting the shared TcpClient.
     */
    void reset();
}
