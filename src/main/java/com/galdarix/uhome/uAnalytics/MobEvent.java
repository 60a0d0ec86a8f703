package com.galdarix.uhome.uAnalytics;

import android.content.Context;

import com.galdarix.uhome.uAnalytics.b.EventReporter;

import org.json.JSONObject;

/**
 * Static entry points for reporting analytics events; each call only forwards to the EventReporter
 * singleton, which builds the JSON payload and hands it on for sending.
 */
public class MobEvent {

    public static final String version = "1.0.0";

    /**
     * 统计应用启动事件，用于统计应用启动.
     *
     * @param context 上下文
     */
    public static void onAppStartEvent(Context context, String appKey, String channel) {
        // Also sends the one-time first-launch event before the start event if the "isSendFirst"
        // preference has not been set yet.
        EventReporter.getInstance().onAppStart(context, appKey, channel);
    }

    /**
     * 统计登录成功事件，用于统计登录平台成功或失败.
     *
     * @param context 上下文
     */
    public static void onAppLoginEvent(Context context, long costTime) {
        EventReporter.getInstance().onAppLogin(context, costTime);
    }

    /**
     * 统计Activity打开事件，用于统计Activity打开信息.
     *
     * @param context 上下文
     */
    public static void onActivityResumeEvent(Context context, String activity, long openTime) {
        EventReporter.getInstance().onActivityResume(context, activity, openTime);
    }

    /**
     * 统计应用启动的加载时间事件，用于统计应用进入首页或加载项的时间
     * @param context 上下文
     */
    public static void onAppLoadOverEvent(Context context, long loadTime){
        EventReporter.getInstance().onAppLoad(context, loadTime);
    }

    /**
     * 统计应用异常或者crash事件，用于统计运行中的一些问题
     *
     * @param context   上下文
     * @param pageName  exception名称
     * @param reason    exception信息
     * @param exception 异常
     */
    public static void onAppCrashEvent(Context context, String pageName, String reason, Throwable exception){
        // The page name, reason and throwable are passed through unchanged for the crash payload.
        EventReporter.getInstance().onAppCrash(context, pageName, reason,exception);
    }

    /**
     * 统计设备在线状态变更事件
     *
     * @param context   上下文
     * @param state    设备状态
     * @param params    设备信息
     */
    public static void onDeviceOnlineChangeEvent(Context context, int state, JSONObject params){
        // The state is passed through as given; no range of values is checked here.
        EventReporter.getInstance().onDeviceOnlineChange(context, state, params);
    }
}
