package com.galdarix.uhome.purifier;

import static com.galdarix.uhome.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.StandIns;
import com.galdarix.uhome.device.DeviceHelper;
import com.galdarix.uhome.device.DeviceService;
import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.infomation.remote.QueryFeedBackInterFace;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.utils.TimerUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Adding a purifier: the screens from the introduction to the home screen, with the phone on the
 * gateway stand-in's Wi-Fi network, DeviceService running and a user logged in on the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private static final String PHONE = "13912345678";
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StandIns standIns = new StandIns();

    @Before
    public void loggedInWithTheServiceRunning() {
        SignedIn.user(PHONE);
        // started as LoginActivity starts it
        new DeviceHelper(app).inituSDKDevice();
        // The captured Intent is passed in so the service sees the same extras as the recorded
        // start; startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(DeviceService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        await("the gateway's purifier", () -> !uSDKDeviceManager.getSingleInstance().getDeviceList().isEmpty());
    }

    /** The phone on the stand-in's network (or Wi-Fi off), with the networks a scan finds. */
    static void wifi(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        // The Wi-Fi NetworkInfo's detailed state and its connected flag both follow the argument,
        // so code that checks either one gets the same answer; the available flag is true in both
        // cases.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, connected));
        // The SSID is set even when disconnected, so only the connectivity state tells Wi-Fi off
        // apart from on.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(StandIns.SSID);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance(StandIns.SSID, "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -45, 2412),
                ShadowScanResult.newInstance("Neighbour", "02:00:00:00:00:02", "[ESS]", -90, 2437),
                ShadowScanResult.newInstance(StandIns.SSID, "02:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -70, 5180)));
    }

    /** The screen that the given one started, as the user now sees it. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the Intent, so each start can be taken only once;
        // checking the class name first gives a clear failure if the flow went somewhere else.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building from the captured Intent keeps its extras, and setup() runs create, start and
        // resume so the views exist for the next clicks.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aPurifierGivenTheWifiPasswordIsBoundAndHomeOpens() {
        wifi(true);
        BindDeviceIntroduceActivity introduce = Robolectric.buildActivity(BindDeviceIntroduceActivity.class).setup().get();
        introduce.findViewById(R.id.binddevice_introduce_bind).performClick();
        BindDeviceGuideActivity guide = next(introduce, BindDeviceGuideActivity.class);
        guide.findViewById(R.id.binddevice_guide_next).performClick();

        SelectWifiActivity select = next(guide, SelectWifiActivity.class);
        assertEquals(StandIns.SSID, text(select.findViewById(R.id.selectwifi_ssid)));
        assertEquals("其他可选网络(2)", text(select.findViewById(R.id.selectwifi_wifiquantity)));
        // Row 0 is the secured network with its lock VISIBLE, and the open Neighbour row's lock is
        // INVISIBLE rather than GONE.
        ListAdapter networks = ((ListView) select.findViewById(R.id.selectwifi_list)).getAdapter();
        View neighbour = networks.getView(1, null, null);
        assertEquals("Neighbour", text(neighbour.findViewById(R.id.wifi_ssid)));
        assertEquals(View.INVISIBLE, neighbour.findViewById(R.id.wifi_lock).getVisibility());
        assertEquals(View.VISIBLE, networks.getView(0, null, null).findViewById(R.id.wifi_lock).getVisibility());
        ((EditText) select.findViewById(R.id.selectwifi_pwd)).setText(StandIns.WIFI_PASSWORD);
        select.findViewById(R.id.selectwifi_connect).performClick();
        AddDeviceCountingActivityNew counting = next(select, AddDeviceCountingActivityNew.class);

        // getNextStartedActivity consumes the Intent, so the first non-null result is kept in the
        // reference; polling again without it would return null after the first hit.
        AtomicReference<Intent> home = new AtomicReference<>();
        await("the home screen", () -> home.updateAndGet(i -> i != null ? i : shadowOf(counting).getNextStartedActivity()) != null);
        assertEquals(HomePage.class.getName(), home.get().getComponent().getClassName());
        // Reaching home finishes the whole chain of setup screens, not only the counting one.
        assertTrue(introduce.isFinishing() && guide.isFinishing() && counting.isFinishing());
        // Index 1 is the purifier that joined during this binding; the failure test expects one
        // purifier when nothing joins.
        String mac = standIns.gateway.getPurifiers().get(1).mac;
        assertEquals(mac, SharedPreferencesUtil.getPreference(app, SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_MAC));
        AtomicReference<HashMap<String, String>> devices = new AtomicReference<>();
        // Only the data callback records anything, so a status-only answer leaves the await
        // polling until it times out.
        new InformationService().queryMyDevices(app, new QueryFeedBackInterFace() {
            @Override
            public void serviceStatusAndData(int status, HashMap<String, String> data) {
                devices.set(data);
            }

            @Override
            public void serviceStatus(int status) {
            }
        });
        await("the cloud's device list", () -> devices.get() != null);
        assertEquals(mac, devices.get().get("mac"));

        // Built from the Intent that the counting screen started, so home gets that screen's
        // extras.
        HomePage homePage = Robolectric.buildActivity(HomePage.class, home.get()).setup().get();
        assertEquals("我的空气净化器", text(homePage.findViewById(R.id.bind_homepage_right_device_name)));
        // Changing a reading of the newly joined purifier checks that home follows the device just
        // bound and not the gateway's earlier one.
        standIns.gateway.getPurifiers().get(1).setReading("62100b", "88");
        // Each poll moves the main looper's clock on by 50 ms; the PM view may be absent until the
        // panel is in, which is why it is null-checked.
        await("the new purifier's PM2.5", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // its panel slides in
            View pm = homePage.findViewById(R.id.homepage_pm_scale);
            return pm != null && "88".equals(text(pm));
        });
    }

    @Test
    public void theNetworkJoinedWhileChoosingIsTheOneThePurifierIsGiven() {
        // wifi(true) sets connectivity and scans first; then only the connection info is swapped,
        // so the screen opens on Neighbour.
        wifi(true);
        WifiInfo neighbour = ShadowWifiInfo.newInstance();
        shadowOf(neighbour).setSSID("Neighbour");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(neighbour);
        SelectWifiActivity select = Robolectric.buildActivity(SelectWifiActivity.class).setup().get();
        assertEquals("Neighbour", text(select.findViewById(R.id.selectwifi_ssid)));
        wifi(true); // the phone moves to the stand-in's network, and the system says so
        // Idling the main looper delivers the broadcast before the assertion, and the open screen
        // then shows the new SSID.
        app.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StandIns.SSID, text(select.findViewById(R.id.selectwifi_ssid)));
        ((EditText) select.findViewById(R.id.selectwifi_pwd)).setText(StandIns.WIFI_PASSWORD);
        select.findViewById(R.id.selectwifi_connect).performClick();
        // The ssid extra given to the countdown screen is the network joined after the screen
        // opened, not the one it first showed.
        assertEquals(StandIns.SSID, shadowOf(select).getNextStartedActivity().getStringExtra("ssid"));
        // The gateway's list grows from its original purifier to two once the new one joins.
        await("the purifier on the network", () -> standIns.gateway.getPurifiers().size() == 2);
    }

    @Test
    public void withWifiOffOrAPasswordTheNetworkRefusesNoPurifierIsAdded() {
        // No wifi() call has been made yet, and the test expects Next to be refused: no screen
        // starts and a toast is shown.
        BindDeviceGuideActivity guide = Robolectric.buildActivity(BindDeviceGuideActivity.class).setup().get();
        guide.findViewById(R.id.binddevice_guide_next).performClick();
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertEquals("请打开Wifi", ShadowToast.getTextOfLatestToast());

        wifi(true);
        guide.findViewById(R.id.binddevice_guide_next).performClick();
        SelectWifiActivity select = next(guide, SelectWifiActivity.class);
        ((EditText) select.findViewById(R.id.selectwifi_pwd)).setText("wrong-password");
        select.findViewById(R.id.selectwifi_connect).performClick();
        AddDeviceCountingActivityNew counting = next(select, AddDeviceCountingActivityNew.class);
        // no purifier joins: let the 60 s wait run out now
        ReflectionHelpers.<TimerUtil>getField(counting, "myTimer").resetTimer(0);
        // The screen finishes when the forced timer ends; the gateway still holds only its
        // original purifier, and the failure screen is the one started.
        await("the end of the wait", counting::isFinishing);
        assertEquals(1, standIns.gateway.getPurifiers().size());
        AddDeviceFailedActivity failed = next(counting, AddDeviceFailedActivity.class);
        // The guide is already finishing by the time the failure screen appears, so Retry starts
        // over at the introduction.
        assertTrue(guide.isFinishing());

        failed.findViewById(R.id.add_device_failed_retry).performClick();
        next(failed, BindDeviceIntroduceActivity.class);
        // A fresh failure screen is built because Retry already used the first one; Quit asks in a
        // dialog, and confirming starts UnbindHomePageActivity.
        failed = Robolectric.buildActivity(AddDeviceFailedActivity.class).setup().get();
        failed.findViewById(R.id.add_device_failed_quit).performClick();
        assertEquals("是否放弃绑定？", text(ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_bottom_form1_text)));
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_bottom_form1_confirm).performClick();
        assertEquals(UnbindHomePageActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheCountingScreenEndsItsWait() throws InterruptedException {
        // Back and destroy happen before the timer is forced to zero; joining timeThread for up to
        // 2 s and idling the looper lets any post from the timer run, and the screen must start
        // nothing afterwards.
        ActivityController<AddDeviceCountingActivityNew> screen = Robolectric.buildActivity(AddDeviceCountingActivityNew.class).setup();
        AddDeviceCountingActivityNew counting = screen.get();
        TimerUtil timer = ReflectionHelpers.getField(counting, "myTimer");
        counting.findViewById(R.id.title_back).performClick();
        screen.pause().stop().destroy();
        timer.resetTimer(0);
        timer.timeThread.join(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(counting).getNextStartedActivity());
    }
}
