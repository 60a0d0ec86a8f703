package com.galdarix.uhome.usdk.channel;

import com.galdarix.uhome.net.TcpClient;
import com.galdarix.uhome.net.listener.PacketListener;
import com.galdarix.uhome.net.packet.DeviceEvent;

/**
 * The TCP connection to uSDKServer, over the net/ layer.
 */
public class SocketChannel implements IChannel {

    /** Where uSDKServer listens: it runs on the phone itself. Settings, read on each connect. */
    public static String serverHost = "127.0.0.1";
    /**
     * Static and writable: tests point these at another port, and the new values apply on the next
     * connect.
     */
    public static int serverPort = 56800;

    @Override
    public boolean connect(PacketListener listener) {
        // Every call goes to the one TcpClient instance, so all SocketChannels share one
        // connection.
        return TcpClient.getInstance().connect(serverHost, serverPort, listener);
    }

    @Override
    public void sendText(String text) {
        TcpClient.getInstance().sendString(text);
    }

    @Override
    public void send(DeviceEvent packet) {
        if (packet != null) {
            TcpClient.getInstance().sendPacket(packet);
        }
    }

    @Override
    public void reset() {
        TcpClient.getInstance().disconnect();
    }
}
