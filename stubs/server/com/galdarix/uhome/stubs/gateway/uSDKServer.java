package com.galdarix.uhome.stubs.gateway;

import com.galdarix.uhome.stubs.Json;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for uSDKServer, the gateway program that the device SDK (usdk/, net/) drives over one
 * TCP connection; the program itself can't be had. JDK only. It listens on a loopback port picked
 * at run time and speaks the SDK's frames (a 4-byte big-endian length, then a UTF-8 JSON body) to
 * one client at a time, for the simulated purifiers on the Wi-Fi network it is given:
 * 106 start (answers 107, then lists the purifiers in a 204 push: online, ready once the client
 * subscribes with 103, offline while it is off the network); 101 a command on a purifier (answers 102 with its whole status at the time it answers);
 * 201 pushes of a subscribed purifier's status and alarms; 118 smart config (with the network's
 * SSID and password, two seconds later the purifier that left the network to be set up joins
 * again, or a new one when none is waiting); 123 remote login (recorded). A request it answers gets
 * cmd+1 with the same sn and an errno. Run alone: java ... uSDKServer [ssid password].
 */
public class uSDKServer {
    /** The answer comes a moment after the request, as over a network: the SDK starts waiting after sending. */
    private static final long ANSWER_DELAY_MS = 30;
    /** A purifier joins the network a while after it is given the password, as a real one takes a few seconds. */
    private static final long JOIN_DELAY_MS = 2000;

    public final String ssid;
    public final String password;
    public volatile String remoteSession;
    public volatile String remoteDomain;
    public volatile long remotePort;
    public final List<String> remoteDevices = new CopyOnWriteArrayList<>();
    private final List<Purifier> purifiers = new CopyOnWriteArrayList<>();
    private final Set<String> subscribed = ConcurrentHashMap.newKeySet();
    private final ServerSocket server;
    private final Thread thread = new Thread(this::serve, "uSDKServer");
    private volatile Socket client;

    /** Starts the gateway on the Wi-Fi network ssid/password, with one purifier. */
    public uSDKServer(String ssid, String password) throws IOException {
        this.ssid = ssid;
        this.password = password;
        purifiers.add(new Purifier(this, "C8934640A001"));
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        uSDKServer gateway = args.length == 2 ? new uSDKServer(args[0], args[1]) : new uSDKServer("HomeWiFi", "12345678");
        System.out.println("uSDKServer stand-in on 127.0.0.1:" + gateway.getPort() + ", purifier " + gateway.getPurifiers().get(0).mac);
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public List<Purifier> getPurifiers() {
        return purifiers;
    }

    /** Stops listening and drops the client; once it returns, no connection is accepted. */
    public void close() throws IOException, InterruptedException {
        server.close();
        Socket current = client;
        if (current != null) {
            current.close();
        }
        thread.join();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                client = socket;
                subscribed.clear();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    handle((Map<String, Object>) Json.parse(new String(body, StandardCharsets.UTF_8)));
                }
            } catch (IOException | InterruptedException e) {
                // the client left, or the gateway closed: wait for the next client
            } finally {
                client = null;
            }
        }
    }

    private void handle(Map<String, Object> request) throws InterruptedException {
        int cmd = ((Number) request.get("cmd")).intValue();
        Map<String, Object> answer = map("cmd", cmd + 1, "sn", request.get("sn"), "errno", 0);
        switch (cmd) {
            case 106: // start
                answer.put("version", "2.1.04_2014093010");
                answer(answer);
                pushDeviceList();
                return;
            case 101: { // command
                Purifier purifier = find((String) request.get("mac"));
                if (purifier != null && purifier.unplugged) {
                    return;
                }
                answer.put("mac", request.get("mac"));
                answer.put("errno", purifier == null ? 40047 : purifier.apply((List<Map<String, Object>>) request.get("operators")));
                answer.put("isalarm", false);
                Thread.sleep(ANSWER_DELAY_MS);
                synchronized (purifier == null ? this : purifier) { // no status push in between
                    answer.put("status", purifier == null ? new ArrayList<>() : purifier.status());
                    send(answer);
                }
                return;
            }
            case 103: // subscribe
            case 105: { // unsubscribe
                boolean changed = false;
                for (Object item : (List<Object>) request.get("macs")) {
                    String mac = (String) ((Map<String, Object>) item).get("mac");
                    changed |= cmd == 103 ? find(mac) != null && subscribed.add(mac) : subscribed.remove(mac);
                }
                if (changed) {
                    pushDeviceList();
                }
                return;
            }
            case 114: // log setting
                answer(answer);
                return;
            case 118: { // smart config: the purifier joins when it is given the network's SSID and password
                boolean joins = ssid.equals(request.get("ap_sid")) && password.equals(request.get("ap_password"));
                if (Boolean.TRUE.equals(request.get("is_answer"))) {
                    answer.put("errno", joins ? 0 : 40046);
                    answer(answer);
                }
                if (joins) {
                    CompletableFuture.delayedExecutor(JOIN_DELAY_MS, TimeUnit.MILLISECONDS).execute(this::join);
                }
                return;
            }
            case 123: { // remote login
                remoteSession = (String) request.get("session");
                remoteDomain = (String) request.get("domain");
                remotePort = ((Number) request.get("port")).longValue();
                remoteDevices.clear();
                for (Object device : (List<Object>) request.get("devices")) {
                    remoteDevices.add((String) ((Map<String, Object>) device).get("mac"));
                }
                answer.put("errno", remoteSession == null || remoteSession.isEmpty() ? 50105 : 0);
                answer(answer);
                return;
            }
            case 122: case 125: case 126: case 205: case 207: // kill, logout, clear cache, network, screen: no answer
                return;
            default: // not supported
                answer.put("errno", 42014);
                answer(answer);
        }
    }

    /** The purifier waiting to be set up joins the network, or a new one when none is waiting. */
    private void join() {
        for (Purifier purifier : purifiers) {
            if (purifier.settingUp) {
                purifier.rejoin();
                return;
            }
        }
        purifiers.add(new Purifier(this, String.format("C8934640A%03d", purifiers.size() + 1)));
        pushDeviceList();
    }

    private Purifier find(String mac) {
        for (Purifier purifier : purifiers) {
            if (purifier.mac.equals(mac)) {
                return purifier;
            }
        }
        return null;
    }

    void pushDeviceList() {
        List<Object> devices = new ArrayList<>();
        for (Purifier p : purifiers) {
            devices.add(map("mac", p.mac, "connect_status", p.unplugged ? 0 : subscribed.contains(p.mac) ? 2 : 1, "local_or_remote", 1,
                    "type", 34, "typeid", "111c12002400081021010000005a4e4b32303134303931313031000000000000",
                    "eProtocolVer", "2.15", "smartlink_device_file_version", "1.0.0", "smartlink_hard_version", "1.0.0",
                    "smartlink_platform", "stand-in", "smartlink_soft_version", "1.0.0"));
        }
        send(map("cmd", 204, "devices", devices));
    }

    /** Pushes a purifier's status or alarms (201) to the client, when it subscribed to it. */
    void pushStatus(Purifier purifier, boolean alarm, List<Object> status) {
        if (subscribed.contains(purifier.mac)) {
            send(map("cmd", 201, "mac", purifier.mac, "isalarm", alarm, "status", status));
        }
    }

    private void answer(Map<String, Object> answer) throws InterruptedException {
        Thread.sleep(ANSWER_DELAY_MS);
        send(answer);
    }

    /** Writes one frame, its length and body in one piece. */
    private synchronized void send(Map<String, Object> message) {
        Socket socket = client;
        if (socket == null) {
            return;
        }
        byte[] body = Json.write(message).getBytes(StandardCharsets.UTF_8);
        try {
            OutputStream out = socket.getOutputStream();
            out.write(ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array());
            out.flush();
        } catch (IOException e) {
            // the client is gone
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
