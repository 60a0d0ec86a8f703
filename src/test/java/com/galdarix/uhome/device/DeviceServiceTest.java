/*
 * Drives DeviceService and DeviceControl through the real device SDK against the gateway from the
 * StandIns rule, checking what reaches the app as broadcasts and what reaches the purifier as
 * attribute values. Before each test, keepThePurifier stores the mac of the gateway's first
 * purifier in preferences. Most tests then call startService, which blocks until the first
 * readings broadcast arrives. lastBroadcast and readings read back the newest broadcast for an
 * action. control turns a callback-style command into a Boolean by polling with StandIns.await.
 * SDK singletons such as uSDKManager, uSDKDeviceManager and DeviceService.alarmArray are static,
 * so a test clears or overwrites whatever it reads from them.
 */
package com.galdarix.uhome.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.galdarix.uhome.StandIns.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.os.Looper;

import com.galdarix.uhome.StandIns;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.stubs.gateway.Purifier;
import com.galdarix.uhome.stubs.gateway.uSDKServer;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.channel.SocketChannel;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * DeviceService and DeviceControl through the real device SDK, against the gateway stand-in with
 * its purifier (the phone's purifier, as the app stores it under dev_mac).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceServiceTest {

    /**
     * Prefix the tests put before every extra name they read from or put into device intents, as
     * in EXTRA + "pmvalue".
     */
    private static final String EXTRA = "com.galdarix.uhome.device.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Supplies the gateway and its purifiers that keepThePurifier picks up.
     */
    @Rule
    public final StandIns standIns = new StandIns();
    private uSDKServer gateway;
    private Purifier purifier;

    @Before
    public void keepThePurifier() {
        gateway = standIns.gateway;
        purifier = gateway.getPurifiers().get(0);
        // Saved before any test starts the service, so the app treats this purifier as the phone's
        // own from its first start.
        SharedPreferencesUtil.savePreference(app, SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_MAC, purifier.mac);
    }

    /** Starts the service as LoginActivity does, and waits until it has broadcast the purifier's readings. */
    private void startService() {
        // inituSDKDevice is expected to request DeviceService. Robolectric only records such
        // intents, so the recorded intent is taken from the shadow and run through a service
        // controller by hand.
        new DeviceHelper(app).inituSDKDevice();
        Intent started = shadowOf(app).getNextStartedService();
        // create followed by startCommand (flags 0, startId 1) runs the lifecycle the system would
        // run on a first start.
        Robolectric.buildService(DeviceService.class, started).create().startCommand(0, 1);
        // readings() stays null until a readings broadcast with pmvalue exists, so this blocks
        // until the SDK has reached the purifier.
        await("the purifier's readings", () -> readings() != null);
    }

    /**
     * Walks the recorded broadcasts from newest to oldest so the latest state wins, and returns
     * null when the action was never sent.
     */
    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    /** The last broadcast of the purifier's readings. */
    private Intent readings() {
        Intent info = lastBroadcast(DeviceBroadcastAction.DEVICE_AIR_RELATED_INFO);
        // A readings broadcast without pmvalue counts as none, so only broadcasts that carry the
        // values are returned.
        return info != null && info.hasExtra(EXTRA + "pmvalue") ? info : null;
    }

    /**
     * The one-element array lets the callback lambda store its result. null means not yet
     * answered, so await polls until the DeviceOperateResult callback fires with true or false.
     */
    private Boolean control(java.util.function.Consumer<DeviceOperateResult> command) {
        Boolean[] result = new Boolean[1];
        command.accept(ok -> result[0] = ok);
        await("the command's result", () -> result[0] != null);
        return result[0];
    }

    @Test
    public void startListsThePurifierAndBroadcastsItsReadings() {
        startService();
        Intent info = readings();
        assertEquals("35", info.getStringExtra(EXTRA + "pmvalue"));
        assertEquals("24", info.getStringExtra(EXTRA + "tempvalue"));
        assertEquals("45", info.getStringExtra(EXTRA + "humidityvalue"));
        assertEquals("verygood", info.getStringExtra(EXTRA + "airstatus"));
        assertEquals("device_mode_auto", info.getStringExtra(EXTRA + "mode"));
        assertEquals("device_wind_speed3", info.getStringExtra(EXTRA + "speed"));
        assertEquals("120", info.getStringExtra(EXTRA + "filterinfo"));
        // The default of true means that a missing extra fails the check instead of passing it.
        assertFalse(info.getBooleanExtra(EXTRA + "ispoweroff", true));
        assertFalse(info.getBooleanExtra(EXTRA + "isoffline", true));
        // Readiness is polled separately, not inferred from the readings broadcast.
        await("the purifier ready", () -> uSDKDeviceManager.getSingleInstance().getDeviceByMac(purifier.mac).getStatus()
                == uSDKDeviceStatusConst.STATUS_READY);
        assertEquals("C2.1.02_2014093011-S2.1.04_2014093010", uSDKManager.getSingleInstance().getuSDKVersion());
        // A started SDK leaves a file named default in the app's files directory.
        assertTrue(new File(app.getFilesDir(), "default").exists());
    }

    @Test
    public void aCommandChangesThePurifierAndItsNewStateIsBroadcast() throws Exception {
        startService();
        // commands reach the service by broadcast, which it takes only from the app: holders of its signature permission
        String permission = DeviceBroadcastAction.DEVICE_PERMISSION;
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, app.getPackageManager().getPermissionInfo(permission, 0).protectionLevel);
        // Only receivers whose filter handles DEVICE_CONTROL_SPEED are checked, and each of them
        // must carry that permission.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(DeviceBroadcastAction.DEVICE_CONTROL_SPEED)) {
                assertEquals(permission, receiver.broadcastPermission);
            }
        }
        // DeviceControl takes an Activity, so a bare activity is built and set up to host the
        // commands.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(control(back -> new DeviceControl(home).controlDeviceWSpeed("device_wind_speed1", back)));
        // The command is checked at the purifier's end, by attribute code, not only through the
        // app's broadcasts.
        assertEquals("321004", purifier.get("221004"));
        // the group command carries the helper's whole state: a speed ends the auto mode
        assertEquals("321000", purifier.get("221003"));
        // The broadcast follows the purifier's reply asynchronously, so the new speed is awaited
        // before the mode is read.
        await("the new speed", () -> "device_wind_speed1".equals(readings().getStringExtra(EXTRA + "speed")));
        assertEquals("device_mode_manual", readings().getStringExtra(EXTRA + "mode"));

        assertTrue(control(back -> new DeviceControl(home).controlDeviceOff("device_off_delay_immediate", back)));
        assertEquals("221002", purifier.get("221002"));
        // Here the default is false, so the wait continues until the extra is present and true.
        await("the purifier off", () -> readings().getBooleanExtra(EXTRA + "ispoweroff", false));
    }

    @Test
    public void aStatusPushFromThePurifierIsBroadcast() {
        startService();
        // The change starts at the purifier with no command from the app, and the app must pick up
        // the push.
        purifier.setReading("62100b", "180");
        await("the new PM2.5", () -> "180".equals(readings().getStringExtra(EXTRA + "pmvalue")));
        // The higher value also changes the derived air status, from verygood at 35 to range at
        // 180.
        assertEquals("range", readings().getStringExtra(EXTRA + "airstatus"));
    }

    @Test
    public void anAlarmIsBroadcastAndListed() {
        startService();
        // alarmArray is static and may already hold entries, so it is cleared to make the size
        // check count only this alarm.
        DeviceService.alarmArray = null;
        purifier.raiseAlarm("E3");
        await("the alarm", () -> lastBroadcast(DeviceBroadcastAction.DEVICE_ALARM) != null);
        assertEquals(1, DeviceService.alarmArray.size());
        HashMap<String, Object> alarm = DeviceService.alarmArray.get(0);
        assertEquals("设备报警", alarm.get("title"));
        assertTrue(((String) alarm.get("info")).contains("E3"));
        // Only the shape yyyy-MM-dd HH:mm:ss is checked, because the moment varies.
        assertTrue(((String) alarm.get("time")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void smartConfigWithTheNetworksPasswordAddsAPurifier() {
        startService();
        // The wrong password comes first: the gateway must add no purifier, and no success
        // broadcast may follow.
        new DeviceBase(app).startConfig("HomeWiFi", "wrong");
        // a command answered after the config request shows that the gateway has dealt with it
        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDeviceByMac(purifier.mac);
        // The gateway answers in order, so an OK answer to this later operation shows the config
        // request was already handled. Without it, the two negative checks below could pass only
        // because the gateway had not acted yet.
        assertEquals(uSDKErrorConst.RET_USDK_OK,
                device.execDeviceOperation(Collections.singletonList(new uSDKDeviceAttribute("2000ZZ", "")), 0, null));
        // Runs the main looper so any broadcast queued by then is delivered before its absence is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gateway.getPurifiers().size());
        assertNull(lastBroadcast(DeviceBroadcastAction.DEVICE_CONFIG_SUCCESS));

        new DeviceBase(app).startConfig("HomeWiFi", "12345678");
        await("the new purifier", () -> lastBroadcast(DeviceBroadcastAction.DEVICE_CONFIG_SUCCESS) != null);
        // The new purifier is the gateway's second one, after the one kept in keepThePurifier.
        String mac = gateway.getPurifiers().get(1).mac;
        Intent success = lastBroadcast(DeviceBroadcastAction.DEVICE_CONFIG_SUCCESS);
        assertEquals(mac, success.getStringExtra(EXTRA + "mac"));
        assertEquals("1.0.0", success.getStringExtra(EXTRA + "softwareversion"));
        await("the new purifier ready", () -> uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac).getStatus()
                == uSDKDeviceStatusConst.STATUS_READY);
    }

    @Test
    public void remoteLoginHandsTheSessionAndDevicesToTheGateway() {
        startService();
        // This token is what the gateway must receive as the remote session.
        SharedPreferencesUtil.savePreference(app, SharedConstant.APP_SP_CONFIGATION_FILE_NAME, SharedConstant.APP_SP_TOKEN, "token-1");
        Bundle bundle = new Bundle();
        // Every bundle value is a string, the port included; the gateway must end up with the port
        // as the number 56810.
        bundle.putString(EXTRA + "mac", purifier.mac);
        bundle.putString(EXTRA + "remoteip", "localhost");
        bundle.putString(EXTRA + "remoteport", "56810");
        bundle.putString(EXTRA + "remotestatus", "true");
        bundle.putString(EXTRA + "remotetypeid", "111c1200");
        bundle.putString(EXTRA + "platform", "stand-in");
        bundle.putString(EXTRA + "softwareversion", "1.0.0");
        new DeviceBase(app).startRemoteLogin(bundle);
        await("the remote login", () -> gateway.remoteSession != null);
        assertEquals("token-1", gateway.remoteSession);
        assertEquals("localhost", gateway.remoteDomain);
        assertEquals(56810, gateway.remotePort);
        // Only the stored purifier's mac is handed over as the remote device list.
        assertEquals(Collections.singletonList(purifier.mac), gateway.remoteDevices);
    }

    @Test
    public void withNoGatewayListeningTheStartFails() throws Exception {
        // With the gateway closed, nothing listens on its port, so startSDK turns to the program
        // file and still fails.
        gateway.close();
        // the gateway's program, as copied to the phone, is started then: it stays writable by the app alone
        File program = new File(app.getFilesDir(), "uSDKServer_2.1.04_2014093010");
        // The program file is created empty. Its permissions are read after the failed start and
        // must be rwx for the owner only.
        assertTrue(program.createNewFile());
        assertEquals(uSDKErrorConst.RET_USDK_START_FAILED, uSDKManager.getSingleInstance().startSDK(app));
        assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(program.toPath())));
    }

    /** Over the gateway link, a frame may arrive in pieces, and may leave in pieces while the gateway is busy. */
    @Test
    public void framesCrossTheGatewayLinkWholeWhenTheyTravelInPieces() throws Exception {
        // The StandIns gateway is closed and replaced by a raw loopback socket that answers the
        // start handshake by hand.
        gateway.close();
        // 200 texts of over 30000 bytes each add up to about 6 MB, far more than socket buffers
        // usually hold while the reader sleeps. This forces the sender to write in pieces.
        String pad = "x".repeat(30000);
        int frames = 200;
        // Port 0 picks a free port; the backlog is 1 because only the SDK connects.
        try (ServerSocket busyGateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // serverPort is static and points every new SocketChannel, and the SDK, at this
            // socket.
            SocketChannel.serverPort = busyGateway.getLocalPort();
            FutureTask<List<String>> received = new FutureTask<>(() -> {
                try (Socket socket = busyGateway.accept()) {
                    socket.setSoTimeout(5000);
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    OutputStream out = socket.getOutputStream();
                    // A frame is a 4-byte big-endian length followed by UTF-8 JSON. The first
                    // frame is the SDK's start request, and its sn is echoed back so the reply
                    // matches it.
                    byte[] start = new byte[in.readInt()];
                    in.readFully(start);
                    // The reply carries errno 0 and the request's sn, which lets startSDK below
                    // return OK.
                    byte[] body = ("{\"cmd\":107,\"errno\":0,\"version\":\"2.1.04_2014093010\",\"sn\":"
                            + new JSONObject(new String(start, StandardCharsets.UTF_8)).getInt("sn") + "}").getBytes(StandardCharsets.UTF_8);
                    byte[] answer = ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array();
                    // the answer's 4-byte length comes in two pieces
                    out.write(answer, 0, 2);
                    out.flush();
                    // The pause makes the client see the first two length bytes alone, so it has
                    // to keep reading until the length is whole.
                    Thread.sleep(100);
                    out.write(answer, 2, answer.length - 2);
                    out.flush();
                    // busy for a second while the app sends, then it reads
                    Thread.sleep(1000);
                    List<String> texts = new ArrayList<String>();
                    while (texts.size() < frames) {
                        int length = in.readInt();
                        // A frame torn by a partial write would put body bytes where a length
                        // belongs, which shows up here as an out-of-range value.
                        assertTrue("a frame of length " + length, length >= 0 && length <= 65503);
                        byte[] text = new byte[length];
                        in.readFully(text);
                        // Every sent text is over 30000 bytes, so a size filter of 100 keeps
                        // exactly the test's frames and skips the SDK's own short requests.
                        if (length > 100) { // not the SDK's own short requests
                            texts.add(new String(text, StandardCharsets.UTF_8));
                        }
                    }
                    return texts;
                }
            });
            // The reader runs on its own thread so that it can accept and answer while startSDK
            // waits for the start reply on this one.
            new Thread(received).start();
            assertEquals(uSDKErrorConst.RET_USDK_OK, uSDKManager.getSingleInstance().startSDK(app));
            for (int i = 0; i < frames; i++) {
                // Each text carries its index n, so the check below covers both order and
                // wholeness.
                new SocketChannel().sendText("{\"cmd\":207,\"n\":" + i + ",\"pad\":\"" + pad + "\"}");
            }
            // The timeout fails a stalled reader after ten seconds, and an assertion failure
            // inside the reader surfaces here as an ExecutionException.
            List<String> texts = received.get(10, TimeUnit.SECONDS);
            for (int i = 0; i < frames; i++) {
                assertEquals("{\"cmd\":207,\"n\":" + i + ",\"pad\":\"" + pad + "\"}", texts.get(i));
            }
        }
    }

    @Test
    public void aCommandThatGetsNoAnswerFails() {
        startService();
        // After unplug the purifier gives no answer, so the command must end with false.
        purifier.unplug();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(control(back -> new DeviceControl(home).controlDeviceMode("device_mode_sleep", back)));
        // Attribute 221003 keeps 321001, the value it had before the command.
        assertEquals("321001", purifier.get("221003"));
    }
}
