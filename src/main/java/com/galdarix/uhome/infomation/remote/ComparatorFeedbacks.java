package com.galdarix.uhome.infomation.remote;

import java.util.Comparator;
import java.util.Map;

/**
 * <br>功能简述:反馈时间排序
 */
public class ComparatorFeedbacks implements Comparator<Object> {
    @Override
    public int compare(Object arg0, Object arg1) {
        // Elements are expected to be maps holding a String under "createTime"; any other type
        // throws ClassCastException.
        Map<String, Object> user0 = (Map<String, Object>) arg0;
        Map<String, Object> user1 = (Map<String, Object>) arg1;

        String start = (String) user0.get("createTime");
        String end = (String) user1.get("createTime");
        // If either time is missing the pair counts as equal, so such entries keep their relative
        // order under a stable sort.
        if (start != null && end != null)
            return start.compareTo(end);
        else {
            return 0;
        }
    }
}
