package com.galdarix.uhome.usdk.api;

/**
 * How a new device is put on the Wi-Fi network.
 */
public enum uSDKDeviceConfigModeConst {
    CONFIG_MODE_SMARTCONFIG,
    /**
     * SOFTAP is the mode that uSDKDeviceDHCPTypeConst refers to.
     */
    CONFIG_MODE_SOFTAP
}
