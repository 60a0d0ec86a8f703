/*
 * Holds a device's configuration. The seven-argument constructor fills the fields a configured
 * device reports, while the empty one leaves every field at its default. Lombok generates a getter
 * for each field, but setters only for the Wi-Fi name, the password and the wait flag.
 */
package com.galdarix.uhome.usdk.api;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * What a device is configured with (the Wi-Fi network to join and the gateways to use), or what a
 * configured device reports.
 */
@Getter
public class uSDKDeviceConfigInfo {
    private String eProtocolVer;
    private String typeIdentifier;
    private uSDKDeviceTypeConst type;
    private String mac;
    private String ip;
    private String roomname;
    private List<uSDKDeviceConfigInfoAP> apList;
    /**
     * Only these three fields have setters, so an object built with the empty constructor can
     * carry nothing else.
     */
    @Setter
    private String apSid;
    @Setter
    private String apPassword;
    @Setter
    private boolean wait;
    private String mainGatewayDomain;
    private int mainGatewayPort;
    private String accessGatewayDomain;
    private int accessGatewayPort;

    public uSDKDeviceConfigInfo() {
    }

    /**
     * apList keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public uSDKDeviceConfigInfo(String eProtocolVer, String typeIdentifier, uSDKDeviceTypeConst type, String mac,
            String ip, String roomname, List<uSDKDeviceConfigInfoAP> apList) {
        this.eProtocolVer = eProtocolVer;
        this.typeIdentifier = typeIdentifier;
        this.type = type;
        this.mac = mac;
        this.ip = ip;
        this.roomname = roomname;
        this.apList = apList;
    }
}
