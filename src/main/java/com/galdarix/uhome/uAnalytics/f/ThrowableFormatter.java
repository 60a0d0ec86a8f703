package com.galdarix.uhome.uAnalytics.f;

import android.util.Log;

/** A throwable as text: its class, message and stack trace, with its causes. */
public class ThrowableFormatter {

    public static String format(Throwable throwable) {
        // Log gives an empty string for a null throwable.
        return Log.getStackTraceString(throwable);
    }
}
