/*
 * Column names, in table order, that the log-database queries read back from CACHE_DATA.
 */
package com.galdarix.uhome.uAnalytics.a;

public class LogDbColumns {
    public static final String[] columns = new String[]{
            "_ID", "content",
            "content_type",
            "sending"};
}
