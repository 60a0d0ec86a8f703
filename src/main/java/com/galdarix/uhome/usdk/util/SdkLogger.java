package com.galdarix.uhome.usdk.util;

import android.util.Log;

import com.galdarix.uhome.usdk.api.uSDKLogLevelConst;

/**
 * The SDK's log, to logcat under one tag; debug lines only at USDK_LOG_DEBUG. The server's own log
 * file is configured through initLog.
 */
public class SdkLogger {

    private static final String TAG = "uSDK";
    /**
     * Starts at ERROR, so debug lines are dropped until setLevel picks DEBUG; info, warn and error
     * ignore the level, even NONE.
     */
    private static uSDKLogLevelConst level = uSDKLogLevelConst.USDK_LOG_ERROR;

    public static void setLevel(uSDKLogLevelConst logLevel, boolean saveToFile) {
        level = logLevel;
    }

    public static void debug(String msg) {
        if (level == uSDKLogLevelConst.USDK_LOG_DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
