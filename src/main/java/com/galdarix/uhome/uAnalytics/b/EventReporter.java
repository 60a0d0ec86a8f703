/*
 * Turns app events into records and hands them to EventSender. Each public on-method builds a JSON
 * payload with JsonBuilder and drops the event with a warning if the builder returns null.
 * Otherwise it passes the JSON to sendEvent with a fixed type code: 1 first launch, 2 start, 3
 * load finished, 4 login, 5 activity resume, 6 crash, 7 device online change. onAppStart also
 * sends a one-time first-launch event, tracked by a flag in the log_config preferences.
 * sendCachedEvents replays the stored records whose sending column is "0".
 */
package com.galdarix.uhome.uAnalytics.b;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.uAnalytics.a.LogDbHelper;
import com.galdarix.uhome.uAnalytics.d.CacheRecord;
import com.galdarix.uhome.uAnalytics.f.EventSender;
import com.galdarix.uhome.uAnalytics.f.JsonBuilder;
import com.galdarix.uhome.uAnalytics.f.PrefStore;

import java.util.List;

import org.json.JSONObject;

public class EventReporter {

    private static final String TAG = EventReporter.class.getName();
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    private EventReporter() {
    }

    /**
     * 获取首次启动日志信息，需要上传设备和用户信息给服务器
     */
    private void sendFirstEvent(Context context, String appKey, String channel) {
        PrefStore preferences = new PrefStore(context, "log_config", Context.MODE_PRIVATE);
        JSONObject json = JsonBuilder.buildFirstJson(context, appKey, channel);
        if (json == null) {
            Log.w(TAG, "build first json error!");
            return;
        }
        // The flag is committed before the event reaches sendEvent, so later starts never build
        // the first event again, whatever happens to this send; if the JSON build above fails, the
        // flag stays false and the next start tries again.
        preferences.put("isSendFirst", true);
        preferences.commit();
        sendEvent(context, json, 1);
    }

    /**
     * 启动日志，用于统计应用的启动和应用停留时长
     */
    public void onAppStart(Context context, String appKey, String channel) {
        PrefStore preferences = new PrefStore(context, "log_config", Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install or cleared preferences leads to the first-launch
        // event.
        boolean isSendFirst = preferences.getBoolean("isSendFirst", false);
        if (!isSendFirst) {
            Log.d(TAG, "is need send first start.");
            // The first-launch event is handed over before the regular start event of the same
            // launch.
            sendFirstEvent(context, appKey, channel);
        }

        JSONObject json = JsonBuilder.buildStartJson(context, appKey);
        if (json == null) {
            Log.w(TAG, "build startJson json error!");
            return;
        }
        // A null json from the builder skips the event, as in sendFirstEvent, instead of
        // reaching sendEvent.
        sendEvent(context, json, 2);
    }

    /**
     * 打开界面日志，用于统计activity打开
     */
    public void onActivityResume(Context context, String pageName, long costTime) {
        JSONObject json = JsonBuilder.buildOpenDetailJson(context, costTime, pageName);
        if (json == null) {
            Log.w(TAG, "build openDetailLog json error!");
            return;
        }
        // json is not null here: a null result from the builder returned above.
        Log.d(TAG, "build openDetailLog json is" + json.toString());
        sendEvent(context, json, 5);
    }

    /**
     * 应用在加载日志，用于打开应用到加载完成的时间
     */
    public void onAppLoad(Context context, long costTime) {
        JSONObject json = JsonBuilder.buildLoadedJson(context, costTime);
        if (json == null) {
            Log.w(TAG, "build loadedJson json error!");
            return;
        }
        sendEvent(context, json, 3);
    }

    /**
     * 登录日志，用于统计登录结束
     */
    public void onAppLogin(Context context, long costTime) {
        JSONObject json = JsonBuilder.buildLoginOverJson(context, costTime);
        if (json == null) {
            Log.w(TAG, "build onLoginOverLog json error!");
            return;
        }
        sendEvent(context, json, 4);
    }

    /**
     * 异常日志，用于统计应用异常进而定位错误原因
     */
    public void onAppCrash(Context context, String pageName, String reason, Throwable ex) {
        JSONObject json = JsonBuilder.buildCrashJson(context, pageName, reason, ex);
        if (json == null) {
            Log.w(TAG, "build onCrashLog json error!");
            return;
        }
        sendEvent(context, json, 6);
    }

    /**
     * 设备状态变更日志，用于统计设备状态变更
     */
    public void onDeviceOnlineChange(Context context, int state, JSONObject params) {
        JSONObject json = JsonBuilder.buildDeviceOfflineJson(context, state, params);
        if (json == null) {
            Log.w(TAG, "build onDeviceOffline json error!");
            return;
        }
        sendEvent(context, json, 7);
    }

    /**
     * 为每个日志事件生成Record
     * @param context
     * @param object
     * @param eventType
     */
    private void sendEvent(Context context, JSONObject object, int eventType) {
        // The type code is stored as content_type, which lets queryRecords filter by it; no id is
        // set on this new record.
        CacheRecord record = new CacheRecord();
        record.type = eventType;
        record.content = object.toString();
        EventSender.getInstance().send(context, record);
    }

    public void sendCachedEvents(Context context) {
        LogDbHelper logDbHelper = LogDbHelper.getInstance(context);
        // A null type selects every event type, and false selects rows whose sending is "0"; a
        // null result, returned when the database cannot be opened, sends nothing.
        List<CacheRecord> failRecords = logDbHelper.queryRecords(null, false);
        if (null != failRecords && failRecords.size() > 0) {
            for (CacheRecord record : failRecords) {
                // Each record keeps its row id, so SendTask deletes that row after a successful
                // send, and insertRecord skips the record if it fails again.
                EventSender.getInstance().send(context, record);
            }
        }
    }
}
