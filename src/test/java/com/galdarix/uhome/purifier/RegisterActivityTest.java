/*
 * Covers registration from the login screen, the agreement page and SMS activation, against the
 * StandIns cloud, reusing LoginActivityTest's phone, password and view helpers. Most tests first
 * register PHONE through RegisterActivity, because activation and the taken-number check need a
 * registered account. They then open ActiveAccountActivity with a where_to_go extra that picks the
 * screen activation ends on. The tests use 0, 1 and 2, which lead to LoginActivity, HomePage and
 * UnbindHomePageActivity respectively. Outcomes are read from dialogs, toasts and started intents,
 * waiting through await where the cloud answers asynchronously.
 */
package com.galdarix.uhome.purifier;

import static com.galdarix.uhome.purifier.LoginActivityTest.PASSWORD;
import static com.galdarix.uhome.purifier.LoginActivityTest.PHONE;
import static com.galdarix.uhome.purifier.LoginActivityTest.dialogText;
import static com.galdarix.uhome.purifier.LoginActivityTest.started;
import static com.galdarix.uhome.purifier.LoginActivityTest.text;
import static com.galdarix.uhome.purifier.LoginActivityTest.type;
import static com.galdarix.uhome.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.StandIns;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering from the login screen, the agreement, and activating the account with its SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * A null intent opens the screen without extras, which is how the register tests start
     * RegisterActivity directly.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Fills the phone, password and confirmation fields and presses next. The checks run on the
     * click, so callers then read the error labels or wait for a dialog.
     */
    private static void fill(RegisterActivity register, String phone, String password, String confirm) {
        type(register, R.id.register_shoujihaoma, phone);
        type(register, R.id.register_mima, password);
        type(register, R.id.register_querenmima, confirm);
        register.findViewById(R.id.register_xiayibu).performClick();
    }

    /**
     * Presses the one-button dialog's confirm button. After registration, this is what starts
     * activation.
     */
    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_bottom_form2_confirm).performClick();
    }

    /**
     * Opens activation for PHONE. whereToGo selects the screen reached once activation succeeds.
     */
    private static ActiveAccountActivity activation(int whereToGo) {
        Intent intent = new Intent().putExtra("phone_str", PHONE).putExtra("where_to_go", whereToGo);
        return open(ActiveAccountActivity.class, intent);
    }

    @Test
    public void registerAgreeAndActivateWithTheTextedCode() {
        // Registration starts from the login screen's register link, and started hands back the
        // intent used to build RegisterActivity.
        LoginActivityTest.open().findViewById(R.id.login_reg_layout).performClick();
        RegisterActivity register = open(RegisterActivity.class, started(RegisterActivity.class));
        assertEquals("账号注册", text(register, R.id.title_text));
        CheckBox agree = register.findViewById(R.id.activeaccount_checkboxid);
        // The click leaves the agreement box unchecked, and with it unchecked the next button is
        // disabled.
        agree.performClick();
        assertFalse(register.findViewById(R.id.register_xiayibu).isEnabled());

        register.findViewById(R.id.activeaccount_yonghuxieyi).performClick();
        started(AgreementActivity.class);
        // The for-result record carries the request code that receiveResult needs to route the
        // agreement's answer back to RegisterActivity.
        ShadowActivity.IntentForResult read = shadowOf(register).getNextStartedActivityForResult();
        AgreementActivity agreement = open(AgreementActivity.class, read.intent);
        assertEquals("用户使用协议", text(agreement, R.id.title_text));
        agreement.findViewById(R.id.agreement_tongyi).performClick();
        assertTrue(agreement.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());
        // The two activities are built separately, so the agreement's result is handed to
        // RegisterActivity by hand. Accepting the agreement checks the box and re-enables next.
        shadowOf(register).receiveResult(read.intent, Activity.RESULT_OK, shadowOf(agreement).getResultIntent());
        assertTrue(agree.isChecked());
        assertTrue(register.findViewById(R.id.register_xiayibu).isEnabled());

        fill(register, PHONE, PASSWORD, PASSWORD);
        await("registration", () -> ("你的手机：" + PHONE + "\n将收到短信验证，请注意查收！").equals(dialogText()));
        confirmDialog();
        Intent next = started(ActiveAccountActivity.class);
        // Idling the looper first means a second, delayed start of activation would be recorded
        // before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(register).getNextStartedActivity()); // opened once
        assertTrue(register.isFinishing());
        assertEquals(PHONE, next.getStringExtra("phone_str"));
        // Registration opens activation with where_to_go 0, which is why it ends on the login
        // screen below.
        assertEquals(0, next.getIntExtra("where_to_go", -1));

        ActiveAccountActivity active = open(ActiveAccountActivity.class, next);
        assertFalse(active.findViewById(R.id.activeaccount_daojishi).isEnabled()); // the countdown runs
        type(active, R.id.activeaccount_yanzhengma, standIns.cloud.smsCode(PHONE));
        active.findViewById(R.id.activeaccount_wanchengbutton).performClick();
        await("activation", () -> "激活成功".equals(ShadowToast.getTextOfLatestToast()));
        // With where_to_go 0, activation starts LoginActivity and finishes itself.
        LoginActivity login = open(LoginActivity.class, started(LoginActivity.class));
        assertTrue(active.isFinishing());

        type(login, R.id.login_edit_account, PHONE);
        type(login, R.id.login_edit_passwd, PASSWORD);
        login.findViewById(R.id.login_button_layout).performClick();
        started(UnbindHomePageActivity.class); // activated: not sent to activation again
    }

    @Test
    public void theNumberAndPasswordsAreCheckedBeforeSending() {
        RegisterActivity register = open(RegisterActivity.class, null);
        // This number has eleven digits but starts with 2 and is still refused, so the phone check
        // is more than a length test.
        fill(register, "23912345678", PASSWORD, PASSWORD);
        assertEquals("请输入正确的手机号", text(register, R.id.register_username_error_label));
        fill(register, PHONE, "12345", "12345");
        assertEquals("请输入正确密码", text(register, R.id.register_password_error_label));
        fill(register, PHONE, PASSWORD, "secret8");
        assertEquals("两次密码不匹配", text(register, R.id.register_com_password_error_label));
        // Two spaces count as an empty confirmation rather than a mismatch.
        fill(register, PHONE, PASSWORD, "  ");
        assertEquals("请输入确认密码", text(register, R.id.register_com_password_error_label));
        // No dialog appeared, meaning none of these attempts was sent to the cloud.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTakenNumberOffersToLogIn() {
        RegisterActivity first = open(RegisterActivity.class, null);
        fill(first, PHONE, PASSWORD, PASSWORD);
        // The first registration must complete on the cloud before the second one tries the same
        // number.
        await("registration", () -> dialogText() != null);

        RegisterActivity again = open(RegisterActivity.class, null);
        fill(again, PHONE, "other99", "other99");
        // The refusal uses the two-button dialog, so its text is found by the form1 ids rather
        // than through dialogText.
        await("the refusal", () -> ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_bottom_form1_text) != null);
        assertEquals("该手机号已经注册，是否登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_bottom_form1_text)).getText().toString());
        // Choosing to log in closes the register screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_bottom_form1_confirm).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void answersToTurnedScreensDoNotCrashThem() {
        ActivityController<RegisterActivity> turned = Robolectric.buildActivity(RegisterActivity.class).setup();
        fill(turned.get(), PHONE, PASSWORD, PASSWORD);
        turned.pause().stop().destroy(); // before the cloud's answer, which is dropped
        // The cloud still registers the number, shown by its SMS code becoming available.
        await("registration", () -> standIns.cloud.smsCode(PHONE) != null);
        // A fresh register screen then receives the duplicate refusal, and the destroyed screen's
        // dropped answer causes no crash.
        fill(open(RegisterActivity.class, null), PHONE, PASSWORD, PASSWORD);
        await("the refusal", () -> ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_bottom_form1_text) != null);

        Intent intent = new Intent().putExtra("phone_str", PHONE).putExtra("where_to_go", 2);
        ActivityController<ActiveAccountActivity> active = Robolectric.buildActivity(ActiveAccountActivity.class, intent).setup();
        type(active.get(), R.id.activeaccount_yanzhengma, standIns.cloud.smsCode(PHONE));
        active.get().findViewById(R.id.activeaccount_wanchengbutton).performClick();
        // The screen is destroyed right after the click, yet activation completes and starts the
        // unbound home screen for where_to_go 2.
        active.pause().stop().destroy();
        started(UnbindHomePageActivity.class); // activated all the same
    }

    @Test
    public void theCodeIsResentAfterTheCountdown() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, null);
        fill(register, PHONE, PASSWORD, PASSWORD);
        await("registration", () -> dialogText() != null);
        String first = standIns.cloud.smsCode(PHONE);

        ActiveAccountActivity active = activation(0);
        // The private timeint field is read through reflection. Setting it to 1 once the label
        // shows 59 lets the countdown end without waiting out the full minute, as the awaits below
        // confirm.
        Field left = ActiveAccountActivity.class.getDeclaredField("timeint");
        left.setAccessible(true);
        await("the countdown", () -> text(active, R.id.activeaccount_daojishi).endsWith("59\""));
        left.setInt(active, 1); // the last second of the minute
        await("the end of the countdown", () -> active.findViewById(R.id.activeaccount_daojishi).isEnabled());
        assertEquals("获取验证码", text(active, R.id.activeaccount_daojishi));

        // The re-enabled button requests a new code. The cloud issues a different one, the button
        // is disabled again, and the new code activates.
        active.findViewById(R.id.activeaccount_daojishi).performClick();
        await("the new code", () -> ("验证码已发送到" + PHONE + "，请查看手机").equals(dialogText()));
        assertFalse(active.findViewById(R.id.activeaccount_daojishi).isEnabled());
        String second = standIns.cloud.smsCode(PHONE);
        assertFalse(first.equals(second));
        confirmDialog();
        type(active, R.id.activeaccount_yanzhengma, second);
        active.findViewById(R.id.activeaccount_wanchengbutton).performClick();
        await("activation", () -> "激活成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWrongOrShortCodeDoesNotActivate() {
        RegisterActivity register = open(RegisterActivity.class, null);
        fill(register, PHONE, PASSWORD, PASSWORD);
        await("registration", () -> dialogText() != null);
        ActiveAccountActivity active = activation(2);
        // Unlike where_to_go 0, opening with 2 leaves the code button enabled, so no countdown is
        // running.
        assertTrue(active.findViewById(R.id.activeaccount_daojishi).isEnabled());
        active.findViewById(R.id.activeaccount_wanchengbutton).performClick();
        // An empty code and then a five-digit code are refused on the click, with no cloud
        // request.
        assertEquals("请输入验证码", dialogText());
        type(active, R.id.activeaccount_yanzhengma, "12345");
        active.findViewById(R.id.activeaccount_wanchengbutton).performClick();
        assertEquals("您输入的验证码不正确", dialogText());
        String code = standIns.cloud.smsCode(PHONE);
        // A six-digit code chosen to differ from the real one reaches the cloud and is refused,
        // leaving activation open.
        type(active, R.id.activeaccount_yanzhengma, code.equals("000000") ? "111111" : "000000");
        active.findViewById(R.id.activeaccount_wanchengbutton).performClick();
        await("the refusal", () -> "激活失败，请重新激活".equals(dialogText()));
        assertFalse(active.isFinishing());
    }

    @Test
    public void anActivatedAccountGoesOnToItsHomeScreen() {
        RegisterActivity register = open(RegisterActivity.class, null);
        fill(register, PHONE, PASSWORD, PASSWORD);
        await("registration", () -> dialogText() != null);
        // A login screen is opened first so that its closing after activation can be checked.
        LoginActivity login = LoginActivityTest.open();
        // where_to_go 1 with a MAC sends activation on to HomePage, and the MAC is passed along in
        // the extras.
        Intent intent = new Intent().putExtra("phone_str", PHONE).putExtra("where_to_go", 1)
                .putExtra("com.galdarix.uhome.device.mac", "A0B1C2D3E4F5");
        ActiveAccountActivity active = open(ActiveAccountActivity.class, intent);
        type(active, R.id.activeaccount_yanzhengma, standIns.cloud.smsCode(PHONE));
        active.findViewById(R.id.activeaccount_wanchengbutton).performClick();
        Bundle extras = started(HomePage.class).getExtras();
        assertEquals("A0B1C2D3E4F5", extras.getString("com.galdarix.uhome.device.mac"));
        assertTrue(login.isFinishing()); // closed through MyApplication
        assertTrue(active.isFinishing());
    }
}
