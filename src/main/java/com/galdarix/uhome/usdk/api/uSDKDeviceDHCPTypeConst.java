package com.galdarix.uhome.usdk.api;

/**
 * Whether a device configured by soft AP takes its address by DHCP.
 */
public enum uSDKDeviceDHCPTypeConst {
    /**
     * The only constant: no value stands for a fixed address.
     */
    DHCP_USED
}
