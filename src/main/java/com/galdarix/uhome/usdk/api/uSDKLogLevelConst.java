package com.galdarix.uhome.usdk.api;

/**
 * Log levels, in the order UsdkEventFirer maps to uSDKServer's levels 0, 1 and 9.
 */
public enum uSDKLogLevelConst {
    USDK_LOG_NONE("none"),
    USDK_LOG_ERROR("error"),
    USDK_LOG_DEBUG("debug");

    /**
     * This name is not the server's number; reordering the constants changes that mapping.
     */
    private final String value;

    uSDKLogLevelConst(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
