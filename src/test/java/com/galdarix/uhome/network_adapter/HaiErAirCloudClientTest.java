/*
 * Exercises AccountService, InformationService and InformationService_base over
 * HaiErAirCloudClient, against a CloudServer started on a free loopback port before each test and
 * stopped after it. Every call reports through a callback, so account, info and accountStatus
 * adapt each callback shape to a value for await. await starts the call and then idles the main
 * looper in 10 ms steps until a result is set. Login stores the token and user id in the
 * configuration preferences, where later calls look for them, so within a test the order register,
 * verify or log in, then query matters. The photo test checks UserInfo's stored form on its own,
 * without the cloud.
 */
package com.galdarix.uhome.network_adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.infomation.remote.QueryFeedBackInterFace;
import com.galdarix.uhome.network_nocache.InformationService_base;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.stubs.CloudServer;
import com.galdarix.uhome.usermanagement.AccountService;
import com.galdarix.uhome.usermanagement.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The cloud client and the services over it, against the cloud replacement on loopback. */
@RunWith(RobolectricTestRunner.class)
public class HaiErAirCloudClientTest {
    private static final String PHONE = "13912345678", PASSWORD = "secret9";
    /**
     * The cloud hands this address out for remote login, and the test expects it back split into
     * address and port.
     */
    private static final String GATEWAY = "tcp://127.0.0.1:50123";

    private CloudServer cloud;
    private Context context;
    private AccountService accounts;
    private InformationService information;

    @Before
    public void startCloud() throws Exception {
        // Port 0 lets CloudServer choose a free port. setBaseUrl is static, so each test points
        // the client at its own server.
        cloud = new CloudServer(0);
        cloud.gatewayUri = GATEWAY;
        HaiErAirCloudClient.setBaseUrl(cloud.url());
        context = RuntimeEnvironment.getApplication();
        accounts = new AccountService(context);
        information = new InformationService();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void registerVerifyLoginBindAndListTheDevice() {
        // RegisterActivity passes the password first, as regAccount names it
        assertEquals(0, account(cb -> accounts.regAccount(PASSWORD, PHONE, cb)));
        // smsCode reads back the code the cloud issued for the number, so verification succeeds
        // without a phone.
        assertEquals(0, account(cb -> accounts.verificationAcount(PHONE, cloud.smsCode(PHONE), cb)));
        assertEquals(0, account(cb -> accounts.manualLogin(user(), cb)));
        // A successful login must leave a token in the configuration preferences.
        assertFalse(pref(SharedConstant.APP_SP_TOKEN).isEmpty());
        assertEquals("0", accountStatus());

        // 2 is what queryMyDevices reports while no device is bound; after binding it reports 0
        // together with the device map.
        assertEquals(2, info(r -> information.queryMyDevices(context, r))[0]);
        Bundle bound = new Bundle();
        bound.putString("com.galdarix.uhome.device.mac", "A0B1C2D3E4F5");
        bound.putString("com.galdarix.uhome.device.softwareversion", "e_2.0.5");
        bound.putString("com.galdarix.uhome.device.platform", "UDISCOVERY_UWT");
        // The bind bundle uses the same prefixed keys as the device broadcasts.
        assertEquals(0, info(r -> information.sendBindDeviceInfo(context, bound, r))[0]);

        Object[] devices = info(r -> information.queryMyDevices(context, r));
        assertEquals(0, devices[0]);
        Map<?, ?> device = (Map<?, ?>) devices[1];
        assertEquals("A0B1C2D3E4F5", device.get("mac"));
        assertEquals("我的空气净化器", device.get("name"));
        assertEquals("UDISCOVERY_UWT", device.get("smartLinkPlatform"));
        assertEquals("36.07", device.get("latitude")); // the place of the city code bound with it

        Object[] remote = info(r -> information.gainRemoteLoginInfo(context, r));
        assertEquals(0, remote[0]);
        assertEquals("//127.0.0.1", ((Map<?, ?>) remote[1]).get("address"));
        assertEquals("50123", ((Map<?, ?>) remote[1]).get("port"));
        cloud.gatewayUri = "127.0.0.1:50123"; // no scheme: refused, as the login screen then shows
        assertEquals(1, info(r -> information.gainRemoteLoginInfo(context, r))[0]);

        // unbindMyDevices is given no mac, so the one stored under DEV_SP_MAC is what gets
        // unbound.
        SharedPreferencesUtil.savePreference(context, SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_MAC, "A0B1C2D3E4F5");
        assertEquals(0, info(r -> information.unbindMyDevices(context, r))[0]);
        // Once unbound, the list is back to status 2.
        assertEquals(2, info(r -> information.queryMyDevices(context, r))[0]);
    }

    @Test
    public void failuresReachTheirCallbacks() {
        assertEquals(0, account(cb -> accounts.regAccount(PASSWORD, PHONE, cb)));
        UserInfo wrong = user();
        wrong.passWord = "wrong99";
        // A wrong password gives 1. With the cloud stopped, the same call with the right password
        // gives 3.
        assertEquals(1, account(cb -> accounts.manualLogin(wrong, cb)));
        cloud.stop();
        assertEquals(3, account(cb -> accounts.manualLogin(user(), cb)));
        // Even with no login and no cloud, queryFilterTime still reaches its callback, with 1.
        assertEquals(1, info(r -> information.queryFilterTime(context, "A0B1C2D3E4F5", r))[0]);
    }

    @Test
    public void aTakenNumberCannotRegisterAgain() {
        assertEquals(0, account(cb -> accounts.regAccount(PASSWORD, PHONE, cb)));
        // The second registration is refused with 1 even though the password differs.
        assertEquals(1, account(cb -> accounts.regAccount("other99", PHONE, cb)));
    }

    @Test
    public void aRequestedCodeActivatesTheAccount() {
        assertEquals(0, account(cb -> accounts.regAccount(PASSWORD, PHONE, cb)));
        assertEquals(0, account(cb -> accounts.manualLogin(user(), cb)));
        // Without the code check, the account status after login is 1, not 0.
        assertEquals("1", accountStatus());

        // An unregistered number is refused. The registered one gets a new code, and a transaction
        // id is stored in preferences.
        assertEquals(1, account(cb -> accounts.toGetVerificationCodeAgain("13900000000", cb)));
        assertEquals(0, account(cb -> accounts.toGetVerificationCodeAgain(PHONE, cb)));
        assertFalse(pref(SharedConstant.APP_SP_CODE_TRANSACTIONID).isEmpty());
        // Prefixing x makes the code wrong and it is rejected; the real code then activates the
        // account.
        assertEquals(1, account(cb -> accounts.verificationAcount(PHONE, "x" + cloud.smsCode(PHONE), cb)));
        assertEquals(0, account(cb -> accounts.verificationAcount(PHONE, cloud.smsCode(PHONE), cb)));
        assertEquals("0", accountStatus());
    }

    @Test
    public void feedbackIsListedInTheOrderItWasSent() {
        assertEquals(0, account(cb -> accounts.regAccount(PASSWORD, PHONE, cb)));
        assertEquals(0, account(cb -> accounts.manualLogin(user(), cb)));
        assertEquals("0", await(box -> information.addFeedBack(context, "反馈", "滤网何时更换？", box::set)));
        assertEquals("0", await(box -> information.addFeedBack(context, "反馈", "噪音有点大", box::set)));
        // The cloud attaches a reply for the user, keyed by the user id that login stored.
        cloud.reply(pref(SharedConstant.APP_SP_CURRENT_USERID), "请调低风速");

        AtomicReference<List<Map<String, Object>>> list = new AtomicReference<>();
        assertEquals("0", await(box -> information.queryFeedbackInfos(context, (code, feedbacks) -> {
            list.set(feedbacks);
            box.set(code);
        })));
        // Entries come oldest first, and the cloud's reply is listed under replys of the second
        // entry.
        assertEquals(2, list.get().size());
        assertEquals("滤网何时更换？", list.get().get(0).get("content"));
        List<?> replies = (List<?>) list.get().get(1).get("replys");
        assertEquals("请调低风速", ((Map<?, ?>) replies.get(0)).get("content"));
    }

    @Test
    public void aSolutionNamesTheImageOfItsAirLevel() throws Exception {
        AtomicReference<JSONObject> solution = new AtomicReference<>();
        assertEquals(Integer.valueOf(0), await(box -> new InformationService_base().toGetSolution(context, 20, (status, response) -> {
            solution.set(response);
            box.set(status);
        })));
        // 20 is the value given to toGetSolution; the answer's level is the image name checked
        // here.
        assertEquals("unbind_outside_mid_air_verygood_img", solution.get().getString("level"));
        String data = solution.get().getJSONArray("data").toString();
        // JSONHandler turns the data array back into a list of maps, read here by their content
        // key.
        assertEquals("开窗通风", com.galdarix.uhome.network_adapter.json.JSONHandler.parserToArray(data).get(0).get("content"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoSurvivesItsStoredForm() {
        // The NATIVE graphics mode keeps real pixels in the Bitmap, which the pixel checks rely
        // on.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        UserInfo info = new UserInfo();
        info.photoToString(photo);
        Bitmap round = info.stringToPhoto();
        // A 40 by 30 image comes back 30 wide, the smaller side, and its corner pixel is 0, so
        // stringToPhoto returns a round crop.
        assertEquals(30, round.getWidth());
        assertEquals(Color.RED, round.getPixel(15, 15));
        assertEquals(0, round.getPixel(0, 0)); // outside the circle
    }

    private UserInfo user() {
        UserInfo info = new UserInfo();
        info.userName = PHONE;
        info.passWord = PASSWORD;
        return info;
    }

    private String pref(String key) {
        return SharedPreferencesUtil.getPreference(context, SharedConstant.APP_SP_CONFIGATION_FILE_NAME, key);
    }

    /**
     * Reduces an AccountService call to the status its UserStatusInterface callback gives; the
     * data is ignored.
     */
    private int account(Consumer<AccountService.UserStatusInterface> call) {
        return await(box -> call.accept((status, data) -> box.set(status)));
    }

    /** The userBase status that getAccoutInfo passes on ("0" verified). */
    private String accountStatus() {
        // A non-zero status becomes text such as "status 1", which never equals a userBase value
        // like "0" and still fills the box.
        return await(box -> accounts.getAccoutInfo(new UserInfo(), (status, data) -> box.set(status == 0 ? data : "status " + status)));
    }

    /**
     * Either callback fills the box. serviceStatus leaves the data slot null.
     */
    private Object[] info(Consumer<QueryFeedBackInterFace> call) {
        return await(box -> call.accept(new QueryFeedBackInterFace() {
            @Override
            public void serviceStatusAndData(int status, HashMap<String, String> data) {
                box.set(new Object[] { status, data });
            }

            @Override
            public void serviceStatus(int status) {
                box.set(new Object[] { status, null });
            }
        }));
    }

    /** Starts a call and runs the main looper, where the client's callbacks arrive, until one answers. */
    private static <T> T await(Consumer<AtomicReference<T>> call) {
        AtomicReference<T> box = new AtomicReference<>();
        call.accept(box);
        // At most 1000 rounds of idling plus a 10 ms sleep, about ten seconds, before the test
        // fails with no answer.
        for (int i = 0; i < 1000 && box.get() == null; i++) {
            // The client's callbacks are posted to the main looper, so they only run when it is
            // idled here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer", box.get());
        return box.get();
    }
}
