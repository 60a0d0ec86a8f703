/*
 * Covers sharing the purifier. AccountManagementGuideActivity waits for a confirmation from the
 * purifier, then opens AccountManagementActivity, which lists the purifier's other users from the
 * cloud and removes them. share builds the state the sharing tests need: OTHER binds the purifier,
 * ME signs in, the service starts against the StandIns gateway, and ME adds the purifier through
 * SelectWifiActivity and AddDeviceCountingActivityNew. othersOnTheCloud asks the cloud directly,
 * so a removal is checked beyond the screen. The remaining tests make the cloud slow or stopped to
 * check the progress dialog and the failure toasts.
 */
package com.galdarix.uhome.purifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.StandIns;
import com.galdarix.uhome.device.DeviceAccountInfo;
import com.galdarix.uhome.device.DeviceHelper;
import com.galdarix.uhome.device.DeviceService;
import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.network_adapter.HaiErAirCloudClient;
import com.galdarix.uhome.stubs.gateway.Purifier;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sharing the purifier: the guide waits until the user proves to be at the purifier (it confirms
 * through the gateway), then the other users are listed and can be removed.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSharingTest {
    /**
     * ME is the phone's user; OTHER is the user who bound the purifier first.
     */
    private static final String ME = "13900000001", OTHER = "13900000002";
    @Rule
    public final StandIns standIns = new StandIns();

    /** Both users share the purifier: OTHER bound it, then ME, the phone's user, sets it up with the add-device screens. */
    private Purifier share() {
        Purifier purifier = standIns.gateway.getPurifiers().get(0);
        SignedIn.user(OTHER);
        SignedIn.bind(purifier.mac);
        SignedIn.user(ME);
        purifier.leave(); // put into set-up at the purifier
        Application app = (Application) SignedIn.app();
        new DeviceHelper(app).inituSDKDevice();
        // Robolectric only records the service intent that inituSDKDevice sends, so the service is
        // run from it by hand.
        Robolectric.buildService(DeviceService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The add-device screens below need the SDK to list the gateway's purifier first.
        StandIns.await("the gateway's purifier", () -> !uSDKDeviceManager.getSingleInstance().getDeviceList().isEmpty());
        AddDeviceTest.wifi(true);
        SelectWifiActivity select = Robolectric.buildActivity(SelectWifiActivity.class).setup().get();
        ((EditText) select.findViewById(R.id.selectwifi_pwd)).setText(StandIns.WIFI_PASSWORD);
        select.findViewById(R.id.selectwifi_connect).performClick();
        // The counting screen is built from the intent the select screen started, so it gets
        // whatever the select screen passed on.
        AddDeviceCountingActivityNew counting = Robolectric.buildActivity(AddDeviceCountingActivityNew.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        // Adding is complete once the counting screen starts its next screen.
        StandIns.await("the home screen", () -> shadowOf(counting).getNextStartedActivity() != null);
        return purifier;
    }

    /** The other users of the purifier, as the cloud now has them. */
    private static ArrayList<DeviceAccountInfo> othersOnTheCloud(String mac) {
        AtomicReference<ArrayList<DeviceAccountInfo>> users = new AtomicReference<>();
        // The status is ignored; only the returned list is awaited.
        new InformationService().queryDeviceUsers(SignedIn.app(), mac, (status, list) -> users.set(list));
        StandIns.await("the device's users", () -> users.get() != null);
        return users.get();
    }

    private static AccountManagementActivity openList(Intent intent) {
        AccountManagementActivity list = Robolectric.buildActivity(AccountManagementActivity.class, intent).setup().get();
        // Waits for child rows, not just an adapter count, because the tests click views inside a
        // row.
        StandIns.await("the other users", () -> ((ListView) list.findViewById(R.id.accountmanagement_list)).getChildCount() > 0);
        return list;
    }

    @Test
    public void confirmedAtThePurifierTheOtherUsersAreListedAndOneIsRemoved() {
        Purifier purifier = share();
        AccountManagementGuideActivity guide = Robolectric.buildActivity(AccountManagementGuideActivity.class).setup().get();
        // Retry stays disabled while the wait is running.
        assertFalse(guide.findViewById(R.id.accountmanagement_guide_retry).isEnabled());

        purifier.setReading("6210ZV", "321001"); // the user clears the filter information at the purifier
        StandIns.await("the list of users", () -> shadowOf(guide).peekNextStartedActivity() != null);
        // The guide finishes once it hands over to the list.
        assertTrue(guide.isFinishing());
        AccountManagementActivity list = openList(shadowOf(guide).getNextStartedActivity());
        assertEquals(ME, ((TextView) list.findViewById(R.id.accountmanagement_mine_text)).getText().toString());
        ListView users = list.findViewById(R.id.accountmanagement_list);
        // The list holds only the other users; ME is shown in its own text view.
        assertEquals(1, users.getAdapter().getCount());
        assertEquals(OTHER, ((TextView) users.getChildAt(0).findViewById(R.id.accountitem_name)).getText().toString());

        users.getChildAt(0).findViewById(R.id.accountitem_delete).performClick();
        // A removal must change both the screen and the cloud, which is checked directly
        // afterwards.
        StandIns.await("the user removed", () -> users.getAdapter().getCount() == 0);
        assertTrue(othersOnTheCloud(purifier.mac).isEmpty());
    }

    @Test
    public void unconfirmedTheWaitRunsOutAndMayBeRetried() {
        // The activity is only created, so the countdown has not started and its length can still
        // be shortened.
        ActivityController<AccountManagementGuideActivity> controller = Robolectric.buildActivity(AccountManagementGuideActivity.class).create();
        AccountManagementGuideActivity guide = controller.get();
        TextView counting = guide.findViewById(R.id.accountmanagement_guide_counting_text);
        assertEquals("40秒", counting.getText().toString());
        // Create has already shown 40 seconds. countingMax set to 1 makes the wait run out in
        // about a second.
        ReflectionHelpers.setField(guide, "countingMax", 1); // a second instead of 40
        controller.start().resume().visible();
        Button retry = guide.findViewById(R.id.accountmanagement_guide_retry);
        StandIns.await("the wait to run out", retry::isEnabled);
        assertEquals("验证失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("0秒", counting.getText().toString());

        // Retry starts the wait again and disables the button until it runs out, while the guide
        // stays open.
        retry.performClick();
        assertFalse(retry.isEnabled());
        StandIns.await("the second wait to run out", retry::isEnabled);
        assertFalse(guide.isFinishing());
    }

    @Test
    public void aListLeftBeforeItComesTakesItsProgressAlong() throws Exception {
        SignedIn.user(ME);
        // The socket is never accepted, so the list request gets no answer while the screen is
        // open.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { // the cloud yet to answer
            HaiErAirCloudClient.setBaseUrl("http://127.0.0.1:" + slow.getLocalPort());
            ActivityController<AccountManagementActivity> screen = Robolectric.buildActivity(AccountManagementActivity.class).setup();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // Destroying the screen during the request must dismiss its progress dialog.
            screen.pause().stop().destroy(); // turned or closed while the list is asked for
            assertFalse(progress.isShowing());
        }
        // Once the socket closes, the request fails, and its failure toast still appears after the
        // screen is gone.
        StandIns.await("the answer", () -> "获取用户列表失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listOrRemovalFailingSaysSo() {
        share();
        // null means no intent from the guide; the screen still lists the shared user.
        AccountManagementActivity list = openList(null);
        ListView users = list.findViewById(R.id.accountmanagement_list);
        // With the cloud stopped, both the removal and a fresh listing fail.
        standIns.cloud.stop();
        users.getChildAt(0).findViewById(R.id.accountitem_delete).performClick();
        StandIns.await("the failure", () -> "删除用户失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The row stays when the removal fails.
        assertEquals(1, users.getAdapter().getCount());

        Robolectric.buildActivity(AccountManagementActivity.class).setup();
        StandIns.await("the failure", () -> "获取用户列表失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
