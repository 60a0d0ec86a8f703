package com.galdarix.uhome.infomation.remote;

import java.util.Comparator;
import java.util.Map;

/**
 * <br>功能简述:反馈时间排序
 */
public class ComparatorFeedbacks implements Comparator<Object> {
    /** The key whose time string orders the entries. */
    protected String timeKey = "createTime";

    @Override
    public int compare(Object arg0, Object arg1) {
        // Elements are expected to be maps holding a String under timeKey; any other type
        // throws ClassCastException.
        Map<String, Object> entry0 = (Map<String, Object>) arg0;
        Map<String, Object> entry1 = (Map<String, Object>) arg1;

        String start = (String) entry0.get(timeKey);
        String end = (String) entry1.get(timeKey);
        // An entry without a time goes before those with one; entries without one keep their
        // relative order under a stable sort.
        if (start != null && end != null)
            return start.compareTo(end);
        else {
            return start == end ? 0 : (start == null ? -1 : 1);
        }
    }
}
