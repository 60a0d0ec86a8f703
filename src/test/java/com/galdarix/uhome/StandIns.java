package com.galdarix.uhome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.uhome.network_adapter.HaiErAirCloudClient;
import com.galdarix.uhome.stubs.CloudServer;
import com.galdarix.uhome.stubs.gateway.Purifier;
import com.galdarix.uhome.stubs.gateway.uSDKServer;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKNotificationCenter;
import com.galdarix.uhome.usdk.channel.SocketChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * The cloud replacement and the device gateway stand-in on loopback, with the app's settings
 * pointed at them, for a test's run (a JUnit rule) or for the start.
 */
public class StandIns extends ExternalResource {
    /** The Wi-Fi network the gateway's purifiers join. */
    public static final String SSID = "HomeWiFi", WIFI_PASSWORD = "12345678";

    public CloudServer cloud;
    public uSDKServer gateway;

    @Override
    public void before() throws Exception {
        cloud = new CloudServer(0);
        gateway = new uSDKServer(SSID, WIFI_PASSWORD);
        // These are all set before the test reaches the SDK, because SocketChannel reads host and
        // port on each connect.
        HaiErAirCloudClient.setBaseUrl(cloud.url());
        SocketChannel.serverHost = "127.0.0.1";
        SocketChannel.serverPort = gateway.getPort();
        // Points the cloud at the same gateway port the app connects to.
        cloud.gatewayUri = "tcp://127.0.0.1:" + gateway.getPort();
    }

    @Override
    public void after() {
        try {
            // Order: the SDK stops before its subscriptions and the gateway go; the cloud stops in
            // finally even if these throw.
            uSDKManager.getSingleInstance().stopSDK();
            // a test's DeviceService outlives it: leave the SDK's messages to the next one's
            uSDKNotificationCenter.defaultCenter().unSubscribeDeviceListChanged();
            List<String> macs = new ArrayList<String>();
            for (Purifier purifier : gateway.getPurifiers()) {
                macs.add(purifier.mac);
            }
            uSDKNotificationCenter.defaultCenter().unSubscribeDeviceMessage(macs);
            gateway.close();
        } catch (Exception e) {
            // Turned into an AssertionError so that a failing teardown fails the test.
            throw new AssertionError(e);
        } finally {
            cloud.stop();
        }
    }

    /** Runs the main looper until the condition holds, for at most 8 s. */
    public static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 8000;
        // The condition is checked first, so one that already holds needs no looper pass; each
        // round runs queued main-thread work, then sleeps 10 ms.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
