package com.galdarix.uhome.usdk.api;

/**
 * Whether a device is reached on the local network or through the cloud.
 */
public enum uSDKDeviceNetTypeConst {
    /**
     * The declaration order fixes ordinal(): NET_LOCAL is 0 and NET_REMOTE is 1.
     */
    NET_LOCAL,
    NET_REMOTE
}
