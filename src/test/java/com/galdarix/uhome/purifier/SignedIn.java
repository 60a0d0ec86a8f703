/*
 * Test helpers that use the app's own account and information services to put a signed-in user and
 * a bound purifier in place, then read back what those calls stored. Both user and bind start an
 * asynchronous call with a callback that fills an AtomicReference, then block on StandIns.await
 * until it is set. data does the same for any InformationService call passed in as a Consumer. All
 * of them use the Robolectric application from app, so the preferences written here are the ones
 * the screens under test read.
 */
package com.galdarix.uhome.purifier;

import android.content.Context;
import android.os.Bundle;

import com.galdarix.uhome.StandIns;
import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.infomation.remote.QueryFeedBackInterFace;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.usermanagement.AccountService;
import com.galdarix.uhome.usermanagement.UserInfo;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

/** A phone user on the cloud replacement, signed in as LoginActivity leaves one, and the purifier bound to it. */
final class SignedIn {
    /**
     * Used as both the registration password and the login password in user, so the two calls
     * agree.
     */
    static final String PASSWORD = "secret9";

    private SignedIn() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the phone, logs it in and remembers it; the user's id. */
    static String user(String phone) {
        AccountService accounts = new AccountService(app());
        UserInfo info = new UserInfo(app());
        info.userName = phone;
        info.passWord = PASSWORD;
        info.isAuto = "1";
        // The callbacks may run off the test thread, so the status goes through an
        // AtomicReference; null means no answer yet.
        AtomicReference<Integer> status = new AtomicReference<>();
        accounts.regAccount(PASSWORD, phone, (s, data) -> status.set(s));
        StandIns.await("registered", () -> status.get() != null);
        // Cleared so the next await waits for the login answer instead of passing at once on the
        // registration status.
        status.set(null);
        accounts.manualLogin(info, (s, data) -> status.set(s));
        StandIns.await("logged in", () -> status.get() != null);
        // The info is saved only after the login answer. The id returned is whatever the
        // configuration preferences hold for the current user id by then.
        info.saveInfo();
        return pref(SharedConstant.APP_SP_CONFIGATION_FILE_NAME, SharedConstant.APP_SP_CURRENT_USERID);
    }

    /** Binds the purifier to the signed-in user, as the add-device screens do. */
    static void bind(String mac) {
        Bundle bundle = new Bundle();
        bundle.putString("com.galdarix.uhome.device.mac", mac);
        AtomicReference<Integer> status = new AtomicReference<>();
        new InformationService().sendBindDeviceInfo(app(), bundle, new QueryFeedBackInterFace() {
            @Override
            public void serviceStatusAndData(int s, HashMap<String, String> data) {
            }

            @Override
            public void serviceStatus(int s) {
                status.set(s);
            }
        });
        StandIns.await("bound", () -> status.get() != null);
        // The MAC is saved to the device preferences whatever status the bind returned, so screens
        // that read the current device find this one.
        SharedPreferencesUtil.savePreference(app(), SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_MAC, mac);
    }

    /** The data that an InformationService call hands its callback. */
    static HashMap<String, String> data(Consumer<QueryFeedBackInterFace> call) {
        AtomicReference<HashMap<String, String>> data = new AtomicReference<>();
        call.accept(new QueryFeedBackInterFace() {
            @Override
            public void serviceStatusAndData(int s, HashMap<String, String> d) {
                data.set(d);
            }

            @Override
            public void serviceStatus(int s) {
            }
        });
        // Only serviceStatusAndData fills the reference, so a call that answers only through
        // serviceStatus leaves this waiting.
        StandIns.await("the cloud's answer", () -> data.get() != null);
        return data.get();
    }

    static String pref(String file, String key) {
        return SharedPreferencesUtil.getPreference(app(), file, key);
    }
}
