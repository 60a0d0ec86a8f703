package com.galdarix.uhome.uAnalytics.f;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galdarix.uhome.uAnalytics.MobEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON of each event: its type code (as EventReporter numbers them), the time it happened and
 * the analytics version, then the event's own fields. Each returns null if the JSON can't be made.
 */
public class JsonBuilder {

    /** The first launch, with the app and the device it runs on. */
    public static JSONObject buildFirstJson(Context context, String appKey, String channel) {
        String appVersion;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package info can't be read, the event is still sent, with an empty
            // appVersion.
            appVersion = "";
        }
        return build(1, "appKey", appKey, "channel", channel, "appVersion", appVersion,
                "model", Build.MODEL, "osVersion", Build.VERSION.RELEASE);
    }

    public static JSONObject buildStartJson(Context context, String appKey) {
        return build(2, "appKey", appKey);
    }

    public static JSONObject buildLoadedJson(Context context, long costTime) {
        return build(3, "costTime", costTime);
    }

    public static JSONObject buildLoginOverJson(Context context, long costTime) {
        return build(4, "costTime", costTime);
    }

    public static JSONObject buildOpenDetailJson(Context context, long costTime, String pageName) {
        return build(5, "page", pageName, "costTime", costTime);
    }

    public static JSONObject buildCrashJson(Context context, String pageName, String reason, Throwable ex) {
        return build(6, "page", pageName, "reason", reason, "exception", ThrowableFormatter.format(ex));
    }

    public static JSONObject buildDeviceOfflineJson(Context context, int state, JSONObject params) {
        return build(7, "state", state, "device", params);
    }

    /**
     * fields must come in name-value pairs. For example, ("page", p, "costTime", 12) adds page=p
     * and costTime=12.
     */
    private static JSONObject build(int type, Object... fields) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            // The time is taken when the JSON is built.
            json.put("time", System.currentTimeMillis());
            json.put("version", MobEvent.version);
            for (int i = 0; i < fields.length; i += 2) {
                // JSONObject.put with a null value removes the name, so a null field is left out
                // of the JSON.
                json.put((String) fields[i], fields[i + 1]);
            }
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
