/*
 * Robolectric tests of UserInfo. checkValuable checks the account, password, confirmation and
 * activation code in turn and returns the first error code. The UserInfo(Context) constructor
 * reads the login id, password and auto-login flag from the user preferences file and blanks any
 * that are malformed, and saveInfo writes them back.
 */
package com.galdarix.uhome.usermanagement;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The checks on what a user types and on the user the app remembers. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void entriesAreCheckedInTurn() {
        // A 10-digit account fails on length before the password is looked at.
        assertEquals(UserConstant.ERR_ACCOUNT_LEN, UserInfo.checkValuable("1391234567", "secret9", null, null));
        assertEquals(UserConstant.ERR_ACCOUNT_LEN, UserInfo.checkValuable("", "", null, null));
        // Five password characters fail and six pass.
        assertEquals(UserConstant.ERR_PWD_LEN, UserInfo.checkValuable("13912345678", "12345", null, null));
        assertEquals(UserConstant.SUCCESS, UserInfo.checkValuable("13912345678", "123456", null, null));
        // A confirmation that is too short fails on length before it is compared.
        assertEquals(UserConstant.ERR_VER_PWD_LEN, UserInfo.checkValuable("13912345678", "secret9", "12345", null));
        assertEquals(UserConstant.ERR_VER_PWD_NOT_SAME, UserInfo.checkValuable("13912345678", "secret9", "secret8", null));
        // With the account, password and confirmation null, only the code is checked; with all
        // four null the result is ERR_DATA.
        assertEquals(UserConstant.ERR_ACT_LEN, UserInfo.checkValuable(null, null, null, "12345"));
        assertEquals(UserConstant.ERR_DATA, UserInfo.checkValuable(null, null, null, null));
        assertEquals("用户名长度不正确", UserConstant.getErrString(UserConstant.ERR_ACCOUNT_LEN));
        assertEquals("密码长度不正确", UserConstant.getErrString(UserConstant.ERR_PWD_LEN));
    }

    @Test
    public void onlyAWellFormedStoredUserIsRemembered() {
        Context context = RuntimeEnvironment.getApplication();
        // A 10-digit name is dropped, which also blanks the password and turns auto-login off even
        // though "1" was stored.
        store(context, "1391234567", "secret9", "1");
        UserInfo shortName = new UserInfo(context);
        assertEquals("", shortName.userName);
        assertEquals("", shortName.passWord);
        assertEquals("0", shortName.isAuto);

        // A 33-character password is dropped but the name is kept, and an empty auto flag reads as
        // "0".
        store(context, "13912345678", "x".repeat(33), "");
        UserInfo longPassword = new UserInfo(context);
        assertEquals("13912345678", longPassword.userName);
        assertEquals("", longPassword.passWord);
        assertEquals("0", longPassword.isAuto);

        store(context, "13912345678", "secret9", "1");
        UserInfo remembered = new UserInfo(context);
        remembered.isAuto = "0"; // auto login unticked on the login screen, then logged in
        // When auto-login is off, saving writes an empty password to the preferences.
        remembered.saveInfo();
        assertEquals("", SharedPreferencesUtil.getPreference(context, SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_PASSWD));
    }

    /**
     * The test writes the three keys directly, so the constructor reads back exactly what each
     * case stores.
     */
    private static void store(Context context, String name, String password, String auto) {
        SharedPreferencesUtil.savePreference(context, SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_LOGIN_ID, name);
        SharedPreferencesUtil.savePreference(context, SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_PASSWD, password);
        SharedPreferencesUtil.savePreference(context, SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_AUTO_LOGIN, auto);
    }
}
