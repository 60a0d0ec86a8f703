package com.galdarix.uhome.uAnalytics;

import static com.galdarix.uhome.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galdarix.uhome.StandIns;
import com.galdarix.uhome.stubs.CloudServer;
import com.galdarix.uhome.uAnalytics.a.LogDbHelper;
import com.galdarix.uhome.uAnalytics.d.CacheRecord;
import com.galdarix.uhome.uAnalytics.e.HttpClient2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Analytics through the app: its start reports its events to the cloud replacement; while the
 * network is down they wait in the SQLite cache, and the network's return sends them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the address is set before the app starts
public class MobEventTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Before
    public void pointAnalyticsAtTheCloud() {
        // This runs before the lazily created app starts, so its start events reach this test's
        // cloud and not the shared one.
        HttpClient2.url = standIns.cloud.url() + "/uAnalytics/log";
    }

    @Test
    public void startEventsArriveOnceAndOfflineEventsAreSentWhenTheNetworkReturns() {
        // Asking for the application creates it here, which runs its start and sends its events.
        Application app = RuntimeEnvironment.getApplication(); // MyApplication.onCreate
        awaitTypes(1L, 2L);
        // Rows that earlier tests left would otherwise be sent along with this test's events.
        emptyCache(app);
        app.onCreate(); // the app starts again: no second first-launch event
        // A second start adds only a 2, so the 1 is sent once.
        awaitTypes(1L, 2L, 2L);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the start event is cached instead of sent, so the cloud stays at
        // three events.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.onCreate();
        awaitCached(app, 2);
        assertEquals(3, types().size());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Restoring the network alone sends nothing; the connectivity broadcast triggers the
        // resend of the cached row.
        networkChanged(app);
        awaitTypes(1L, 2L, 2L, 2L);
        awaitCached(app);
    }

    @Test
    public void unsentRowsAreResentAndLeaveOnceDeliveredWhileFailedOnesStayOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitTypes(1L, 2L);
        emptyCache(app);
        LogDbHelper db = LogDbHelper.getInstance(app);
        // One row waits unsent, the other is already marked as being sent.
        db.insertRecord(record(false));
        db.insertRecord(record(true)); // being sent: not resent

        standIns.cloud.stop(); // unreachable: the resent row fails and stays, not twice
        networkChanged(app);
        app.onCreate(); // its start event, sent after that resend, fails too and joins the cache
        // Order matters: the resent row fails first, and the start event is cached after it.
        awaitCached(app, 5, 2);

        // The new server has its own address, so the analytics address is set again.
        standIns.cloud = new CloudServer(0);
        pointAnalyticsAtTheCloud();
        networkChanged(app);
        // Only the unsent row and the start event arrive; the row marked as being sent is not
        // resent.
        awaitTypes(5L, 2L);
        awaitCached(app);
        List<CacheRecord> sending = db.queryRecords(null, true);
        assertEquals(1, sending.size());
        db.deleteRecords(sending.get(0).id + "");
        assertTrue(db.insertRecord(sending.get(0))); // a resent row that left meanwhile fails: cached again
        emptyCache(app);
    }

    private static CacheRecord record(boolean sending) {
        CacheRecord record = new CacheRecord();
        record.type = 5;
        record.content = "{\"type\":5}";
        record.sending = sending;
        return record;
    }

    private List<Object> types() {
        List<Object> types = new ArrayList<>();
        for (Map<String, Object> event : standIns.cloud.events()) {
            types.add(event.get("type"));
        }
        return types;
    }

    private void awaitTypes(Object... expected) {
        // The comparison is exact and ordered, so any extra or duplicate event keeps the wait
        // going until it times out.
        await("the events " + List.of(expected) + " at the cloud", () -> types().equals(List.of(expected)));
    }

    /** The cache outlives a test: rows that other tests' events left in it go. */
    private static void emptyCache(Context context) {
        LogDbHelper db = LogDbHelper.getInstance(context);
        // Both unsent rows and rows marked as being sent are removed.
        for (boolean sending : new boolean[] {false, true}) {
            for (CacheRecord record : db.queryRecords(null, sending)) {
                db.deleteRecords(record.id + "");
            }
        }
    }

    /** Waits until the unsent rows of the cache are those of the given types. */
    private static void awaitCached(Context context, Object... expected) {
        await("the cache to hold " + List.of(expected), () -> {
            List<Object> types = new ArrayList<>();
            // Only unsent rows are counted; rows marked as being sent are ignored.
            for (CacheRecord record : LogDbHelper.getInstance(context).queryRecords(null, false)) {
                types.add(record.type);
            }
            return types.equals(List.of(expected));
        });
    }

    private static void networkChanged(Context context) {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is queued on the main looper; idling runs the receiver before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
