/*
 * Drives LoginActivity under Robolectric against the StandIns rule's cloud and gateway, and checks
 * which screen each login path starts and what it stores. Fixtures set up the cloud first. account
 * registers PHONE with PASSWORD and can activate it with the SMS code the cloud recorded. bind
 * logs in and binds the gateway's first purifier, so it must follow account(true). The static
 * helpers open, type, text, dialogText and started are shared with RegisterActivityTest. Results
 * arrive asynchronously, so tests read them through await with a condition, through dialogs and
 * toasts, or through the next started activity.
 */
package com.galdarix.uhome.purifier;

import static com.galdarix.uhome.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.uhome.StandIns;
import com.galdarix.uhome.device.DeviceService;
import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.infomation.remote.QueryFeedBackInterFace;
import com.galdarix.uhome.purifier.wxapi.WXEntryActivity;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.stubs.gateway.Purifier;
import com.galdarix.uhome.uAnalytics.e.HttpClient2;
import com.galdarix.uhome.usermanagement.AccountService;
import com.galdarix.uhome.usermanagement.UserInfo;

import java.util.HashMap;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher screen and where it leads: logging in with phone and password, the remembered
 * user's auto-login, QQ and WeChat sign-in and the page to reset a password, against the cloud
 * replacement and the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Shared with RegisterActivityTest. PHONE has eleven digits and PASSWORD seven characters,
     * which pass the field checks. wrongEntriesAreShownBesideTheirFields shows that ten digits and
     * a five-character password are refused.
     */
    static final String PHONE = "13912345678", PASSWORD = "secret9";

    /**
     * A new instance is made for each test, and its cloud and gateway fields are what every
     * fixture and assertion here talks to.
     */
    @Rule
    public final StandIns standIns = new StandIns();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() drives the activity through create, start, resume and visible. Any start-up work
     * LoginActivity does, such as the remembered user's auto-login, has therefore begun when this
     * returns.
     */
    static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the dialog on top (CustomDialog's one-button form). */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts, so a dismissed one yields null. The view is
        // looked up by the one-button layout's id, so any dialog without that view also yields
        // null.
        TextView text = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.mydialog_bottom_form2_text) : null;
        return text == null ? null : text.getText().toString();
    }

    /** Waits for the next screen the app starts, and checks that it is the given one. */
    static Intent started(Class<?> screen) {
        // A one-element array lets the lambda store the intent it fetches for use after await
        // returns.
        Intent[] next = new Intent[1];
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the intent it returns. Each call to started therefore
        // consumes one start, and a second started for the same screen needs a second start.
        await(screen.getSimpleName(), () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Compares the full class name from the intent's component. If some other screen was
        // started next, the test fails here instead of skipping ahead to a later start.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** An account on the cloud, registered and maybe activated. */
    private void account(boolean activated) {
        AccountService accounts = new AccountService(app);
        call(cb -> accounts.regAccount(PASSWORD, PHONE, cb));
        if (activated) {
            call(cb -> accounts.verificationAcount(PHONE, standIns.cloud.smsCode(PHONE), cb));
        }
    }

    /** The gateway's purifier bound to the account. */
    private void bind() {
        // Logs in as PHONE before the binding request, so the bind is sent after a successful
        // cloud login for this account.
        UserInfo user = new UserInfo();
        user.userName = PHONE;
        user.passWord = PASSWORD;
        call(cb -> new AccountService(app).manualLogin(user, cb));
        Bundle device = new Bundle();
        // The first purifier's MAC, plus the platform and software version that the bound-login
        // test later expects back in HomePage's extras.
        device.putString("com.galdarix.uhome.device.mac", purifier().mac);
        device.putString("com.galdarix.uhome.device.platform", "UDISCOVERY_UWT");
        device.putString("com.galdarix.uhome.device.softwareversion", "e_2.0.5");
        boolean[] done = new boolean[1];
        new InformationService().sendBindDeviceInfo(app, device, new QueryFeedBackInterFace() {
            // Only serviceStatus is expected to be called. Status 0 is required, and setting done
            // ends the await below.
            @Override
            public void serviceStatusAndData(int status, HashMap<String, String> data) {
            }

            @Override
            public void serviceStatus(int status) {
                assertEquals(0, status);
                done[0] = true;
            }
        });
        await("the purifier bound", () -> done[0]);
    }

    private Purifier purifier() {
        return standIns.gateway.getPurifiers().get(0);
    }

    private static void call(Consumer<AccountService.UserStatusInterface> request) {
        // A boxed Integer, so null means no answer yet. The callback keeps the status code and
        // ignores the data, and any non-zero code fails the test.
        Integer[] status = new Integer[1];
        request.accept((code, data) -> status[0] = code);
        await("the cloud's answer", () -> status[0] != null);
        assertEquals(Integer.valueOf(0), status[0]);
    }

    private LoginActivity logIn(String phone, String password) {
        LoginActivity login = open();
        type(login, R.id.login_edit_account, phone);
        type(login, R.id.login_edit_passwd, password);
        // Clicking the login layout submits both fields and returns at once, so callers learn the
        // outcome through started or await.
        login.findViewById(R.id.login_button_layout).performClick();
        return login;
    }

    @Test
    public void logInWithoutADeviceLandsOnTheUnboundHomeScreen() {
        account(true);
        // Points the analytics client's static url at this test's cloud so the login event reaches
        // events(). The event with type 4 is the one awaited below.
        HttpClient2.url = standIns.cloud.url() + "/uAnalytics/log"; // this test's cloud takes the login event
        LoginActivity login = logIn(PHONE, PASSWORD);
        started(UnbindHomePageActivity.class);
        assertTrue(login.isFinishing());
        // A UserInfo built from the application reads back the stored user, showing that the login
        // was saved.
        assertEquals(PHONE, new UserInfo(app).userName);
        await("the login event", () -> standIns.cloud.events().stream().anyMatch(e -> Long.valueOf(4).equals(e.get("type"))));
    }

    /** A first login on a phone that has not seen the purifier: the service starts before the MAC is known. */
    @Test
    public void logInWithABoundPurifierLandsOnTheHomeScreenWithItsRemoteLoginAndReadings() {
        account(true);
        bind();
        LoginActivity login = open();
        // LoginActivity's setup started DeviceService, but Robolectric does not run started
        // services. The test therefore builds the service from that intent and runs its start
        // command itself.
        Robolectric.buildService(DeviceService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        type(login, R.id.login_edit_account, PHONE);
        type(login, R.id.login_edit_passwd, PASSWORD);
        login.findViewById(R.id.login_button_layout).performClick();
        Intent home = started(HomePage.class);
        Bundle extras = home.getExtras();
        assertTrue(login.isFinishing());
        assertEquals(purifier().mac, extras.getString("com.galdarix.uhome.device.mac"));
        assertEquals("127.0.0.1", extras.getString("com.galdarix.uhome.device.remoteip"));
        assertEquals(String.valueOf(standIns.gateway.getPort()), extras.getString("com.galdarix.uhome.device.remoteport"));
        assertEquals("true", extras.getString("com.galdarix.uhome.device.remotestatus"));
        assertEquals("UDISCOVERY_UWT", extras.getString("com.galdarix.uhome.device.platform"));
        assertEquals("e_2.0.5", extras.getString("com.galdarix.uhome.device.softwareversion"));
        // Besides going into the extras, the MAC is saved in the device preferences file.
        assertEquals(purifier().mac, SharedPreferencesUtil.getPreference(app, SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_MAC));
        HomePage screen = Robolectric.buildActivity(HomePage.class, home).setup().get();
        // The reading view may be absent until HomePage lays it out, so it is checked for null
        // before its text is compared with 35.
        await("the readings", () -> screen.findViewById(R.id.homepage_pm_scale) != null && "35".equals(text(screen, R.id.homepage_pm_scale)));
        assertEquals("运行中", text(screen, R.id.bind_homepage_right_device_status));
    }

    @Test
    public void anUnverifiedAccountIsSentToActivation() {
        account(false);
        LoginActivity login = logIn(PHONE, PASSWORD);
        Intent activation = started(ActiveAccountActivity.class);
        assertFalse(login.isFinishing()); // activation closes it once done
        assertEquals(PHONE, activation.getStringExtra("phone_str"));
        assertEquals(2, activation.getIntExtra("where_to_go", -1)); // then the unbound home screen

        // Once a purifier is bound, activation is told to lead to the home screen (where_to_go 1)
        // and receives the purifier's MAC.
        bind();
        logIn(PHONE, PASSWORD);
        activation = started(ActiveAccountActivity.class);
        assertEquals(1, activation.getIntExtra("where_to_go", -1)); // then the home screen, with:
        assertEquals(purifier().mac, activation.getStringExtra("com.galdarix.uhome.device.mac"));
    }

    @Test
    public void theRememberedUserIsLoggedInOnTheNextStart() {
        account(true);
        logIn(PHONE, PASSWORD);
        started(UnbindHomePageActivity.class);

        // A second LoginActivity with nothing typed. The remembered account fills the field, and
        // the auto-login starts the unbound home screen and finishes this screen.
        LoginActivity next = open();
        assertEquals(PHONE, text(next, R.id.login_edit_account));
        started(UnbindHomePageActivity.class);
        assertTrue(next.isFinishing());
    }

    @Test
    public void withoutRememberMeTheNextStartAsksForThePassword() {
        account(true);
        LoginActivity login = open();
        // Toggles the remember-me option before logging in. The next start below then shows the
        // phone but leaves the password empty.
        login.findViewById(R.id.login_auto_login).performClick();
        type(login, R.id.login_edit_account, PHONE);
        type(login, R.id.login_edit_passwd, PASSWORD);
        login.findViewById(R.id.login_button_layout).performClick();
        started(UnbindHomePageActivity.class);

        LoginActivity next = open();
        assertEquals(PHONE, text(next, R.id.login_edit_account));
        assertEquals("", text(next, R.id.login_edit_passwd));
        // Runs the main looper's pending tasks so a delayed auto-login would have started by now.
        // The null check that follows is therefore meaningful.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wrongEntriesAreShownBesideTheirFields() {
        account(true);
        // A ten-digit phone number fails the length check on the click, before any request is
        // sent.
        LoginActivity login = logIn("1391234567", PASSWORD);
        assertEquals("用户名长度不正确", text(login, R.id.login_account_err_text));
        type(login, R.id.login_edit_account, PHONE);
        type(login, R.id.login_edit_passwd, "12345");
        login.findViewById(R.id.login_button_layout).performClick();
        // After the phone is fixed its error text is cleared, showing that each click checks both
        // fields again.
        assertEquals("", text(login, R.id.login_account_err_text));
        assertEquals("密码长度不正确", text(login, R.id.login_passwd_err_text));

        type(login, R.id.login_edit_passwd, "wrong99");
        login.findViewById(R.id.login_button_layout).performClick();
        // A well-formed but wrong password reaches the cloud. The refusal arrives asynchronously,
        // clears the password field and starts no screen.
        await("the cloud's refusal", () -> text(login, R.id.login_passwd_err_text).equals("用户名密码不匹配"));
        assertEquals("", text(login, R.id.login_edit_passwd));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutANetworkNothingIsSent() {
        LoginActivity login = open();
        // The network is removed after setup, so the check runs when the button is clicked, not
        // when the screen opens.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        type(login, R.id.login_edit_account, PHONE);
        type(login, R.id.login_edit_passwd, PASSWORD);
        login.findViewById(R.id.login_button_layout).performClick();
        assertEquals("当前网络不可用，请查看网络连接", dialogText());
        // The register link is refused as well without a network: no screen starts.
        login.findViewById(R.id.login_reg_layout).performClick();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLostCloudIsReported() {
        // With the cloud stopped, the login request fails; the failure dialog appears and the
        // password field is cleared.
        standIns.cloud.stop();
        LoginActivity login = logIn(PHONE, PASSWORD);
        await("the failure", () -> "网络故障，请查重试".equals(dialogText()));
        assertEquals("", text(login, R.id.login_edit_passwd));
    }

    @Test
    public void qqSignInLogsInOnTheCloudAndLandsOnTheHomeScreen() {
        LoginActivity login = open();
        login.findViewById(R.id.login_qq).performClick();
        started(UnbindHomePageActivity.class);
        assertTrue(login.isFinishing());
        UserInfo user = new UserInfo(app);
        assertEquals("00000000001", user.userName);
        assertTrue(user.nick.startsWith("QQ用户"));
    }

    @Test
    public void qqSignInAfterAnUnverifiedPhoneIsNotSentToActivation() {
        account(false);
        LoginActivity login = logIn(PHONE, PASSWORD);
        // A pending activation from the phone login does not carry over: the QQ login afterwards
        // goes straight to the unbound home screen.
        started(ActiveAccountActivity.class); // the user comes back from it
        login.findViewById(R.id.login_qq).performClick();
        started(UnbindHomePageActivity.class);
    }

    @Test
    public void weChatSignInComesBackThroughWXEntryActivity() {
        LoginActivity login = open();
        login.findViewById(R.id.login_weixin).performClick();
        // WeChat's answer comes back as a start of WXEntryActivity. The test builds that activity
        // from the intent; it shows the cancel toast and finishes.
        Intent answer = started(WXEntryActivity.class);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        boolean handled = false; // by LoginActivity's receiver, which only notes a cancelled sign-in
        // The receiver logs under the WX_Login tag, and any matching message counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WX_Login")) {
            handled |= item.msg.equals("授权取消");
        }
        assertTrue(handled);
        // A cancelled sign-in leaves the login screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgottenPasswordOpensTheResetPage() {
        open().findViewById(R.id.login_forget_password).performClick();
        started(ResetPasswordActivity.class);
    }
}
