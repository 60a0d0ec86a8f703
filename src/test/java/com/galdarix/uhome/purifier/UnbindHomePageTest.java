/*
 * Robolectric tests of UnbindHomePageActivity and the screens it opens, driven by simulated
 * touches, key presses and location fixes while the StandIns rule's cloud answers the app's
 * requests. signIn runs before each test: it stores the login id, enables the network location
 * provider and resets LocationActivity's static fix counter by reflection. Most tests call open,
 * feed events, use await for asynchronous answers, and read views, dialogs, toasts and started
 * intents. backHome plays the lifecycle of returning after another screen covered the home screen.
 * The last two tests call the PM2.5 colour, background and level rules directly.
 */
package com.galdarix.uhome.purifier;

import static com.galdarix.uhome.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.StandIns;
import com.galdarix.uhome.network_nocache.InformationService_base;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen without a purifier and the screens it leads to, as a signed-in user drives them:
 * location fixes through the host's LocationManager, the cloud replacement answering.
 */
@RunWith(RobolectricTestRunner.class)
public class UnbindHomePageTest {
    /**
     * Saved as the login id before each test; the drawer shows it as the customer number until a
     * nickname is stored.
     */
    private static final String PHONE = "13912345678";
    @Rule
    public final StandIns standIns = new StandIns();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so backHome can drive the same activity instance through pause, stop, restart and
     * resume.
     */
    private ActivityController<UnbindHomePageActivity> controller;
    private UnbindHomePageActivity home;

    @Before
    public void signIn() throws Exception {
        SharedPreferencesUtil.savePreference(app, SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_LOGIN_ID, PHONE);
        // Enables the network provider in the LocationManager shadow so that the fixes locate
        // simulates reach the app's listener.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true); // location on
        // LocationActivity counts fixes in a static, which a new process starts at 0
        Field count = LocationActivity.class.getDeclaredField("fixCount");
        // Robolectric runs every test in one process, so without this reset the count would carry
        // over from fixes fed in earlier tests; setInt with a null target writes the static field.
        count.setAccessible(true);
        count.setInt(null, 0);
    }

    private void open() {
        controller = Robolectric.buildActivity(UnbindHomePageActivity.class).setup();
        home = controller.get();
    }

    /** A fix, 5 s after the last one (LocationActivity asks for one each 5 s or 10 m). */
    private void locate(double latitude, double longitude) {
        // Advancing the main looper by 5 s first satisfies the time half of LocationActivity's
        // request, and moves the clocks the fix's timestamps are read from.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // Both timestamps come from the advanced simulated clocks, so each fix is newer than the
        // one before.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Idling delivers the location callback and whatever it queues on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // Returns null instead of throwing when the latest dialog lacks this view, so an await can
        // keep polling while a dialog of another form is showing.
        return view == null ? null : view.getText().toString();
    }

    private void press(int key) {
        // Both halves of the press are sent, as a real key would send them, and idling then runs
        // what the key handling queued.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // The up event comes 50 ms after the down at the same point (1, 1), so the view sees a tap
        // with no movement; uptimeMillis is the time base MotionEvent uses.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        tap(home.findViewById(id));
    }

    private static Intent awaitStarted(Activity screen, Class<?> target) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the array keeps the one that
        // ended the wait for the checks below; an intent for another screen fails the class name
        // assertion.
        await(target.getSimpleName(), () -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(target.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // An intent returned by awaitStarted can be passed here to open the next screen with
        // exactly the extras the previous one set.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The text of the bottom dialog on screen. */
    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog was dismissed, so text left in an old dialog is never taken
        // for the current one.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int drawn(Drawable drawable) {
        // The resource id the shadow recorded when the drawable was loaded, which lets backgrounds
        // and images be compared as R.drawable ids.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private void network(boolean connected) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // false clears the active network; true makes a connected Wi-Fi NetworkInfo the active
        // one.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void wifi(boolean connected) {
        // Changes only the Wi-Fi entry looked up by type, leaving the active network as it was.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Back from a screen the home screen started, which covered it: it restarts. */
    private void backHome() {
        // The home screen is expected to refresh here from the restart path, for example picking
        // up a nickname changed while it was covered.
        controller.pause().stop().restart().resume();
    }

    @Test
    public void showsTheWeatherAndAdviceOfTheLocatedCity() {
        open();
        // The cloud answers this point with the city name checked below.
        locate(39.9, 116.4);
        // The test waits until the advice text is filled before reading every field at once.
        await("the advice", () -> !text(home, R.id.unbind_outside_mid_air_text).isEmpty());
        assertEquals("北京 PM2.5 室外空气指数", text(home, R.id.unbind_outside_airscale_city));
        TextView pm = home.findViewById(R.id.unbind_outside_airscale_text);
        assertEquals("168", pm.getText().toString());
        // 168 lies in the 150–199 band, which the band test below maps to the level 5 colour and
        // the bad background.
        assertEquals(app.getColor(R.color.air_status_level_5), pm.getCurrentTextColor());
        assertEquals("9℃", text(home, R.id.unbind_outside_temperature_text));
        assertEquals("40 %", text(home, R.id.unbind_outside_moisture_text));
        assertEquals("霾", text(home, R.id.unbind_outside_weather_text));
        assertEquals("弱", text(home, R.id.unbind_outside_sun_text));
        assertEquals("较冷", text(home, R.id.unbind_outside_cloth_text));
        assertEquals("不宜", text(home, R.id.unbind_outside_sport_text));
        assertEquals("不宜", text(home, R.id.unbind_outside_car_text));
        assertEquals(R.drawable.unbind_outside_bg_bad_img, drawn(home.findViewById(R.id.unbind_homepage_layout_mid).getBackground()));
        assertEquals("中度污染，减少户外活动", text(home, R.id.unbind_outside_mid_air_text));
        ImageView level = home.findViewById(R.id.unbind_outside_mid_air_img);
        assertEquals(R.drawable.unbind_outside_mid_air_poor_img, drawn(level.getDrawable()));
    }

    @Test
    public void solutionsForTheCitysAirAndTheirDetail() {
        open();
        tap(R.id.unbind_outside_mid_solution);
        // Before any fix there are no solutions, so the tap gives a toast instead of opening the
        // list.
        assertEquals("无法获取解决方案，请稍后再试", ShadowToast.getTextOfLatestToast());
        locate(39.9, 116.4);
        await("the advice", () -> !text(home, R.id.unbind_outside_mid_air_text).isEmpty());
        tap(R.id.unbind_outside_mid_solution);
        // Starting the list from the intent the home screen sent reproduces the navigation with
        // its extras.
        SoluationActivity solutions = start(SoluationActivity.class, awaitStarted(home, SoluationActivity.class));
        assertEquals("解决方案", text(solutions, R.id.title_text));
        ListView list = solutions.findViewById(R.id.soluationList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1.关闭门窗", list.getAdapter().getItem(0));
        assertEquals("2.佩戴口罩", list.getAdapter().getItem(1));
        // Clicking the second entry must start the detail screen with that entry's full text under
        // the solutaionDetail key.
        shadowOf(list).performItemClick(1);
        Intent detail = awaitStarted(solutions, SolutaionDetailActivity.class);
        assertEquals("必须外出时佩戴防护口罩，回家后及时洗脸洗手。", detail.getStringExtra("solutaionDetail"));
    }

    @Test
    public void airKnowledgeListAndAnEntry() {
        open();
        tap(R.id.unbind_outside_mid_aircomm);
        AirCommonActivity knowledge = start(AirCommonActivity.class, awaitStarted(home, AirCommonActivity.class));
        assertEquals("空气常识", text(knowledge, R.id.title_text));
        ListView list = knowledge.findViewById(R.id.aircommonList);
        // Six entries; index 3 is the fourth, whose numbered title and full text are checked.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("4.什么是VOC", list.getAdapter().getItem(3));
        shadowOf(list).performItemClick(3);
        Intent entry = awaitStarted(knowledge, AirCommonIntroduceActivity.class);
        assertEquals("VOC是挥发性有机化合物的简称，常温下容易挥发，如甲醛、苯和二甲苯。", entry.getStringExtra("airCommonContent"));
        // the right panel leads there too
        backHome();
        tap(R.id.unbind_homepage_right_air_comm);
        awaitStarted(home, AirCommonActivity.class);
    }

    @Test
    public void leftDrawerOpensClosesAndLeadsToEachScreen() {
        open();
        View drawer = home.findViewById(R.id.unbind_homepage_layout_left);
        assertEquals(PHONE, text(home, R.id.homepage_left_customer_num));
        // Closed, the drawer's right edge is at x 0, off the left of the screen. Open, its left
        // edge is at 0 and the middle panel moves right by the drawer's width.
        assertEquals(0, drawer.getRight());
        tap(R.id.unbind_outside_iv_set_left);
        assertEquals(0, drawer.getLeft());
        assertEquals(drawer.getWidth(), home.findViewById(R.id.unbind_homepage_layout_mid).getLeft());
        tap(R.id.unbind_outside_iv_set_left);
        assertEquals(0, drawer.getRight());

        int[] rows = { R.id.homepage_left_market_rl, R.id.homepage_left_ms_rl, R.id.homepage_left_info_rl,
                R.id.homepage_left_setting_rl, R.id.homepage_left_feed_rl };
        Class<?>[] screens = { HaierMallActivity.class, NotificationCenterActivity.class, Instructions.class,
                SysSettingActivity.class, FeedBackActivity.class };
        // Each row is tapped with the drawer open, and backHome returns to the home screen before
        // the next row is tried.
        for (int n = 0; n < rows.length; n++) {
            tap(R.id.unbind_outside_iv_set_left);
            tap(rows[n]);
            awaitStarted(home, screens[n]);
            backHome();
        }
        // Tapping the customer number opens the user centre; the nickname is then written as that
        // screen would store it.
        tap(R.id.homepage_left_customer_num);
        awaitStarted(home, UserCenterActivity.class);
        SharedPreferencesUtil.savePreference(app, SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_NICK, "小明"); // as ChangeNickAtivity keeps it
        backHome();
        // After the restart the stored nickname replaces the phone number.
        assertEquals("小明", text(home, R.id.homepage_left_customer_num));
        tap(R.id.homepage_left_home_rl);
        // The home row closes the drawer instead of starting a screen.
        assertEquals(0, drawer.getRight());
    }

    @Test
    public void aDragMovesThePanelsAsFarAsTheFinger() {
        open();
        View mid = home.findViewById(R.id.unbind_homepage_layout_mid);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x 200, then three moves of 20 px each reach x 140: 60 px in all,
        // so the panel's left edge must end at -60.
        mid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int n = 1; n <= 3; n++) { // 20 px left each
            mid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * n, MotionEvent.ACTION_MOVE, 200 - 20 * n, 100, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-60, mid.getLeft());
    }

    @Test
    public void manualShowsElevenPages() {
        Instructions manual = start(Instructions.class, new Intent(app, Instructions.class));
        assertEquals("产品说明书", text(manual, R.id.title_text));
        ViewPager pages = manual.findViewById(R.id.instructions_viewpager);
        assertEquals(11, pages.getAdapter().getCount());
        // Jumps to the eleventh page without animation; the child whose left edge equals the
        // scroll offset is the page on screen.
        pages.setCurrentItem(10, false);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView last = null;
        for (int n = 0; n < pages.getChildCount(); n++) {
            if (pages.getChildAt(n).getLeft() == pages.getScrollX()) {
                last = (ImageView) pages.getChildAt(n);
            }
        }
        assertEquals(R.drawable.instructions_11, drawn(last.getDrawable()));
        manual.findViewById(R.id.title_back).performClick();
        assertTrue(manual.isFinishing());
    }

    @Test
    public void filterInformationDialsAndLeadsToTheMall() {
        FilterIntroduceActivity filter = start(FilterIntroduceActivity.class, null);
        assertEquals("滤网信息", text(filter, R.id.title_text));
        assertEquals(app.getString(R.string.filter_info), text(filter, R.id.filter_introduce_introduce_info));
        // The dial button starts ACTION_DIAL with the number, so the user confirms the call in the
        // dialer.
        filter.findViewById(R.id.filter_introduce_dial).performClick();
        Intent dial = shadowOf(filter).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        network(false);
        // With no network the mall button shows a toast and leaves the screen open; with one it
        // starts the mall and finishes itself.
        filter.findViewById(R.id.filter_introduce_mall).performClick();
        assertEquals("当前网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());
        network(true);
        filter.findViewById(R.id.filter_introduce_mall).performClick();
        awaitStarted(filter, HaierMallActivity.class);
        assertTrue(filter.isFinishing());
    }

    @Test
    public void offersANewerVersionAndHandsItsFileToTheInstaller() {
        // A newer version on the cloud makes the home screen offer the upgrade as it opens and
        // show the dot on the drawer's settings row.
        standIns.cloud.latestVersion = "2";
        open();
        await("the upgrade offer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_bottom_form1_text) != null);
        assertEquals("发现新版本，是否立即更新？", dialogText(R.id.mydialog_bottom_form1_text));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ldrawer_setting_point).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_bottom_form1_confirm).performClick();
        Intent[] started = new Intent[1];
        await("the installer", () -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        Intent install = started[0];
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Only a non-empty file is required here; SysSettingActivityTest checks its bytes.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void backClosesTheDrawerThenTwiceExits() {
        open();
        tap(R.id.unbind_outside_iv_set_left);
        // The first back only closes the open drawer, with no toast; the second warns, and the
        // third finishes the screen.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(0, home.findViewById(R.id.unbind_homepage_layout_left).getRight());
        assertNull(ShadowToast.getLatestToast());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutNetworkItSaysSoAndRetries() {
        network(false);
        open();
        locate(39.9, 116.4);
        // The fix cannot be looked up without network, so the failure dialog shows. Once the
        // network returns, confirming it retries, and the weather arrives.
        assertEquals("网络故障，请查看网络连接", dialogText(R.id.mydialog_bottom_form2_text));
        network(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_bottom_form2_confirm).performClick();
        await("the weather", () -> text(home, R.id.unbind_outside_airscale_city).startsWith("北京"));

        network(false);
        // Drawer rows check the network first, so with none the mall is not started.
        tap(R.id.homepage_left_market_rl);
        assertEquals("当前网络不可用，请查看网络连接", dialogText(R.id.mydialog_bottom_form2_text));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void addsAPurifierOnlyOverWifi() {
        open();
        wifi(false);
        // The bottom bar's text and image and the right panel's device image each start adding a
        // purifier, but only while the Wi-Fi entry is connected.
        tap(R.id.unbind_outside_bottombar_text);
        assertEquals("当前网络不可用，请查看网络连接", dialogText(R.id.mydialog_bottom_form2_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_bottom_form2_confirm).performClick();
        wifi(true);
        tap(R.id.unbind_outside_bottombar_img);
        awaitStarted(home, BindDeviceIntroduceActivity.class);
        backHome();
        tap(R.id.unbind_right_device_img);
        awaitStarted(home, BindDeviceIntroduceActivity.class);
    }

    @Test
    public void cloudOrLocationFailureIsShown() {
        open();
        // A fix at 0, 0 brings the location failure dialog instead of a weather request.
        locate(0, 0);
        assertEquals("定位失败，请检查定位功能是否开启", dialogText(R.id.mydialog_bottom_form2_text));
        // Stopping the cloud before confirming makes the next lookup fail as a network fault.
        standIns.cloud.stop();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_bottom_form2_confirm).performClick();
        for (int n = 1; n <= 4; n++) { // LocationActivity hands on every fourth fix
            // Each fix moves 0.001° north, about 111 m, past the 10 m distance in
            // LocationActivity's request, so each is delivered as a new fix.
            locate(39.9 + n / 1000.0, 116.4);
        }
        await("the failure", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_bottom_form2_text) != null);
        assertEquals("网络故障，请查看网络连接", dialogText(R.id.mydialog_bottom_form2_text));
    }

    @Test
    public void detailsWithoutNetworkOrCloudSaySo() {
        // A single solution whose id, 9, has no detail on the cloud, so the click ends in the
        // no-detail dialog.
        SoluationActivity solutions = start(SoluationActivity.class, new Intent().putExtra("solutionDatas",
                new ArrayList<>(List.of(new HashMap<>(Map.of("solutionId", 9, "content", "未知"))))));
        shadowOf((ListView) solutions.findViewById(R.id.soluationList)).performItemClick(0);
        await("no detail", () -> "该解决方案无详情内容".equals(text(ShadowDialog.getLatestDialog(), R.id.mydialog_bottom_form2_text)));
        // Without network the same click is refused before any request is made.
        network(false);
        shadowOf((ListView) solutions.findViewById(R.id.soluationList)).performItemClick(0);
        assertEquals("当前网络不可用，请查看网络连接", dialogText(R.id.mydialog_bottom_form2_text));

        network(true);
        standIns.cloud.stop();
        // With network but the cloud stopped, the knowledge screen reports the failed request with
        // the same network message.
        AirCommonActivity knowledge = start(AirCommonActivity.class, null);
        shadowOf((ListView) knowledge.findViewById(R.id.aircommonList)).performItemClick(0);
        await("the failure", () -> "当前网络不可用，请查看网络连接".equals(text(ShadowDialog.getLatestDialog(), R.id.mydialog_bottom_form2_text)));
    }

    // ---- the rules the jobs rest on

    @Test
    public void pm25BandsColourTheValueAndPickTheBackground() throws Exception {
        open();
        // changeColor is reached by reflection, while changePMBg is called directly.
        Method colour = UnbindHomePageActivity.class.getDeclaredMethod("changeColor", int.class);
        colour.setAccessible(true);
        TextView pm = home.findViewById(R.id.unbind_outside_airscale_text);
        View mid = home.findViewById(R.id.unbind_homepage_layout_mid);
        // Both ends of each band are tried: 1–49, 50–99, 100–149, 150–199 and 200 up; no band uses
        // the level 2 colour.
        int[] values = { 1, 49, 50, 99, 100, 149, 150, 199, 200, 400 };
        int[] colours = { R.color.air_status_level_1, R.color.air_status_level_1, R.color.air_status_level_3,
                R.color.air_status_level_3, R.color.air_status_level_4, R.color.air_status_level_4,
                R.color.air_status_level_5, R.color.air_status_level_5, R.color.air_status_level_6,
                R.color.air_status_level_6 };
        int[] backgrounds = { R.drawable.unbind_outside_bg_verygood_img, R.drawable.unbind_outside_bg_verygood_img,
                R.drawable.unbind_outside_bg_good_img, R.drawable.unbind_outside_bg_good_img,
                R.drawable.unbind_outside_bg_soso_img, R.drawable.unbind_outside_bg_soso_img,
                R.drawable.unbind_outside_bg_bad_img, R.drawable.unbind_outside_bg_bad_img,
                R.drawable.unbind_outside_bg_verybad_img, R.drawable.unbind_outside_bg_verybad_img };
        for (int n = 0; n < values.length; n++) {
            colour.invoke(home, values[n]);
            home.changePMBg(values[n]);
            assertEquals("colour of " + values[n], app.getColor(colours[n]), pm.getCurrentTextColor());
            assertEquals("background of " + values[n], backgrounds[n], drawn(mid.getBackground()));
        }
        // past the last band the background stays, and no value keeps the colour
        home.changePMBg(250);
        assertEquals(R.drawable.unbind_outside_bg_verybad_img, drawn(mid.getBackground()));
        // 0 falls in no band, so changeColor leaves the level 6 colour set for 400 in place.
        colour.invoke(home, 0);
        assertEquals(app.getColor(R.color.air_status_level_6), pm.getCurrentTextColor());
    }

    @Test
    public void eachAirLevelNamesAnImage() {
        // One value inside each band of the cloud's level answer; the level name returned must
        // name a drawable in this package.
        double[] values = { 10, 60, 120, 180, 300 };
        int[] images = { R.drawable.unbind_outside_mid_air_verygood_img, R.drawable.unbind_outside_mid_air_good_img,
                R.drawable.unbind_outside_mid_air_fair_img, R.drawable.unbind_outside_mid_air_poor_img,
                R.drawable.unbind_outside_mid_air_verypoor_img };
        for (int n = 0; n < values.length; n++) {
            JSONObject[] answer = new JSONObject[1];
            // The status is ignored; the wait is on the result object alone.
            new InformationService_base().toGetSolution(app, values[n], (status, result) -> answer[0] = result);
            await("the level of " + values[n], () -> answer[0] != null);
            // getIdentifier returns 0 for a name with no drawable, which fails against the
            // expected id.
            assertEquals(images[n], app.getResources().getIdentifier(answer[0].optString("level"), "drawable", app.getPackageName()));
        }
    }
}
