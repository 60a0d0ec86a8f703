package com.galdarix.uhome.purifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.StandIns;
import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Device management from the settings: renaming the purifier and setting its city, both on the cloud. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Before
    public void bindThePurifier() {
        SignedIn.user("13912345678");
        SignedIn.bind(standIns.gateway.getPurifiers().get(0).mac);
    }

    /**
     * Writes one key of the device preference file; the tests use it to set up the stored place,
     * city or MAC before a screen opens.
     */
    private static void saveDevPref(String key, String value) {
        SharedPreferencesUtil.savePreference(SignedIn.app(), SharedConstant.DEV_SP_FILE_NAME, key, value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens device management from the settings, once the city of the stored place is known. */
    private static DeviceManagementActivity openFromSettings() {
        SysSettingActivity settings = Robolectric.buildActivity(SysSettingActivity.class).setup().get();
        settings.findViewById(R.id.sys_setting_device_mg).performClick();
        // The settings click waits for a lookup before it starts management, so the Intent is only
        // peeked until it appears and is consumed afterwards.
        StandIns.await("device management", () -> shadowOf(settings).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(DeviceManagementActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** Starts the screen that the row opens for a result, and hands its result back. */
    private static <T extends Activity> T openForResult(Activity from, int row, Class<T> screen) {
        from.findViewById(row).performClick();
        // peekNextStartedActivity leaves the Intent queued so that handBack can consume it as the
        // request.
        return Robolectric.buildActivity(screen, shadowOf(from).peekNextStartedActivity()).setup().get();
    }

    private static void handBack(Activity from, Activity screen) {
        // The child finishes once its result is set; receiveResult then passes the original
        // request Intent, the child's result code and its result Intent back to the parent.
        StandIns.await("the result", screen::isFinishing);
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** The text of the notice on screen, or null. */
    private static String notice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog, or a dialog without the form2 text view, gives null, so the await loops keep
        // polling.
        TextView text = dialog == null ? null : dialog.findViewById(R.id.mydialog_bottom_form2_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void theRenamedAndPlacedPurifierIsKeptOnTheCloud() {
        // the place LoginActivity stored from the cloud's device list: the bound city's
        saveDevPref(SharedConstant.DEV_SP_LATITUDE, "36.07");
        saveDevPref(SharedConstant.DEV_SP_LONGITUDE, "120.38");
        DeviceManagementActivity management = openFromSettings();
        assertEquals("我的空气净化器", text(management, R.id.device_mg_tv_name));
        // The screen shows the stored coordinates as this district name.
        assertEquals("青岛市南区", text(management, R.id.device_mg_tv_city));

        DeviceNameActivity rename = openForResult(management, R.id.device_mg_edit_layout, DeviceNameActivity.class);
        assertEquals("我的空气净化器", text(rename, R.id.dev_mg_name_edit));
        ((EditText) rename.findViewById(R.id.dev_mg_name_edit)).setText("卧室净化器");
        // OK finishes the rename screen with a result; once handBack delivers it, management shows
        // the new name.
        rename.findViewById(R.id.dev_mg_ok_button_layout).performClick();
        handBack(management, rename);
        assertEquals("卧室净化器", text(management, R.id.device_mg_tv_name));

        DeviceLocationActivity cities = openForResult(management, R.id.device_mg_location_layout, DeviceLocationActivity.class);
        ListView list = cities.findViewById(R.id.device_location_city_lv);
        // Picking the first city, Beijing, stores that city's coordinates; the cloud check below
        // expects 39.93 and 116.41.
        TextView first = list.getChildAt(0).findViewById(R.id.title);
        assertEquals("北京", first.getText().toString());
        first.performClick();
        handBack(management, cities);
        assertEquals("北京", text(management, R.id.device_mg_tv_city));

        // Reading the device list from the cloud confirms that both changes reached it, not only
        // the screen.
        HashMap<String, String> device = SignedIn.data(r -> new InformationService().queryMyDevices(SignedIn.app(), r));
        assertEquals("卧室净化器", device.get("name"));
        assertEquals("39.93", device.get("latitude"));
        assertEquals("116.41", device.get("longitude"));
    }

    @Test
    public void withNoPlaceStoredNoCityIsShown() {
        // Only a city name is stored, with no latitude or longitude, and the city field stays
        // empty.
        saveDevPref(SharedConstant.DEV_SP_CITY, "青岛");
        assertEquals("", text(openFromSettings(), R.id.device_mg_tv_city));
    }

    @Test
    public void aNameIsNeededAndOneTheCloudRefusesIsNotKept() {
        // Opened directly, without the settings lookup, since only the rename screen is under
        // test.
        DeviceManagementActivity management = Robolectric.buildActivity(DeviceManagementActivity.class).setup().get();
        DeviceNameActivity rename = openForResult(management, R.id.device_mg_edit_layout, DeviceNameActivity.class);
        EditText name = rename.findViewById(R.id.dev_mg_name_edit);
        name.setText("");
        // An empty name neither opens a dialog nor finishes the screen.
        rename.findViewById(R.id.dev_mg_ok_button_layout).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(rename.isFinishing());

        saveDevPref(SharedConstant.DEV_SP_MAC, "A0B1C2D3E4F5"); // not this user's purifier
        name.setText("卧室净化器");
        rename.findViewById(R.id.dev_mg_ok_button_layout).performClick();
        // The cloud refuses a MAC that is not bound to this user; the notice appears and the
        // stored name keeps its earlier value.
        StandIns.await("the refusal", () -> notice() != null);
        assertEquals("修改失败,请重试", notice());
        assertEquals("我的空气净化器", SharedPreferencesUtil.getPreference(SignedIn.app(), SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_NAME));

        rename.findViewById(R.id.title_back).performClick(); // back with the name it came with
        assertEquals("我的空气净化器", shadowOf(rename).getResultIntent().getStringExtra("dev_name"));
    }

    @Test
    public void withTheCloudDownNeitherLookupNorCityChangeGoesThrough() {
        saveDevPref(SharedConstant.DEV_SP_LATITUDE, "36.07");
        saveDevPref(SharedConstant.DEV_SP_LONGITUDE, "120.38");
        // With the cloud stopped, the lookup behind the settings row fails with a notice, and
        // management never starts.
        standIns.cloud.stop();
        SysSettingActivity settings = Robolectric.buildActivity(SysSettingActivity.class).setup().get();
        settings.findViewById(R.id.sys_setting_device_mg).performClick();
        StandIns.await("the lookup's failure", () -> notice() != null);
        assertEquals("网络故障,请重试", notice());
        assertNull(shadowOf(settings).getNextStartedActivity());

        // The city list still shows offline, but the choice is sent to the cloud; it fails and the
        // screen stays open.
        DeviceLocationActivity cities = Robolectric.buildActivity(DeviceLocationActivity.class).setup().get();
        ListView list = cities.findViewById(R.id.device_location_city_lv);
        list.getChildAt(0).findViewById(R.id.title).performClick();
        StandIns.await("the change's failure", () -> "网络故障,请检查网络".equals(notice()));
        assertFalse(cities.isFinishing());
        // Dismissing the notice first means any dialog showing later could only come from a
        // repeated request.
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_bottom_form2_confirm).performClick();
        list.scrollListBy(list.getHeight()); // the chosen row scrolled away and back: no new request
        list.scrollListBy(-list.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        // After the rows are rebound, row 0 still reads its city and the latest dialog stays
        // dismissed.
        assertEquals("北京", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
