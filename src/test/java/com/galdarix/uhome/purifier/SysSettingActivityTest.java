/*
 * Robolectric tests of the settings screen, with the StandIns rule running and reached through its
 * fields or StandIns.await. Each test primes shared preferences or signs in through SignedIn,
 * opens a fresh SysSettingActivity and clicks a row. It then checks the dialog, toast, started
 * activity or stored state that follows. Dialogs are read through ShadowDialog.getLatestDialog and
 * toasts through ShadowToast, and idle runs the work queued on the main looper before results are
 * checked.
 */
package com.galdarix.uhome.purifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.StandIns;
import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.usermanagement.UserInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen: about, the upgrade, following on Weibo and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SysSettingActivityTest {
    /**
     * A JUnit rule, so each test gets a fresh instance; its gateway supplies the purifier the
     * logout test binds.
     */
    @Rule
    public final StandIns standIns = new StandIns();
    /**
     * The same Robolectric application that SignedIn uses, so preferences written through either
     * are the ones the screen reads.
     */
    private final Context app = SignedIn.app();

    private static SysSettingActivity open() {
        return Robolectric.buildActivity(SysSettingActivity.class).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void savePref(String key, String value) {
        SharedPreferencesUtil.savePreference(app, SharedConstant.APP_SP_CONFIGATION_FILE_NAME, key, value);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as work a click handler posts, so the
        // assertions after it see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aboutOpensTheAboutScreen() {
        SysSettingActivity settings = open();
        settings.findViewById(R.id.sys_setting_about).performClick();
        assertEquals(PurifierAboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAnnouncedUpgradeIsDownloadedAndHandedToTheInstaller() throws Exception {
        // what the home screens store when the cloud announces a newer version
        HashMap<String, String> latest = SignedIn.data(r -> new InformationService().gainUpgradeInfo(app, r));
        // Stores the upgrade flag and the address from the cloud's upgrade answer, the two
        // settings the screen reads when it opens and shows the version tip.
        savePref(SharedConstant.APP_SP_UPGRADE, SharedConstant.APP_SP_UPGRADE_NOW);
        savePref(SharedConstant.APP_SP_UPGRADE_URL, latest.get("url"));

        SysSettingActivity settings = open();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.sys_setting_version_tip).getVisibility());
        settings.findViewById(R.id.sys_setting_version).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否立即更新？", text(prompt, R.id.mydialog_bottom_form1_text));
        prompt.findViewById(R.id.mydialog_bottom_form1_confirm).performClick();
        // The download finishes asynchronously, so the test waits until an activity has been
        // started before taking it.
        StandIns.await("the installer", () -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer must get a file identical, byte for byte, to target/resources.ap_, so that
        // is what the announced url has to serve.
        assertArrayEquals(Files.readAllBytes(Paths.get("target/resources.ap_")),
                Files.readAllBytes(Paths.get(install.getData().getPath())));
    }

    @Test
    public void followingOnWeiboSignsInThenFollows() {
        SysSettingActivity settings = open();
        settings.findViewById(R.id.sys_setting_focus).performClick();
        // The sign-in and follow results come back through the main looper, so it is idled before
        // the toast is read.
        idle();
        assertEquals("新浪第三方关注成功", ShadowToast.getTextOfLatestToast());
        // A valid token in AccessTokenKeeper shows that the sign-in step stored its result before
        // the follow.
        assertTrue(AccessTokenKeeper.readAccessToken(app).isSessionValid());
    }

    /**
     * Shared by both logout tests: it clicks logout, checks the confirmation text and confirms,
     * then idles so that the work the confirm queued has run before the caller checks anything.
     */
    private static void logOut(SysSettingActivity settings) {
        settings.findViewById(R.id.sys_setting_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录", text(confirm, R.id.mydialog_bottom_form1_text));
        confirm.findViewById(R.id.mydialog_bottom_form1_confirm).performClick();
        idle();
    }

    @Test
    public void logoutForgetsTheUserClosesTheHomeScreenAndGoesToLogin() {
        // A real registration, login and bind, so the logout has a user and a device to forget.
        SignedIn.user("13912345678");
        SignedIn.bind(standIns.gateway.getPurifiers().get(0).mac);
        // The home screen is opened first so the test can check that logout finishes it as well as
        // the settings screen.
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        SysSettingActivity settings = open();
        logOut(settings);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
        // A fresh UserInfo reads back what was saved: the password emptied and auto-login set to
        // "0".
        UserInfo user = new UserInfo(app);
        assertEquals("", user.passWord);
        assertEquals("0", user.isAuto);
    }

    @Test
    public void aWeiboUsersLogoutEndsTheWeiboSessionToo() {
        UserInfo weiboUser = new UserInfo(app);
        weiboUser.userName = "00000000000"; // the name LoginActivity gives a Weibo user
        weiboUser.saveInfo();
        // A token that expires one minute (60000 ms) from now, so it is still valid until the
        // logout ends it.
        AccessTokenKeeper.writeAccessToken(app, new Oauth2AccessToken("token", "5000000001", System.currentTimeMillis() + 60000));
        logOut(open());
        assertFalse(AccessTokenKeeper.readAccessToken(app).isSessionValid());
    }

    @Test
    public void rowsShowWhatTheUserHas() {
        // With the no-upgrade flag and nothing else stored, the three rows are hidden, the tip is
        // invisible and the version row cannot be clicked.
        savePref(SharedConstant.APP_SP_UPGRADE, SharedConstant.APP_SP_NO_UPGRADE);
        SysSettingActivity settings = open();
        for (int row : new int[] { R.id.sys_setting_up_mg, R.id.sys_setting_account, R.id.sys_setting_device_mg }) {
            assertEquals(View.GONE, settings.findViewById(row).getVisibility());
        }
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.sys_setting_version_tip).getVisibility());
        assertFalse(settings.findViewById(R.id.sys_setting_version).isEnabled());

        // an upgrade flag with no address to fetch it from
        savePref(SharedConstant.APP_SP_UPGRADE, SharedConstant.APP_SP_UPGRADE_NOW);
        // A fresh screen reads the new flag. With no url stored, the click gets a toast instead of
        // a download.
        settings = open();
        settings.findViewById(R.id.sys_setting_version).performClick();
        assertEquals("没有可用更新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutANetworkTheRowsThatNeedOneSaySo() {
        // A stored device MAC is set before opening so the account row takes its device path; that
        // path still needs the network, which is not connected here.
        SharedPreferencesUtil.savePreference(app, SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_MAC, "A0B1C2D3E4F5");
        SysSettingActivity settings = open();
        settings.findViewById(R.id.sys_setting_account).performClick(); // Wi-Fi is off
        assertEquals("网络不可用，请检查网络", text(ShadowDialog.getLatestDialog(), R.id.mydialog_bottom_form2_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_bottom_form2_confirm).performClick();

        // Clearing the active network makes the follow row refuse before signing in, so no token
        // is stored; its message differs from the account row's by one comma.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        settings.findViewById(R.id.sys_setting_focus).performClick();
        assertEquals("网络不可用,请检查网络", text(ShadowDialog.getLatestDialog(), R.id.mydialog_bottom_form2_text));
        assertFalse(AccessTokenKeeper.readAccessToken(app).isSessionValid());
    }
}
