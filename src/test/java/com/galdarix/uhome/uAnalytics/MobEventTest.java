package com.galdarix.uhome.uAnalytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galdarix.uhome.stubs.CloudServer;
import com.galdarix.uhome.uAnalytics.a.LogDbHelper;
import com.galdarix.uhome.uAnalytics.d.CacheRecord;
import com.galdarix.uhome.uAnalytics.e.HttpClient2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Analytics through the app: the app's start reports its events to the cloud replacement; while
 * the network is down they wait in the SQLite cache, and the network's return sends them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the address is set before the app starts
public class MobEventTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudServer(0);
        HttpClient2.url = cloud.url() + "/uAnalytics/log";
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void startEventsArriveOnceAndOfflineEventsAreSentWhenTheNetworkReturns() {
        Application app = RuntimeEnvironment.getApplication(); // MyApplication.onCreate
        assertEquals(List.of(1L, 2L), await(this::types, List.of(1L, 2L)));
        app.onCreate(); // the app starts again: no second first-launch event
        assertEquals(List.of(1L, 2L, 2L), await(this::types, List.of(1L, 2L, 2L)));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.onCreate();
        assertEquals(List.of(2), await(() -> cachedTypes(app), List.of(2)));
        assertEquals(3, types().size());

        shadowOf(cm).setActiveNetworkInfo(network);
        networkChanged(app);
        assertEquals(List.of(1L, 2L, 2L, 2L), await(this::types, List.of(1L, 2L, 2L, 2L)));
        assertEquals(List.of(), await(() -> cachedTypes(app), List.of()));
    }

    @Test
    public void unsentRowsAreResentAndLeaveOnceDeliveredWhileFailedOnesStayOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(this::types, List.of(1L, 2L));
        LogDbHelper db = LogDbHelper.getInstance(app);
        db.insertRecord(record(false));
        db.insertRecord(record(true)); // being sent: not resent

        cloud.stop(); // unreachable: the resent row fails and stays, not twice
        networkChanged(app);
        app.onCreate(); // its start event, sent after that resend, fails too and joins the cache
        assertEquals(List.of(5, 2), await(() -> cachedTypes(app), List.of(5, 2)));

        cloud = new CloudServer(0);
        HttpClient2.url = cloud.url() + "/uAnalytics/log";
        networkChanged(app);
        assertEquals(List.of(5L, 2L), await(this::types, List.of(5L, 2L)));
        assertEquals(List.of(), await(() -> cachedTypes(app), List.of()));
        List<CacheRecord> sending = db.queryRecords(null, true);
        assertEquals(1, sending.size());
        db.deleteRecords(sending.get(0).id + "");
    }

    private static CacheRecord record(boolean sending) {
        CacheRecord record = new CacheRecord();
        record.type = 5;
        record.content = "{\"type\":5}";
        record.sending = sending;
        return record;
    }

    private static List<Integer> cachedTypes(Context context) {
        List<Integer> types = new ArrayList<>();
        for (CacheRecord record : LogDbHelper.getInstance(context).queryRecords(null, false)) {
            types.add(record.type);
        }
        return types;
    }

    private List<Object> types() {
        List<Object> types = new ArrayList<>();
        for (Map<String, Object> event : cloud.events()) {
            types.add(event.get("type"));
        }
        return types;
    }

    private static void networkChanged(Context context) {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value once it equals the expected one, or after 5 s as it is then. */
    private static <T> T await(Supplier<T> value, T expected) {
        for (int i = 0; i < 100 && !expected.equals(value.get()); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return value.get();
    }
}
