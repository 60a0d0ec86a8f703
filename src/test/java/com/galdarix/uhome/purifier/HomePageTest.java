package com.galdarix.uhome.purifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.uhome.StandIns;
import com.galdarix.uhome.device.DeviceHelper;
import com.galdarix.uhome.device.DeviceService;
import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.infomation.remote.QueryFeedBackInterFace;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.stubs.gateway.Purifier;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The home screen with a purifier, opened as LoginActivity opens it, against the gateway stand-in's
 * purifier and the cloud replacement: each job done as a user would, and its result on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    /**
     * Prefix shared by every extra key that open() puts on the HomePage Intent.
     */
    private static final String EXTRA = "com.galdarix.uhome.device.";
    @Rule
    public final StandIns standIns = new StandIns();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The gateway's first purifier, set before each test; every reading change and every command
     * check goes through it.
     */
    private Purifier purifier;
    /**
     * Set only by open(), so the view helpers below need open() to have run first.
     */
    private HomePage home;

    /** DeviceService runs, as LoginActivity starts it, and has the phone's purifier ready. */
    @Before
    public void startTheService() {
        purifier = standIns.gateway.getPurifiers().get(0);
        SharedPreferencesUtil.savePreference(app, SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_MAC, purifier.mac);
        // alarmArray is static, so it is cleared to keep alarms from an earlier test out; the
        // alarm test later reads its first entry.
        DeviceService.alarmArray = null;
        new DeviceHelper(app).inituSDKDevice();
        Robolectric.buildService(DeviceService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Ready status alone is not enough: attribute 62100b must also be in the map, so the
        // screen has a value for open() to wait on.
        await("the purifier's status", () -> {
            uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDeviceByMac(purifier.mac);
            return device != null && device.getStatus() == uSDKDeviceStatusConst.STATUS_READY
                    && device.getAttributeMap().containsKey("62100b");
        });
    }

    /** Opens the home screen with the extras LoginActivity gives it; its status query shows the purifier's state. */
    private void open() {
        Bundle extras = new Bundle();
        extras.putString(EXTRA + "mac", purifier.mac);
        extras.putString(EXTRA + "remoteip", "127.0.0.1");
        extras.putString(EXTRA + "remoteport", String.valueOf(standIns.gateway.getPort()));
        extras.putString(EXTRA + "remotestatus", "true");
        extras.putString(EXTRA + "remotetypeid", "111c12002400081021010000005a4e4b32303134303931313031000000000000");
        extras.putString(EXTRA + "platform", "stand-in");
        extras.putString(EXTRA + "softwareversion", "1.0.0");
        home = Robolectric.buildActivity(HomePage.class, new Intent(app, HomePage.class).putExtras(extras)).setup().get();
        // 35 is the purifier's starting PM2.5 value, and later tests compare against it or return
        // to it.
        await("the readings", () -> shown(R.id.homepage_temperature_scale) && "35".equals(text(R.id.homepage_pm_scale)));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        View view = home.findViewById(id);
        return view != null && view.isShown();
    }

    /**
     * Compares states by the drawable resource the ImageView was created from, so a stale icon
     * left from an earlier state fails the check.
     */
    private int light(int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Like light(), but for a view's background drawable.
     */
    private static int drawn(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** A finger down and up at (x, y) on the view. */
    private static void tap(View view, float x, float y) {
        // Down and up share a down time and are 50 ms apart with meta state 0; sending them
        // through dispatchTouchEvent lets custom touch handling, such as switches and seek bars,
        // see the exact coordinates.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void tap(int id) {
        View view = home.findViewById(id);
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Taps the power button and answers the timed shutdown dialog that it opens. */
    private void shutdown(int choice) {
        // The power tap opens the timing dialog; choice is the id of a view inside that dialog.
        tap(R.id.bind_homepage_mid_bottombar_power);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /** Runs the main looper, its clock going on (panels slide in), until the condition holds. */
    private static void await(String what, BooleanSupplier condition) {
        // The 8 s wall-clock deadline fails the test with the awaited description; each pass
        // advances the looper by 50 ms and sleeps 10 ms so background threads can deliver, and an
        // interrupt becomes an AssertionError.
        long deadline = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The status that a cloud call of the app answers. */
    private static int answer(java.util.function.Consumer<QueryFeedBackInterFace> call) {
        // -1 means no answer yet; either callback records its status, so a negative status from
        // the cloud would keep the wait going until the deadline.
        AtomicInteger status = new AtomicInteger(-1);
        call.accept(new QueryFeedBackInterFace() {
            @Override
            public void serviceStatusAndData(int s, HashMap<String, String> data) {
                status.set(s);
            }

            @Override
            public void serviceStatus(int s) {
                status.set(s);
            }
        });
        await("the cloud's answer", () -> status.get() >= 0);
        return status.get();
    }

    /** The user has an account, is logged in, and the cloud has the purifier bound to it. */
    private void signInWithThePurifier() {
        SignedIn.user("13912345678");
        SignedIn.bind(purifier.mac);
    }

    @Test
    public void theReadingsAndTheAirLevelShowAndFollowThePurifier() {
        open();
        assertEquals("35", text(R.id.homepage_pm_scale));
        assertEquals("优", text(R.id.homepage_pm_text));
        assertEquals("0.2", text(R.id.homepage_voc_scale));
        assertEquals("健康", text(R.id.homepage_voc_text));
        assertEquals("舒适", text(R.id.homepage_temperature_text));
        assertEquals("45", text(R.id.homepage_moisture_scale));
        assertEquals("舒适", text(R.id.homepage_moisture_text));
        assertEquals("优", text(R.id.bind_homepage_air_quality));
        assertEquals(R.drawable.center_circle_verygood, drawn(home.findViewById(R.id.bind_homepage_mid_round_status)));
        assertEquals("运行中", text(R.id.bind_homepage_right_device_status));

        // each PM2.5 band lights its own level, not the one before's
        purifier.setReading("62100b", "120");
        await("PM2.5 120 shown", () -> "120".equals(text(R.id.homepage_pm_scale)));
        assertEquals("轻度", text(R.id.homepage_pm_text));
        // light() checks the resource itself, so an icon left over from the previous band would
        // fail.
        assertEquals(R.drawable.homepage_light_soso, light(R.id.homepage_pm_img));
        purifier.setReading("62100b", "350");
        await("PM2.5 350 shown", () -> "350".equals(text(R.id.homepage_pm_scale)));
        assertEquals("严重", text(R.id.homepage_pm_text));
        assertEquals(R.drawable.homepage_light_bad, light(R.id.homepage_pm_img));

        purifier.setReading("62100b", "180");
        // At 180 the band label and the overall quality both change, and
        // bind_homepage_filter_immidiately becomes shown.
        await("the new PM2.5 shown", () -> "180".equals(text(R.id.homepage_pm_scale)));
        assertEquals("中度", text(R.id.homepage_pm_text));
        assertEquals("差", text(R.id.bind_homepage_air_quality));
        assertTrue(shown(R.id.bind_homepage_filter_immidiately));
    }

    @Test
    public void theModeAndTheWindSpeedChangeThePurifierAndItsNewStateComesBack() {
        open();
        tap(R.id.bind_homepage_mid_bottombar_mode_layout);
        // On the mode panel auto is lit at first; choosing sleep puts 321002 in attribute 221003,
        // and the theme changes only once that state comes back.
        await("the modes", () -> shown(R.id.homepage_mode_sleep_btn));
        assertEquals(R.drawable.homepage_mode_auto_light, drawn(home.findViewById(R.id.homepage_mode_auto_btn)));
        tap(R.id.homepage_mode_sleep_btn);
        await("the purifier asleep", () -> "321002".equals(purifier.get("221003")));
        await("the sleep theme", () -> drawn(home.findViewById(R.id.bind_homepage_mid_round_status)) == R.drawable.center_circle_moon);
        assertEquals(R.drawable.bind_sleep_backgroud_img, drawn(home.findViewById(R.id.bind_homepage_layout_mid)));
        assertEquals("睡眠模式", text(R.id.bind_homepage_mid_bottombar_mode_text));

        tap(R.id.bind_homepage_mid_bottombar_speed_layout);
        await("the wind speed", () -> shown(R.id.bind_homepage_wspeed_shift));
        SeekBar bar = home.findViewById(R.id.bind_homepage_wspeed_shift);
        // A tap one pixel inside the bar's right edge is expected to give progress 1000, 321000 in
        // 221004, a 1000 ms rotation on the middle circle, and the sleep mode left in place.
        tap(bar, bar.getWidth() - 1, bar.getHeight() / 2f);
        await("the purifier at speed 5", () -> "321000".equals(purifier.get("221004")));
        await("speed 5 turning", () -> home.findViewById(R.id.bind_homepage_circle_mid).getAnimation().getDuration() == 1000);
        assertEquals("风速5档", text(R.id.bind_homepage_mid_bottombar_speed_text));
        assertEquals(1000, bar.getProgress());
        assertEquals("321002", purifier.get("221003"));
    }

    @Test
    public void powerOffNowAndOnAgain() {
        open();
        shutdown(R.id.homepage_timing_poweroff_btn);
        // Powering off right away sets 221002, and the screen then shows standby with the mode bar
        // disabled.
        await("the purifier off", () -> "221002".equals(purifier.get("221002")));
        await("standby shown", () -> "待机".equals(text(R.id.bind_homepage_right_device_status)));
        assertFalse(home.findViewById(R.id.bind_homepage_mid_bottombar_mode_layout).isEnabled());

        // While the purifier is off, one power tap turns it on; no dialog is answered here.
        tap(R.id.bind_homepage_mid_bottombar_power);
        await("the purifier on", () -> "221001".equals(purifier.get("221001")));
        await("running shown", () -> "运行中".equals(text(R.id.bind_homepage_right_device_status)));
        assertTrue(home.findViewById(R.id.bind_homepage_mid_bottombar_mode_layout).isEnabled());
    }

    @Test
    public void aTimedShutdownShowsTheTimeLeftUntilItIsCancelled() {
        open();
        shutdown(R.id.homepage_timing_one);
        // The one-hour choice sets 221007 to 01 and 22100e to 321000, shown as 01:00 with the
        // hold-on power drawable.
        await("the purifier's timer", () -> "01".equals(purifier.get("221007")) && "321000".equals(purifier.get("22100e")));
        await("the time left", () -> "01:00".equals(text(R.id.bind_homepage_mid_bottombar_time)));
        assertEquals(R.drawable.bind_homepage_mid_bottombar_power_holdon, drawn(home.findViewById(R.id.bind_homepage_mid_bottombar_power)));

        shutdown(R.id.homepage_timing_rightnow);
        // Choosing rightnow while the timer runs sets 22100e to 321001, clears the time shown and
        // restores the plain power drawable.
        await("the timer cancelled", () -> "321001".equals(purifier.get("22100e")));
        await("no time left shown", () -> text(R.id.bind_homepage_mid_bottombar_time).isEmpty());
        assertEquals(R.drawable.bind_power_org, drawn(home.findViewById(R.id.bind_homepage_mid_bottombar_power)));
    }

    /** The timer's hours and minutes as the purifier counts down, and the tick on the next choice up. */
    @Test
    public void theTimeLeftIsPaddedAndTickedOnTheNextChoice() {
        open();
        purifier.setReading("221008", "5");
        purifier.setReading("22100e", "321000");
        purifier.setReading("221007", "1");
        // Hours 1 and minutes 5 arrive unpadded and are shown as 01:05; with more than one hour
        // left, the tick sits on the two-hour choice and not the one-hour one.
        await("the time left", () -> "01:05".equals(text(R.id.bind_homepage_mid_bottombar_time)));
        tap(R.id.bind_homepage_mid_bottombar_power);
        Dialog timer = ShadowDialog.getLatestDialog();
        assertEquals(View.INVISIBLE, timer.findViewById(R.id.homepage_timing_one_ok_img).getVisibility());
        assertEquals(View.VISIBLE, timer.findViewById(R.id.homepage_timing_two_ok_img).getVisibility());
    }

    @Test
    public void healthAndChildLockSwitchTheirPurifierAndTheLockHoldsTheControls() {
        open();
        View health = home.findViewById(R.id.bind_homepage_right_switch_health);
        // Taps at x 45 and then x 5 on the same switch turn 22100g on (321001) and then off
        // (321000).
        tap(health, 45, 15);
        await("sterilising on", () -> "321001".equals(purifier.get("22100g")));
        tap(health, 5, 15);
        await("sterilising off", () -> "321000".equals(purifier.get("22100g")));

        View lock = home.findViewById(R.id.bind_homepage_right_switch_childlock);
        tap(lock, 45, 15);
        await("the purifier locked", () -> "321001".equals(purifier.get("22100c")));
        await("locked shown", () -> "已锁定".equals(text(R.id.bind_homepage_right_device_status)));
        // With the lock on, power, mode and the health switch are all disabled, and unlocking
        // enables health again.
        assertFalse(home.findViewById(R.id.bind_homepage_mid_bottombar_power).isEnabled());
        assertFalse(home.findViewById(R.id.bind_homepage_mid_bottombar_mode_layout).isEnabled());
        assertFalse(health.isEnabled());
        tap(lock, 5, 15);
        await("unlocked shown", () -> "运行中".equals(text(R.id.bind_homepage_right_device_status)));
        assertTrue(health.isEnabled());
    }

    @Test
    public void theFilterBarShowsTheHoursUsedAndAsksForANewFilterNearTheEnd() {
        open();
        SeekBar bar = home.findViewById(R.id.bind_homepage_right_filter_percent);
        // The expected progress matches hours/2000 as a truncated percent: 120 gives 6, 1900 gives
        // 95 and 96 gives 4 (4.8 truncated); at 2100, past 2000, the bar hides, and the hours
        // label moves from left to right as the bar fills.
        assertEquals(6, bar.getProgress());
        assertEquals("已用120小时", text(R.id.bind_homepage_right_filter_totaltime_left));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.bind_homepage_right_filter_totaltime_right).getVisibility());
        assertEquals("正常", text(R.id.bind_homepage_right_filter_renewal));

        purifier.setReading("62100f", "1900");
        await("the hours on the right", () -> "已用1900小时".equals(text(R.id.bind_homepage_right_filter_totaltime_right)));
        assertEquals(95, bar.getProgress());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.bind_homepage_right_filter_totaltime_left).getVisibility());
        assertEquals("更换", text(R.id.bind_homepage_right_filter_renewal));

        purifier.setReading("62100f", "2100");
        await("the bar hidden past its end", () -> bar.getVisibility() == View.INVISIBLE);
        purifier.setReading("62100f", "0"); // a new filter: the others' hours count
        await("the hours of a new filter", () -> "已用96小时".equals(text(R.id.bind_homepage_right_filter_totaltime_left)));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(4, bar.getProgress());
    }

    @Test
    public void thePurifierLeavingShowsItOfflineAndItsReturnBringsTheControlsBack() {
        open();
        // Once the purifier leaves, the status reads offline, the readings panel hides, and power
        // and speed are disabled; rejoining brings back the starting reading of 35 and the
        // controls.
        purifier.leave();
        await("offline shown", () -> "离线".equals(text(R.id.bind_homepage_right_device_status)));
        await("the offline panel", () -> !shown(R.id.homepage_pm_scale));
        assertFalse(home.findViewById(R.id.bind_homepage_mid_bottombar_power).isEnabled());
        assertFalse(home.findViewById(R.id.bind_homepage_mid_bottombar_speed_layout).isEnabled());

        purifier.rejoin();
        await("running shown", () -> "运行中".equals(text(R.id.bind_homepage_right_device_status)));
        await("the readings again", () -> shown(R.id.homepage_pm_scale) && "35".equals(text(R.id.homepage_pm_scale)));
        assertTrue(home.findViewById(R.id.bind_homepage_mid_bottombar_power).isEnabled());
    }

    @Test
    public void aDragMovesThePanelsAsFarAsTheFinger() {
        open();
        View mid = home.findViewById(R.id.bind_homepage_layout_mid);
        long t = SystemClock.uptimeMillis();
        // Down at x 250 and then moves to 230, 210, 190, 170 and 150; the first 40 px stay under
        // the threshold, so the panel ends 100 - 40 = 60 px left.
        mid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
        for (int n = 1; n <= 5; n++) { // 20 px left each; the panels follow once the finger is 50 px off
            mid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * n, MotionEvent.ACTION_MOVE, 250 - 20 * n, 100, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-60, mid.getLeft());
    }

    @Test
    public void withoutANetworkTheDrawersMallRowSaysSo() {
        open();
        // With no active network, the mall row only opens a notice dialog with a confirm button
        // and starts no screen.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap(R.id.homepage_left_market_rl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前网络不可用，请查看网络连接", ((TextView) dialog.findViewById(R.id.mydialog_bottom_form2_text)).getText().toString());
        assertTrue(dialog.findViewById(R.id.mydialog_bottom_form2_confirm).isShown());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void anAlarmShowsItsSignAndIsListedInTheNotificationCentre() {
        open();
        // Alarm E3 shows the warning sign and the drawer point; the notification centre then lists
        // exactly one row, titled as a device alarm and containing E3.
        purifier.raiseAlarm("E3");
        await("the alarm sign", () -> shown(R.id.bind_homepage_warning));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ldrawer_ms_point).getVisibility());

        tap(R.id.bind_homepage_warning);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationCenterActivity.class.getName(), opened.getComponent().getClassName());
        NotificationCenterActivity centre = Robolectric.buildActivity(NotificationCenterActivity.class, opened).setup().get();
        ListView list = centre.findViewById(R.id.notificationcenterList);
        View row = list.getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("设备报警", ((TextView) row.findViewById(R.id.notification_item_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.notification_item_content)).getText().toString().contains("E3"));

        row.performClick();
        Intent detail = shadowOf(centre).getNextStartedActivity();
        assertEquals(NotificationCenterDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail's extra must equal the first entry of DeviceService's alarm list, which
        // startTheService cleared beforehand.
        assertEquals(DeviceService.alarmArray.get(0), detail.getSerializableExtra("notification_detail"));
    }

    @Test
    public void openingLogsTheGatewayInRemotelyWithTheUsersSession() {
        // The stored token must reach the gateway as the remote session, together with the ip and
        // port from open()'s extras and a list holding only this purifier's MAC.
        SharedPreferencesUtil.savePreference(app, SharedConstant.APP_SP_CONFIGATION_FILE_NAME, SharedConstant.APP_SP_TOKEN, "token-1");
        open();
        await("the remote login", () -> standIns.gateway.remoteSession != null);
        assertEquals("token-1", standIns.gateway.remoteSession);
        assertEquals("127.0.0.1", standIns.gateway.remoteDomain);
        assertEquals(standIns.gateway.getPort(), standIns.gateway.remotePort);
        assertEquals(Collections.singletonList(purifier.mac), standIns.gateway.remoteDevices);
    }

    @Test
    public void unbindingAsksThenTheCloudForgetsThePurifierAndAddingOneBegins() {
        signInWithThePurifier();
        open();
        // Unbinding asks first with the string resource text; confirming closes home, starts the
        // introduction, empties the stored MAC, and makes the cloud's device query answer status
        // 2.
        tap(R.id.bind_homepage_right_unbind_device);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.bind_homepage_right_unbind_device_dialog_txet),
                ((TextView) confirm.findViewById(R.id.mydialog_bottom_form1_text)).getText().toString());
        confirm.findViewById(R.id.mydialog_bottom_form1_confirm).performClick();
        await("the home screen closed", () -> home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BindDeviceIntroduceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", SharedPreferencesUtil.getPreference(app, SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_MAC));
        assertEquals(2, answer(back -> new InformationService().queryMyDevices(app, back)));
    }

    @Test
    public void theAirCleanedSinceBindingIsCounted() throws InterruptedException {
        signInWithThePurifier();
        // A short pause after binding lets time pass before the screen opens; the regex requires a
        // positive whole number with no leading zero, so a count of 0 fails.
        Thread.sleep(50);
        open();
        await("the count", () -> text(R.id.bind_homepage_air_filter_quality).matches("[1-9]\\d*升空气"));
    }

    @Test
    public void theOutdoorDrawerShowsTheWeatherWhereThePhoneIs() {
        // The network provider is enabled before open(); the fix is simulated again on every poll,
        // so it is delivered whenever a listener is registered.
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        open();
        Location qingdao = new Location(LocationManager.NETWORK_PROVIDER);
        qingdao.setLatitude(36.07);
        qingdao.setLongitude(120.38);
        await("the weather", () -> {
            locations.simulateLocation(qingdao);
            return text(R.id.unbind_outside_airscale_city).startsWith("青岛");
        });
        assertEquals("青岛 PM2.5 室外空气指数", text(R.id.unbind_outside_airscale_city));
        assertEquals("42", text(R.id.unbind_outside_airscale_text));
        assertEquals("18℃", text(R.id.unbind_outside_temperature_text));
        assertEquals("晴", text(R.id.unbind_outside_weather_text));
        assertEquals("55 %", text(R.id.unbind_outside_moisture_text));
        // Besides the weather texts, the outdoor panel's background must be the resource chosen
        // for this air index of 42.
        assertEquals(R.drawable.bind_homepage_outside_bg_perfact, drawn(home.findViewById(R.id.content)));
    }
}
