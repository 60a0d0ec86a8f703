package com.galdarix.uhome.infomation.remote;

/**
 * <br>功能简述:回复时间排序 (the replies of one feedback, by "replyDate")
 */
public class ComparatorReplyFeedbacks extends ComparatorFeedbacks {
    public ComparatorReplyFeedbacks() {
        // Only the compared key differs from ComparatorFeedbacks; the ordering itself is
        // inherited.
        timeKey = "replyDate";
    }
}
