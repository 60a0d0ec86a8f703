/*
 * Records one network's name, signal power and encryption type, all fixed at construction because
 * the class has no setters.
 */
package com.galdarix.uhome.usdk.api;

/**
 * A Wi-Fi network a device sees.
 */
public class uSDKDeviceConfigInfoAP {
    private String sid;
    private int power;
    private uSDKApEncryptionTypeConst encryptionType;

    public uSDKDeviceConfigInfoAP(String sid, int power, uSDKApEncryptionTypeConst encryptionType) {
        this.sid = sid;
        this.power = power;
        this.encryptionType = encryptionType;
    }
}
