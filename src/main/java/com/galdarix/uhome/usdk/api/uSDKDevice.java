package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.net.packet.OutPacket;
import com.galdarix.uhome.usdk.event.SDKEvent;
import com.galdarix.uhome.usdk.model.DeviceCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * A device that uSDKServer lists: what it reports about itself, its attributes as last reported,
 * its alarms, and the commands sent to it.
 */
@Getter
@Setter
public class uSDKDevice {
    private String deviceMac = "";
    private String ip = "";
    private uSDKDeviceNetTypeConst netType;
    private uSDKDeviceTypeConst type;
    private uSDKDeviceStatusConst status;
    private String typeIdentifier = "";
    private String eProtocolVer = "";
    private String smartLinkDevfileVersion = "";
    private String smartLinkHardwareVersion = "";
    private String smartLinkSoftwareVersion = "";
    private String smartLinkPlatform = "";
    private String roomname;
    private String special_id;
    private int middle_type;
    private uSDKTransparentMessage transparentMessage;
    private boolean subscribe;
    private final HashMap<String, uSDKDeviceAttribute> attributeMap = new HashMap<String, uSDKDeviceAttribute>();
    private ArrayList<uSDKDeviceAlarm> alarmList = new ArrayList<uSDKDeviceAlarm>();

    /** A device of the user's that is reached through the cloud. */
    public static uSDKDevice newRemoteDeviceInstance(String mac, String typeId, uSDKDeviceStatusConst status,
            String softwareVersion, String platform) {
        uSDKDevice device = new uSDKDevice();
        device.setDeviceMac(mac);
        device.setTypeIdentifier(typeId);
        device.setStatus(status);
        device.setSmartLinkSoftwareVersion(softwareVersion);
        device.setSmartLinkPlatform(platform);
        // NET_REMOTE marks a device reached through the cloud; the other fields keep their
        // defaults.
        device.setNetType(uSDKDeviceNetTypeConst.NET_REMOTE);
        return device;
    }

    /**
     * Takes the reported attributes into the device's own; the ones whose value changed go into
     * changed. True when any did.
     */
    public boolean compareAttrMap(List<uSDKDeviceAttribute> attrs, Map<String, uSDKDeviceAttribute> changed) {
        for (uSDKDeviceAttribute attr : attrs) {
            // put replaces the stored attribute even when its value is unchanged. An attribute new
            // to the device counts as changed.
            uSDKDeviceAttribute old = attributeMap.put(attr.getAttrname(), attr);
            // Objects.equals treats two null values as equal.
            if (old == null || !Objects.equals(old.getAttrvalue(), attr.getAttrvalue())) {
                changed.put(attr.getAttrname(), attr);
            }
        }
        // Entries already in the caller's changed map also make this true.
        return !changed.isEmpty();
    }

    /** The alarms the device now reports, one per alarm attribute. */
    public void setAlarmListFromAttrList(List<uSDKDeviceAttribute> attrs) {
        ArrayList<uSDKDeviceAlarm> alarms = new ArrayList<uSDKDeviceAlarm>();
        for (uSDKDeviceAttribute attr : attrs) {
            // Every alarm is stamped with the time this list is built.
            alarms.add(new uSDKDeviceAlarm(attr.getAttrname(), System.currentTimeMillis()));
        }
        // The list is replaced, not merged, so alarms that are no longer reported drop out.
        alarmList = alarms;
    }

    /**
     * Sends the attributes to the device (cmd 101), as one group when groupName (a number such as
     * "000001") is given, and waits up to 5 s for its answer. cmdSn keys the acknowledgement.
     */
    public uSDKErrorConst execDeviceOperation(List<uSDKDeviceAttribute> attrs, int cmdSn, String groupName) {
        DeviceCommand command = new DeviceCommand();
        command.setMac(deviceMac);
        command.setAttributes(attrs);
        // groupOpt is true exactly when a groupName is given.
        command.setGroupOpt(groupName != null);
        command.setGroupName(groupName);
        command.setEventNumber(cmdSn);
        command.setSendNow(true);
        OutPacket packet = UsdkEventFirer.getInstance().fireSendCmdEvent(command);
        // Without a packet, the command was not sent because uSDKServer is not running.
        if (packet == null) {
            return uSDKErrorConst.RET_USDK_NOT_START_ERR;
        }
        // The result is checked under the packet's lock, the same lock ServerCallback holds to set
        // it. An answer that arrives before the wait is therefore not missed.
        synchronized (packet) {
            try {
                if (packet.getResultEvent() == null) {
                    // Waits only once. A wakeup or interrupt without a result is reported as a
                    // timeout.
                    packet.wait(5000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        SDKEvent result = packet.getResultEvent();
        if (result == null) {
            // Takes the request out of the cache so that a late answer is ignored.
            UsdkEventFirer.getInstance().removeEventBySn(packet.getSn());
            return uSDKErrorConst.RET_USDK_TIMEOUT_ERR;
        }
        // The answer's source carries the device's error info.
        return ((uSDKErrorInfo) result.getSource()).errorConst;
    }
}
