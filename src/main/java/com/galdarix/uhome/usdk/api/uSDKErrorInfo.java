package com.galdarix.uhome.usdk.api;

/**
 * The result of a device command: its error and, when uSDKServer gives one, the error's id.
 */
public class uSDKErrorInfo {
    public uSDKErrorConst errorConst;
    /**
     * Stays 0 when no id is set; errorConst starts as null.
     */
    public int error_info_id;
}
