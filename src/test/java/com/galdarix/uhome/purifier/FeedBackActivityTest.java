package com.galdarix.uhome.purifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.StandIns;
import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.network_adapter.HaiErAirCloudClient;
import com.galdarix.uhome.network_adapter.entity.ChatMsgEntity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback: the user's messages with customer service's replies, and sending a new one. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private static List<Map<String, Object>> sent() {
        // The query's code argument is ignored; StandIns.await blocks until the callback has
        // supplied a list.
        AtomicReference<List<Map<String, Object>>> feedbacks = new AtomicReference<>();
        new InformationService().queryFeedbackInfos(SignedIn.app(), (code, list) -> feedbacks.set(list));
        StandIns.await("the feedback", () -> feedbacks.get() != null);
        return feedbacks.get();
    }

    private static void touchSend(FeedBackActivity feedback) {
        feedback.findViewById(R.id.feed_back_btn_send).performClick();
    }

    private static String row(ListView list, int position) {
        ChatMsgEntity entity = (ChatMsgEntity) list.getAdapter().getItem(position);
        // The name comes from the adapter item and the text from the child view at the same
        // position, so the row must be laid out; a position past the laid-out children gives a
        // null child and the call fails.
        return entity.getName() + ":" + ((TextView) list.getChildAt(position).findViewById(R.id.tv_chatcontent)).getText();
    }

    @Test
    public void theHistoryShowsRepliesAndANewMessageIsSent() {
        String userId = SignedIn.user("13912345678");
        AtomicReference<String> added = new AtomicReference<>();
        new InformationService().addFeedBack(SignedIn.app(), "反馈", "滤网多久换一次？", added::set);
        StandIns.await("the first feedback", () -> added.get() != null);
        standIns.cloud.reply(userId, "一般半年更换一次");

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ListView list = feedback.findViewById(R.id.feed_back_listview);
        StandIns.await("the history", () -> list.getChildCount() == 2);
        assertEquals("我:滤网多久换一次？", row(list, 0));
        assertEquals("客服:一般半年更换一次", row(list, 1));

        ((EditText) feedback.findViewById(R.id.et_sendmessage)).setText("噪音有点大");
        touchSend(feedback);
        // Success is detected by the toast; the new message is appended at position 2 and is the
        // cloud's second entry.
        StandIns.await("the message sent", () -> "反馈信息提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("我:噪音有点大", row(list, 2));
        assertEquals("噪音有点大", sent().get(1).get("content"));

        touchSend(feedback); // with nothing typed
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Sending with an empty box adds neither a row nor a cloud entry.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(2, sent().size());
    }

    @Test
    public void aMessageIsSentWhenTheHistoryWasNotLoaded() {
        SignedIn.user("13912345678");
        ConnectivityManager connectivity = SignedIn.app().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null); // no network as the screen opens
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The network is restored right after the screen opens, so only the history load sees no
        // network.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ((EditText) feedback.findViewById(R.id.et_sendmessage)).setText("噪音有点大");
        touchSend(feedback);
        StandIns.await("the message sent", () -> "反馈信息提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The sent message becomes row 0 of an otherwise empty list.
        assertEquals("我:噪音有点大", row(feedback.findViewById(R.id.feed_back_listview), 0));
        assertEquals("噪音有点大", sent().get(0).get("content"));
    }

    @Test
    public void turnedWhileTheHistoryLoadsItsProgressGoesWithIt() throws Exception {
        SignedIn.user("13912345678");
        try (ServerSocket cloud = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { // answers once closed
            // The client is pointed at a loopback socket whose connection is never accepted, so
            // the history request stays pending while the screen is destroyed.
            HaiErAirCloudClient.setBaseUrl("http://127.0.0.1:" + cloud.getLocalPort());
            ActivityController<FeedBackActivity> turned = Robolectric.buildActivity(FeedBackActivity.class).setup();
            Dialog progress = ShadowDialog.getLatestDialog();
            turned.pause().stop().destroy();
            // The progress dialog shown during setup must not still be showing once the activity
            // is destroyed.
            assertFalse(progress.isShowing());
        }
        // Once the try block closes the socket, the pending request fails and the network toast
        // appears.
        StandIns.await("the answer", () -> "网络不给力，请稍后".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withTheCloudDownTheHistoryIsEmptyAndSaysSo() {
        SignedIn.user("13912345678");
        // With the cloud stopped, the history load fails with a toast and the list is left with no
        // items.
        standIns.cloud.stop();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        StandIns.await("the failure", () -> "网络不给力，请稍后".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) feedback.findViewById(R.id.feed_back_listview)).getAdapter().getCount());
    }
}
