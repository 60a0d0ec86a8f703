package com.galdarix.uhome.usdk.api;

/**
 * Kinds of data a device passes through unchanged.
 */
public enum uSDKMessageTypeConst {
    /**
     * One for each kind that uSDKTransparentMessage carries.
     */
    MESSAGE_CHECKING_RESULT,
    MESSAGE_INFRARED_DATA,
    MESSAGE_BIGDATA
}
