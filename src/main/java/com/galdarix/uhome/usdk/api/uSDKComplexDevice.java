package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.model.SubDeviceId;

/**
 * A sub-device of a device, such as one unit of a commercial air conditioner.
 */
public class uSDKComplexDevice extends uSDKDevice {
    private final SubDeviceId subDeviceId;

    public uSDKComplexDevice(SubDeviceId subDeviceId, uSDKDevice parent) {
        this.subDeviceId = subDeviceId;
        // Sub-devices share the parent's MAC and type; only subDeviceId tells them apart.
        setDeviceMac(parent.getDeviceMac());
        setType(parent.getType());
    }

    /** Its key among its parent's sub-devices: type then id. */
    public String getOwnKey() {
        // The parts are joined with no separator, so type 1 and id "23" give "123".
        return subDeviceId.type + subDeviceId.id;
    }

    public String getSubDeviceNumber() {
        return subDeviceId.id;
    }
}
