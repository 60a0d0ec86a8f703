/*
 * Robolectric tests that start six standalone screens, each a fresh activity built with the extras
 * its callers give, and check what they show. The checks cover titles, text filled from extras,
 * the page a WebView loaded and the JavaScript setting, and that the back button finishes the
 * screen. start builds and sets up an activity, and text reads a TextView by id.
 */
package com.galdarix.uhome.purifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The six simple screens, started with the extras their callers give. */
@RunWith(RobolectricTestRunner.class)
public class SimpleScreensTest {

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start and resume, so the views are filled before the test reads them;
        // with a null intent, Robolectric supplies one without extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        // A ClassCastException here means the id does not name a TextView in the screen's layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsItsTitleAndTextAndGoesBack() {
        PurifierAboutActivity a = start(PurifierAboutActivity.class, null);
        assertEquals("关于我们", text(a, R.id.title_text));
        // Clicking back must make the screen finish itself, which isFinishing then reports.
        a.findViewById(R.id.title_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void resetPasswordOpensTheResetPage() {
        ResetPasswordActivity a = start(ResetPasswordActivity.class, null);
        WebView web = a.findViewById(R.id.resetpassword_webview);
        // getLastLoadedUrl is the address the shadow recorded from loadUrl; only the page name is
        // matched, so any host passes.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("find-pwd-loginName.jsp"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void mallShowsTheShopPage() {
        HaierMallActivity a = start(HaierMallActivity.class, null);
        assertEquals(a.getString(R.string.haiermall_title), text(a, R.id.title_text));
        WebView web = a.findViewById(R.id.haiermall_webview);
        // Here the full address is compared, query string included.
        assertEquals("http://shop.example/mrrs/pages/shop/shopIndex.html?shopId=44", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void notificationDetailShowsTimeAndInfo() {
        HashMap<String, Object> alarm = new HashMap<String, Object>();
        alarm.put("time", "2026-12-12 08:30");
        alarm.put("info", "滤网需要更换");
        // The alarm goes in as a Serializable HashMap under the key the detail screen reads, and
        // its time and info entries land in two separate views.
        Intent intent = new Intent().putExtra("notification_detail", alarm);
        NotificationCenterDetailActivity a = start(NotificationCenterDetailActivity.class, intent);
        assertEquals("消息详情", text(a, R.id.title_text));
        assertEquals("2026-12-12 08:30", text(a, R.id.notification_detail_time));
        assertEquals("滤网需要更换", text(a, R.id.notification_detail_content));
    }

    @Test
    public void solutionDetailShowsTheSolution() {
        // The extra key is spelled exactly as the screen reads it.
        Intent intent = new Intent().putExtra("solutaionDetail", "关闭门窗，开启净化器。");
        SolutaionDetailActivity a = start(SolutaionDetailActivity.class, intent);
        assertEquals(a.getString(R.string.air_common_introduce_title), text(a, R.id.title_text));
        assertEquals("关闭门窗，开启净化器。", text(a, R.id.soluation_detail_introduce_info));
    }

    @Test
    public void airKnowledgeDetailShowsTheEntry() {
        Intent intent = new Intent().putExtra("airCommonContent", "PM2.5 是直径小于 2.5 微米的颗粒物。");
        AirCommonIntroduceActivity a = start(AirCommonIntroduceActivity.class, intent);
        assertEquals("PM2.5 是直径小于 2.5 微米的颗粒物。", text(a, R.id.air_common_introduce_introduce_info));
        a.findViewById(R.id.title_back).performClick();
        assertTrue(a.isFinishing());
    }
}
