/*
 * Translates between SDK events and the JSON messages of the device protocol in both directions.
 * buildEventJson and buildPushEventJson pick a builder by the event's integer type, and each
 * builder writes a "cmd" code plus fields taken from the event source. parseEvent reads the "cmd"
 * of an incoming string and dispatches to a parser that wraps the result in an SDKEvent with its
 * own type and, for acks, the echoed "sn". Several parsers also act on shared singletons before
 * returning: they look devices up in uSDKDeviceManager, update status or alarms, match acks
 * against packets held by RequestCacheManager, and fire notifications through UsdkEventFirer. An
 * unmatched type or cmd, or a caught JSONException, ends in a log line and a null result.
 */
package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.uhome.net.packet.OutPacket;
import com.galdarix.uhome.usdk.event.SDKEvent;
import com.galdarix.uhome.usdk.model.BindInfo;
import com.galdarix.uhome.usdk.model.DeviceCommand;
import com.galdarix.uhome.usdk.model.DeviceDescriptor;
import com.galdarix.uhome.usdk.model.DeviceStatusInfo;
import com.galdarix.uhome.usdk.model.ErrorCodeMapper;
import com.galdarix.uhome.usdk.model.LogConfig;
import com.galdarix.uhome.usdk.model.NetTypeChangeInfo;
import com.galdarix.uhome.usdk.model.RemoteLoginInfo;
import com.galdarix.uhome.usdk.model.SmartLinkInfo;
import com.galdarix.uhome.usdk.model.SubDeviceId;
import com.galdarix.uhome.usdk.msg.DeviceOnlineMessage;
import com.galdarix.uhome.usdk.msg.SDKMessage;
import com.galdarix.uhome.usdk.util.RequestCacheManager;
import com.galdarix.uhome.usdk.util.SdkLogger;
import com.galdarix.uhome.usdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields. Every method works only from its argument and the singletons it calls, so the
 * same instance serves both the build and the parse direction.
 */
public class EventJsonConverter {

    /**
     * Builds JSON for the push-style event types 4, 41, 48, 65 and 67, which buildEventJson does
     * not handle. Null is returned both for an unknown type and when the chosen builder caught a
     * JSONException, so the result alone cannot tell these two cases apart.
     */
    public JSONObject buildPushEventJson(SDKEvent sdkEvent) {
        JSONObject json = null;
        switch (sdkEvent.getType()) {
            case 4:
                json = buildRemoteLogoutSession(sdkEvent);
                break;
            case 41:
                json = buildSystemEventData(sdkEvent);
                break;
            case 48:
                json = buildNetTypeChange(sdkEvent);
                break;
            case 65:
                json = buildSystemEvent(sdkEvent);
                break;
            case 67:
                json = buildRemoteLogout(sdkEvent);
                break;
            default:
                SdkLogger.warn("buildPushEventJson can't build any json,the event is " + sdkEvent);
                break;
        }
        return json;
    }

    /**
     * Maps each request event type to the builder that knows the shape of its source object.
     * Several builders cast getSource() directly, so the event type must match the source class
     * that builder expects. For example, type 2 needs a DeviceCommand and type 1 a
     * DeviceDescriptor.
     */
    public JSONObject buildEventJson(SDKEvent sdkEvent) {
        JSONObject json = null;
        switch (sdkEvent.getType()) {
            case 1:
                json = buildStartSdk(sdkEvent);
                break;
            case 2:
                json = buildSendCmd(sdkEvent);
                break;
            case 3:
                json = buildRemoteLogin(sdkEvent);
                break;
            case 5:
                json = buildSubscribeDev(sdkEvent);
                break;
            case 6:
                json = buildUnsubscribeDev(sdkEvent);
                break;
            case 7:
                json = buildSetDevConfigInfo(sdkEvent);
                break;
            case 8:
                json = buildGetDevConfigInfo(sdkEvent);
                break;
            case 9:
                json = buildSetLogLevel(sdkEvent);
                break;
            case 16:
                json = buildSmartConfig(sdkEvent);
                break;
            case 17:
                json = buildCheckDev(sdkEvent);
                break;
            case 18:
                json = buildIrCmd(sdkEvent);
                break;
            case 19:
                json = buildSmartLinkConfig(sdkEvent);
                break;
            case 70:
                json = buildFetchDevDesc(sdkEvent);
                break;
            case 83:
                json = buildDisconnectSmartLink(sdkEvent);
                break;
            case 86:
                json = buildGetSmartLink(sdkEvent);
                break;
            default:
                SdkLogger.warn("buildEvent2Json  method can't find event type :" + sdkEvent );
                break;
        }
        return json;
    }


    /**
     * Parses one incoming message. Input that SdkUtils.isEmpty rejects returns null before any
     * parsing. Otherwise the "cmd" field picks the parser; a missing or non-numeric cmd reads as 0
     * through optInt and falls to the default branch. Malformed JSON is caught below and also
     * yields null. Cmd 115, cmd 212 and every unlisted cmd return null as well.
     */
    public SDKEvent parseEvent(String jsonString) {
        SDKEvent sdkEvent = null;
        if(SdkUtils.isEmpty(jsonString)) {
            SdkLogger.warn("parseJson2Event json is empty,the jsonString is " + jsonString );
            return sdkEvent;
        }
        SdkLogger.debug("parseJson2Event begin!");

        try {
            JSONObject obj = new JSONObject(jsonString);
            int cmd = obj.optInt("cmd");
            SdkLogger.debug("parseJson2Event cmd is " + cmd );
            // Each case covers one cmd code, and the event or null that its parser returns is
            // passed back unchanged.
            switch (cmd) {
                case 102:
                    sdkEvent = parseExeCmdAck(obj);
                    break;
                case 107:
                    sdkEvent = parseSdkVersionAck(obj);
                    break;
                case 111:
                    sdkEvent = parseGetDevConfigAck(obj);
                    break;
                case 113:
                    sdkEvent = parseSyncAck(obj);
                    break;
                case 115:
                    // Cmd 115 produces no event; sdkEvent stays null and only this log line
                    // records the message.
                    SdkLogger.info("抛弃日志的ack");
                    break;
                case 117:
                    sdkEvent = parseCheckDevAck(obj);
                    break;
                case 119:
                    sdkEvent = parseSmartConfigAck(obj);
                    break;
                case 121:
                    sdkEvent = parseDevStatusAck(obj);
                    break;
                case 124:
                    sdkEvent = parseErrnoAck(obj);
                    break;
                case 128:
                    sdkEvent = parseSmartLinkInfoAck(obj);
                    break;
                case 130:
                    sdkEvent = parseCmdDataAck(obj);
                    break;
                case 132:
                    sdkEvent = parseSimpleErrnoAck(obj);
                    break;
                case 134:
                    sdkEvent = parseGetSmartLinkAck(obj);
                    break;
                case 201:
                    sdkEvent = parseDevStatusPush(obj);
                    break;
                case 202:
                    sdkEvent = parseBusinessMessage(obj);
                    break;
                case 203:
                    sdkEvent = parseInfraredMessage(obj);
                    break;
                case 204:
                    sdkEvent = parseDevListPush(obj);
                    break;
                case 206:
                    sdkEvent = parseConnectStatusPush(obj);
                    break;
                case 208:
                    sdkEvent = parseBigDataMessage(obj);
                    break;
                case 209:
                    sdkEvent = parseBindSession(obj);
                    break;
                case 210:
                    sdkEvent = parseSessionPush(obj);
                    break;
                case 212:
                    SdkLogger.info("receive remote cache,cotent is "+ jsonString);
                    // The whole raw message string, not one of its fields, is handed to the event
                    // firer. No event is returned for cmd 212.
                    UsdkEventFirer.getInstance().setServerName(jsonString);
                    break;
                case 213:
                    sdkEvent = parsePushSubDevOnlineChange(obj);
                    break;
                case 901:
                    sdkEvent = parseServerErrorAck(obj);
                    break;
                default:
                    SdkLogger.warn("parseJson2Event method can't parse2event the json is " + jsonString);
                    break;

            }

        } catch (JSONException e) {
            // Only JSONException is caught here. Any other runtime exception raised inside a
            // parser propagates to the caller of parseEvent.
            SdkLogger.error("parseJson2Event catch exception:" + SdkUtils.exceptionToString(e));
        }


        return sdkEvent;

    }


    /**
     * Handles cmd 213. It finds the sub-device under the parent mac and the composed key, writes
     * STATUS_OFFLINE for it in the manager, and returns a push event of type 73 that carries a
     * DeviceOnlineMessage. The status written comes from the constant, not from any field of the
     * message.
     */
    private SDKEvent parsePushSubDevOnlineChange(JSONObject json) {
        String mac = json.optString("mac");
        JSONObject sub_device_json = json.optJSONObject("sub_device");
        String ids = sub_device_json.optString("ids");
        int type = sub_device_json.optInt("type");
        // Builds the same type-plus-ids key used by parseExeCmdAck, e.g. type 3 and ids "12"
        // give "312".
        String keySubDevice = type + ids;

        uSDKDeviceManager deviceManager = uSDKDeviceManager.getSingleInstance();
        // getComplexDevice takes the parent mac plus the type-and-ids key built above.
        uSDKComplexDevice subDevice = deviceManager.getComplexDevice(mac,keySubDevice);

        SDKEvent sdkEvent;
        // An unknown sub-device ends the handling with null before any status is changed, so
        // nothing is fired for it.
        if (subDevice == null) {
            SdkLogger.warn("parsePushSubDevOnlineChangeJson find error,the subDevice(id=" + ids + "subDevType=" + type + ",mac=" + mac+")is null,so give up this work.");
            return null;
        }

        // This status change is keyed by mac and the raw ids, whereas the lookup above used the
        // type-plus-ids key.
        uSDKDeviceManager.getSingleInstance().changeComplexDeviceStatus(mac,ids,uSDKDeviceStatusConst.STATUS_OFFLINE);
        // The constant 2 here is the same value that parseExeCmdAck passes to notifySubDeviceAlarm
        // and notifySubDeviceCmdAck.
        DeviceOnlineMessage msg = new DeviceOnlineMessage(subDevice, 2, uSDKDeviceStatusConst.STATUS_OFFLINE);

        sdkEvent = new SDKEvent( msg );
        sdkEvent.setPushEvent(true);
        sdkEvent.setType(73);
        return sdkEvent;
    }

    /**
     * Handles cmd 901. Only the report_error values listed in the switch become push events of
     * type 85, carrying the "description" object. Any other value is logged and dropped with null.
     * The code is set as the message tag before the switch, so it travels with every event that is
     * built.
     */
    private SDKEvent parseServerErrorAck(JSONObject json) {
        SDKEvent sdkEvent;

        int report_error = json.optInt("report_error");
        SDKMessage message = new SDKMessage();
        message.setMessageTag(report_error);

        switch (report_error){
            case 90101101:
            case 90101103:
            case 90103101:
            case 90104101:
            case 90105101:
            case 90105102:
            case 90105103:
            case 90105107:
                // optJSONObject gives null when description is absent or is not an object, so in
                // that case the message carries null JSON.
                message.setMessageJson(json.optJSONObject("description"));
                sdkEvent = new SDKEvent(message);
                sdkEvent.setPushEvent(true);
                sdkEvent.setType(85);
                break;
            default:
                SdkLogger.warn("receive inside server error,so give up it. the cmd is "+report_error);
                return null;
        }
        return sdkEvent;

    }

    /**
     * Handles the cmd 130 ack. On errno 0, which includes a missing errno read as 0, the event
     * source is the whole ack re-serialized to a string. On any other errno the source is an empty
     * string, so the source alone shows whether data came back.
     */
    private SDKEvent parseCmdDataAck(JSONObject json) {
        SDKEvent sdkEvent;
        int error = json.optInt("errno");
        if ( error == 0) {
            sdkEvent = new SDKEvent(json.toString());
        } else {
            sdkEvent = new SDKEvent("");
        }
        // sn is copied in both branches so that the event can be paired with its request either
        // way.
        sdkEvent.setSn(json.optInt("sn"));
        sdkEvent.setType(71);
        return sdkEvent;

    }

    /**
     * Handles cmd 132 by carrying only the mapped error constant and sn, with type 84.
     * parseErrnoAck builds the same thing with type 38.
     */
    private SDKEvent parseSimpleErrnoAck(JSONObject json) {
        SDKEvent sdkEvent;
        int error = json.optInt("errno");
        sdkEvent = new SDKEvent(ErrorCodeMapper.toErrorConst(error));
        sdkEvent.setSn(json.optInt("sn"));
        sdkEvent.setType(84);
        return sdkEvent;

    }

    /**
     * Handles the cmd 124 ack with the same shape as parseSimpleErrnoAck, tagged 38.
     */
    private SDKEvent parseErrnoAck(JSONObject json) {
        SDKEvent sdkEvent;
        int error = json.optInt("errno");
        sdkEvent = new SDKEvent(ErrorCodeMapper.toErrorConst(error));
        sdkEvent.setSn(json.optInt("sn"));
        sdkEvent.setType(38);
        return sdkEvent;

    }

    /**
     * Handles cmd 117. When the device is known, the check result in "data" is stored on the
     * cached device as a transparent message of the checking-result type. The returned event
     * carries only the error info, with type 34, the same type that parseExeCmdAck and
     * parseDevStatusAck use.
     */
    private SDKEvent parseCheckDevAck(JSONObject json) {
        SDKEvent sdkEvent;
        String mac = json.optString("mac");
        int errno = json.optInt("errno");
        uSDKDeviceManager deviceManager = uSDKDeviceManager.getSingleInstance();
        uSDKDevice device = deviceManager.getDeviceByMac(mac);
        uSDKTransparentMessage message = new uSDKTransparentMessage();
        message.setType(uSDKMessageTypeConst.MESSAGE_CHECKING_RESULT);
        message.setContent(json.optString("data"));
        // An unknown mac still produces the error event; only the stored message is skipped.
        if ( device != null) {
            device.setTransparentMessage(message);
        }

        uSDKErrorInfo errorInfo = new uSDKErrorInfo();
        // ErrorCodeMapper turns the raw errno into the SDK error constant, and a missing errno
        // maps the same way as an explicit 0.
        errorInfo.errorConst = ErrorCodeMapper.toErrorConst(errno);

        sdkEvent = new SDKEvent(errorInfo);
        sdkEvent.setSn(json.optInt("sn"));
        sdkEvent.setType(34);
        return sdkEvent;

    }

    /**
     * Handles cmd 121. On success with a status array, it builds a name-to-attribute map. If the
     * request packet for this sn is still cached, it fires that map as a command ack keyed by the
     * packet's command sn rather than the wire sn. The returned event is the error info with type
     * 34 in every path.
     */
    private SDKEvent parseDevStatusAck(JSONObject json) {
        SDKEvent sdkEvent;
        int sn = json.optInt("sn");
        int errno = json.optInt("errno");
        int i,count;
        // The ack notification needs both errno 0 and a "status" key. Without either, only the
        // error event is returned.
        if (errno == 0 && json.has("status")) {
            JSONArray statusList = json.optJSONArray("status");
            // A "status" value that is present but is not an array comes back from optJSONArray as
            // null and is counted as 0 entries.
            count = statusList == null ? 0 : statusList.length();
            Map<String,uSDKDeviceAttribute> map = new HashMap<>();
            if (statusList != null && count > 0) {
                for (i = 0; i < count; i++) {
                    JSONObject statusObj = statusList.optJSONObject(i);
                    uSDKDeviceAttribute attr = new uSDKDeviceAttribute(statusObj.optString("name"), statusObj.optString("value"));
                    // The map is keyed by attribute name, so a repeated name keeps only the last
                    // entry. For example, two "temp" items leave the second one's value.
                    map.put(attr.getAttrname(),attr);
                }
            }

            // getPacket maps the wire sn back to the outgoing request. A miss skips the ack. A hit
            // with an empty status array still fires the ack, with an empty map.
            OutPacket outPacket = RequestCacheManager.getInstance().getPacket(sn);
            if (outPacket != null) {
                Map<Integer,Map<String, uSDKDeviceAttribute>> result = new HashMap<>();
                result.put(outPacket.getCmdSn(),map);
                UsdkEventFirer.getInstance().notifyDeviceCmdAck(result);
            }
        }

        uSDKErrorInfo errorInfo = new uSDKErrorInfo();
        errorInfo.errorConst = ErrorCodeMapper.toErrorConst(errno);

        sdkEvent = new SDKEvent(errorInfo);
        sdkEvent.setSn(sn);
        sdkEvent.setType(34);
        return sdkEvent;
    }


    /**
     * Handles cmd 209 by wrapping mac and session in a BindInfo push event. bind_type 0, which a
     * missing field also reads as, gives type 68, and 1 gives 66. Any other value returns the
     * event without setType being called.
     */
    private SDKEvent parseBindSession(JSONObject json) {
        SDKEvent sdkEvent;
        String session = json.optString("session");
        int bindType = json.optInt("bind_type");
        BindInfo bindInfo = new BindInfo(json.optString("mac"),session);
        sdkEvent = new SDKEvent(bindInfo);
        sdkEvent.setPushEvent(true);

        switch (bindType) {
            case 0:
                sdkEvent.setType(68);
                break;
            case 1:
                sdkEvent.setType(66);
                break;
            default:
                break;
        }

        return sdkEvent;
    }


    /**
     * Handles cmd 202. The "data" string is converted by SdkUtils.toBytes and stored as the
     * message content, and the push event is typed 50. The log line turns those bytes back into a
     * String with the platform default charset.
     */
    private SDKEvent parseBusinessMessage(JSONObject json) {
        SDKEvent sdkEvent;
        uSDKBusinessMessage message = new uSDKBusinessMessage();
        message.setDeviceMac(json.optString("mac"));
        message.setMessageContent(SdkUtils.toBytes(json.optString("data")));
        SdkLogger.info("bussiness msg content is "+ new String(message.getMessageContent()));
        sdkEvent = new SDKEvent(message);
        sdkEvent.setPushEvent(true);
        sdkEvent.setType(50);
        return sdkEvent;
    }

    /**
     * Handles cmd 203 through the shared transparent-message path with the infrared type, tagging
     * the push event 51.
     */
    private SDKEvent parseInfraredMessage(JSONObject json) {
        SDKEvent sdkEvent;
        sdkEvent = parseTransparentMessage(json, uSDKMessageTypeConst.MESSAGE_INFRARED_DATA);
        sdkEvent.setType(51);
        return sdkEvent;
    }

    /**
     * Handles cmd 208 through the same path with the big-data type, tagging the event 52.
     */
    private SDKEvent parseBigDataMessage(JSONObject json) {
        SDKEvent sdkEvent;
        sdkEvent = parseTransparentMessage(json, uSDKMessageTypeConst.MESSAGE_BIGDATA);
        sdkEvent.setType(52);
        return sdkEvent;
    }

    /**
     * Copies mac and the data string unchanged into a transparent message of the given type and
     * marks the event as a push. The callers set the event type afterwards, so this method leaves
     * it unset.
     */
    private SDKEvent parseTransparentMessage(JSONObject json,uSDKMessageTypeConst type) {
        SDKEvent sdkEvent;
        uSDKTransparentMessage message = new uSDKTransparentMessage();
        message.setMac(json.optString("mac"));
        message.setContent(json.optString("data"));
        message.setType(type);
        sdkEvent = new SDKEvent(message);
        sdkEvent.setPushEvent(true);
        return sdkEvent;

    }

    /**
     * Handles cmd 201 by gathering the alarm flag, mac, sub-device ids and attributes into one
     * DeviceStatusInfo, pushed with type 49. Sub-devices are flattened: each id in each child's
     * ids array becomes its own SubDeviceId with that child's type. For example, the child {type
     * 3, ids ["1","2"]} yields two entries, (1,3) and (2,3).
     */
    private SDKEvent parseDevStatusPush(JSONObject json) {
        SDKEvent sdkEvent;
        int i,count;
        String mac = json.optString("mac");
        boolean isAlarm = json.optBoolean("isalarm");

        DeviceStatusInfo statusInfo = new DeviceStatusInfo();

        statusInfo.setAlarm(isAlarm);
        statusInfo.setMac(mac);

        // setSubDevice(true) runs whenever the key exists. With an empty array, setSubDevices is
        // never called.
        if ( json.has("sub_device") ) {
            JSONArray subDeviceList = json.optJSONArray("sub_device");
            count = subDeviceList.length();
            statusInfo.setSubDevice(true);
            SdkLogger.debug("parsePushDevStatusJson: receivce subDevice status. child size is "+count);
            List<SubDeviceId> subDevices = null;
            int subCount;
            if (count > 0) {
                subDevices = new ArrayList<>();
                for ( i = 0; i < count; i++ ) {
                    JSONObject childJs = subDeviceList.optJSONObject(i);
                    // A child without an ids key contributes nothing, but the loop goes on to the
                    // next child.
                    if ( !childJs.has("ids")) {
                        continue;
                    }
                    JSONArray idArray = childJs.optJSONArray("ids");
                    int subDevType = childJs.optInt("type");
                    subCount = idArray.length();
                    if ( subCount > 0) {
                        for ( int j = 0; j < subCount; j++) {
                            SubDeviceId subDevice = new SubDeviceId();
                            subDevice.id = idArray.optString(j);
                            subDevice.type = subDevType;
                            subDevices.add(subDevice);
                        }
                    }
                }
                // The list is set even when every child was skipped, so it can be an empty list
                // rather than null.
                statusInfo.setSubDevices(subDevices);
            }
        }


        // attrs stays null when status is missing or empty, and setAttributes receives that null.
        // Readers of the status info therefore see null, not an empty list, in that case.
        List<uSDKDeviceAttribute> attrs = null;
        if (json.has("status") ) {
            JSONArray statusList = json.optJSONArray("status");
            count = statusList.length();
            if (count > 0) {
                attrs = new ArrayList<>();
                for (i = 0; i < count; i++) {
                    JSONObject statusObj =  statusList.optJSONObject(i);
                    attrs.add(new uSDKDeviceAttribute(statusObj.optString("name"),statusObj.optString("value")));
                }
            }
        } else {
            SdkLogger.warn("parsePushDevStatusJson: the json not has status!");
        }
        statusInfo.setAttributes(attrs);

        sdkEvent = new SDKEvent(statusInfo);
        sdkEvent.setPushEvent(true);
        sdkEvent.setType(49);

        return sdkEvent;
    }

    /**
     * Handles cmd 204. It creates a new uSDKDevice for each entry in "devices" instead of updating
     * cached ones, and pushes the whole list with type 39. A missing key or an empty array gives
     * an empty list, never null.
     */
    private SDKEvent parseDevListPush(JSONObject json) {
        SDKEvent sdkEvent;
        int i, count;
        List<uSDKDevice> deviceList = new ArrayList<>();
        if (json.has("devices")) {
            JSONArray devList = json.optJSONArray("devices");
            count = devList.length();

            if (count > 0) {
                for ( i = 0; i < count; i++) {
                    JSONObject devObj = devList.optJSONObject(i);
                    uSDKDevice device = new uSDKDevice();
                    device.setIp(devObj.optString("ip"));
                    device.setDeviceMac(devObj.optString("mac"));
                    int connectstatus = devObj.optInt("connect_status");

                    // local_or_remote 1 selects NET_LOCAL and 2 selects NET_REMOTE. Any other
                    // value, including a missing field read as 0, leaves setNetType uncalled.
                    int transferType = devObj.optInt("local_or_remote");
                    if ( 1 == transferType ) {
                        device.setNetType(uSDKDeviceNetTypeConst.NET_LOCAL);
                    } else if (2 == transferType) {
                        device.setNetType(uSDKDeviceNetTypeConst.NET_REMOTE);
                    }
                    // The numeric type and connect_status go through the getInstance lookups of
                    // their constant classes. Missing fields arrive there as 0.
                    device.setType(uSDKDeviceTypeConst.getInstance(devObj.optInt("type")));
                    device.setStatus(uSDKDeviceStatusConst.getInstance(connectstatus));
                    device.setTypeIdentifier(devObj.optString("typeid"));
                    device.setRoomname(devObj.optString("room_name"));

                    device.setEProtocolVer(devObj.optString("eProtocolVer"));
                    device.setSmartLinkDevfileVersion(devObj.optString("smartlink_device_file_version"));
                    device.setSmartLinkHardwareVersion(devObj.optString("smartlink_hard_version"));
                    device.setSmartLinkPlatform(devObj.optString("smartlink_platform"));
                    device.setSmartLinkSoftwareVersion(devObj.optString("smartlink_soft_version"));

                    device.setSpecial_id(devObj.optString("special_id"));
                    device.setMiddle_type(devObj.optInt("middle_type"));

                    deviceList.add(device);
                }
            }
        } else {
            SdkLogger.warn("parsePushDevListJson: the json don't has device!");
        }

        sdkEvent = new SDKEvent(deviceList);
        sdkEvent.setPushEvent(true);
        sdkEvent.setType(39);
        return sdkEvent;
    }

    /**
     * Handles cmd 206 by reporting one mac's connection state as a single-entry map from mac to
     * status constant, typed 40.
     */
    private SDKEvent parseConnectStatusPush(JSONObject json) {
        SDKEvent sdkEvent;
        String mac = json.optString("mac");
        int online = json.optInt("connect_status");
        Map<String, uSDKDeviceStatusConst> changeDevices = new HashMap<>();
        changeDevices.put(mac,uSDKDeviceStatusConst.getInstance(online));

        sdkEvent = new SDKEvent(changeDevices);
        sdkEvent.setPushEvent(true);
        sdkEvent.setType(40);

        return sdkEvent;
    }

    /**
     * Handles cmd 210. The session string alone is the source of a push event typed 53.
     */
    private SDKEvent parseSessionPush(JSONObject json) {
        SDKEvent sdkEvent;
        String session = json.optString("session");
        sdkEvent = new SDKEvent(session);
        sdkEvent.setPushEvent(true);
        sdkEvent.setType(53);
        return sdkEvent;
    }

    /**
     * Handles the cmd 113 ack, which carries only the error constant and sn, with type 36.
     */
    private SDKEvent parseSyncAck(JSONObject json) {
        SDKEvent sdkEvent;
        int sn = json.optInt("sn");
        int errorCode = json.optInt("errno");

        sdkEvent = new SDKEvent(ErrorCodeMapper.toErrorConst(errorCode));
        sdkEvent.setSn(sn);
        sdkEvent.setType(36);
        return sdkEvent;
    }

    /**
     * Handles the cmd 119 ack with the same shape as the sync ack, but typed 55.
     */
    private SDKEvent parseSmartConfigAck(JSONObject json) {
        SDKEvent sdkEvent;
        int sn = json.optInt("sn");
        int errorCode = json.optInt("errno");

        sdkEvent = new SDKEvent(ErrorCodeMapper.toErrorConst(errorCode));
        sdkEvent.setSn(sn);
        sdkEvent.setType(55);
        return sdkEvent;
    }

    /**
     * Handles cmd 111. Both branches return type 37 with the request sn, but the source differs:
     * an error constant on failure and a uSDKDeviceConfigInfo on success. The source class is what
     * separates the two outcomes.
     */
    private SDKEvent parseGetDevConfigAck(JSONObject json) {
        SDKEvent sdkEvent;
        int sn = json.optInt("sn");
        int errorCode = json.optInt("errno");
        if (errorCode != 0) {
            sdkEvent = new SDKEvent(ErrorCodeMapper.toErrorConst(errorCode));
            sdkEvent.setSn(sn);
            sdkEvent.setType(37);
        } else {
            int i;
            int count;
            // aps stays null unless ap_list holds at least one entry, and the config info is still
            // built with that null list.
            List<uSDKDeviceConfigInfoAP> aps = null;
            if (json.has("ap_list")) {
                JSONArray apList = json.optJSONArray("ap_list");
                // An ap_list that is present but is not an array comes back from optJSONArray as
                // null and counts as 0 entries.
                count = apList == null ? 0 : apList.length();
                if (count > 0) {
                    aps = new ArrayList<>();
                    for (i = 0; i < count; i++) {
                        JSONObject ap = apList.optJSONObject(i);
                        String sid = ap.optString("sid");
                        int power = ap.optInt("power");
                        int encryption = ap.optInt("encryption_type");
                        // encryption_type is read as an int and mapped through
                        // uSDKApEncryptionTypeConst.getInstance.
                        aps.add(new uSDKDeviceConfigInfoAP(sid, power, uSDKApEncryptionTypeConst.getInstance(encryption)));
                    }
                }
            } else {
                SdkLogger.warn("parseGetDevConfigAckJson: the json not has ap_list!");
            }

            // These remaining fields are read from the top level of the ack, not from the
            // access-point entries.
            uSDKDeviceConfigInfo configInfo = new uSDKDeviceConfigInfo(json.optString("eProtocolVer"), json.optString("typeid"),
                    uSDKDeviceTypeConst.getInstance(json.optInt("type")), json.optString("mac"),
                    json.optString("ip"), json.optString("room_name"), aps);

            sdkEvent = new SDKEvent(configInfo);
            sdkEvent.setSn(sn);
            sdkEvent.setType(37);
        }
        return sdkEvent;
    }

    /**
     * Handles cmd 107. The reported version is stored on the manager singleton before the event is
     * built, so it is recorded even when errno signals a failure. Type 32 is shared with both
     * smart-link acks, and the three differ only in source class and sn.
     */
    private SDKEvent parseSdkVersionAck(JSONObject json) {
        SDKEvent sdkEvent;
        int sn = json.optInt("sn");
        String version = json.optString("version");
        uSDKManager.getSingleInstance().setRunningSeverVer(version);
        int errorCode = json.optInt("errno");

        sdkEvent = new SDKEvent(ErrorCodeMapper.toErrorConst(errorCode));
        sdkEvent.setSn(sn);
        sdkEvent.setType(32);
        return sdkEvent;
    }

    /**
     * Handles cmd 102. It parses the reported attributes. Then, for a known device, it either
     * updates and notifies alarms when isalarm is true, or diffs the attributes against the cached
     * state and fires change notifications and per-command acks. The returned event is the error
     * info with sn and type 34. The one exception is a non-alarm ack whose request packet is no
     * longer cached, which returns null.
     */
    private SDKEvent parseExeCmdAck(JSONObject json) {
        SDKEvent sdkEvent;
        SdkLogger.debug("begin parse cmd ack Json");
        int sn = json.optInt("sn");
        String mac = json.optString("mac");

        // ids and subDevType default to "" and 0. Without sub_device, the composed key below
        // becomes "0" and TextUtils.isEmpty(ids) routes to the main-device paths.
        String ids = "";
        int subDevType = 0;
        if (json.has("sub_device")) {
            JSONObject subDevice = json.optJSONObject("sub_device");
            ids = subDevice.optString("ids");
            subDevType = subDevice.optInt("type");
        }

        uSDKErrorInfo errorInfo = new uSDKErrorInfo();
        int error = json.optInt("errno");

        // -1 marks an ack with no error_info_id; a value that is present, including 0, replaces
        // it.
        int error_info_id = -1;

        if ( json.has("error_info_id")) {
            error_info_id = json.optInt("error_info_id");
        }

        errorInfo.errorConst = ErrorCodeMapper.toErrorConst(error);
        errorInfo.error_info_id = error_info_id;

        // All device-side work requires errno 0. On an error, only the error info is returned.
        if (error == 0) {
            // The attributes are kept twice. statuslist keeps array order for the alarm and diff
            // handling. currentStatusMap is keyed by name for the command ack, so a repeated name
            // keeps its last value there.
            List<uSDKDeviceAttribute> statuslist = new ArrayList<>();
            Map<String,uSDKDeviceAttribute>  currentStatusMap = new HashMap<>();
            boolean isAlarm = json.optBoolean("isalarm");
            if (json.has("status")) {
                JSONArray statusarr = json.optJSONArray("status");
                int statusCount = statusarr == null ? 0 : statusarr.length();
                if (statusarr != null && statusCount > 0) {
                    for (int i = 0; i < statusCount; i++) {
                        JSONObject item = statusarr.optJSONObject(i);
                        uSDKDeviceAttribute attribute = new uSDKDeviceAttribute(item.optString("name"), item.optString("value"));
                        statuslist.add(attribute);
                        currentStatusMap.put(attribute.getAttrname(), attribute);
                    }
                }
            } else {
                SdkLogger.warn("parseExeCmdAckJson: the json not has status!");
            }

            uSDKDeviceManager deviceManager = uSDKDeviceManager.getSingleInstance();
            uSDKDevice device = deviceManager.getDeviceByMac(mac);
            // The composed key is looked up even for main-device acks, but the result is used only
            // when ids is non-empty.
            uSDKComplexDevice subDevice = deviceManager.getComplexDevice(mac,subDevType+ids);
            // An unknown mac skips every notification but still returns the error event.
            if (device != null) {
                if (isAlarm) {
                    // Empty ids means the alarm belongs to the main device. Otherwise it is
                    // applied to the sub-device, and a sub-device the manager does not know drops
                    // the alarm with a warning.
                    if ( TextUtils.isEmpty(ids)) {
                        device.setAlarmListFromAttrList(statuslist);
                        UsdkEventFirer.getInstance().notifyDeviceAlarm(mac, device.getAlarmList());
                    } else {
                        if ( subDevice == null ) {
                            SdkLogger.warn("parseExeCmdAckJson: the subDevice is null, so give up notify alarm msg");
                        } else {
                            subDevice.setAlarmListFromAttrList(statuslist);
                            UsdkEventFirer.getInstance().notifySubDeviceAlarm(subDevice, 2, subDevice.getAlarmList());
                        }
                    }

                } else {
                    // This map is passed to compareAttrMap and then notified, so it carries
                    // whatever that call puts in it for the changed attributes.
                    Map<String,uSDKDeviceAttribute>  changedStatusMap = new HashMap<>();
                    // The packet is looked up by the wire sn, and the result picks which of the
                    // branches after the diff run.
                    OutPacket outPacket = RequestCacheManager.getInstance().getPacket(sn);

                    boolean changed = false;
                    if ( !TextUtils.isEmpty(ids)) {
                        // Only the sub-device branch of the attribute diff runs here; changed
                        // stays false for it, so the own-event and group checks below never
                        // re-notify sub-device attributes.
                        // a sub-device the manager does not know has no attributes to compare
                        boolean subChanged = subDevice != null && subDevice.compareAttrMap(statuslist,changedStatusMap);
                        SdkLogger.debug("parse cmd ack"+mac+" sub status change is false");
                        if (subChanged) {
                            SdkLogger.info("changedlist------>" + changedStatusMap.size());
                            UsdkEventFirer.getInstance().notifySubDeviceAttrs(changedStatusMap,subDevice);
                        }
                    } else {
                        // A main-device change is notified keyed by the device mac. For example, a
                        // diff containing "power" becomes {mac -> {"power" -> attr}}.
                        changed = device.compareAttrMap(statuslist, changedStatusMap);
                        SdkLogger.debug("parse cmd ack"+mac+" status change is "+changed);
                        if (changed) {
                            Map<String, Map<String, uSDKDeviceAttribute>> macStatusMap = new HashMap<>();
                            SdkLogger.info("changedlist------>" + changedStatusMap.size());
                            macStatusMap.put(device.getDeviceMac(), changedStatusMap);
                            UsdkEventFirer.getInstance().notifyDeviceAttrs(macStatusMap);
                        }
                    }

                    // A missing request packet returns null instead of the error event, but only
                    // after any change notification above has already fired.
                    if ( outPacket == null ) {
                        SdkLogger.warn("parseExeCmdAckJson: the source cmd packet is not find,so give up this ack!");
                        return null;
                    } else if (outPacket.isOwnEvent()) {
                        if (changed) {
                            Map<String, Map<String, uSDKDeviceAttribute>> macStatusMap = new HashMap<>();
                            SdkLogger.info("changedlist------>" + changedStatusMap.size());
                            macStatusMap.put(device.getDeviceMac(), changedStatusMap);
                            UsdkEventFirer.getInstance().notifyDeviceAttrs(macStatusMap);
                        }
                    } else if (outPacket.isGroupCmd()) {
                        // group commands get no per-command ack
                    } else {
                        // Every other packet gets a command ack keyed by the packet's command sn.
                        // The ack carries the full reported state from currentStatusMap, not just
                        // the changes. Sub-device acks go through notifySubDeviceCmdAck together
                        // with the sub-device.
                        if ( !TextUtils.isEmpty(ids) ) {
                            Map<Integer, Map<String, uSDKDeviceAttribute>> result = new HashMap<>();
                            result.put(outPacket.getCmdSn(), currentStatusMap);
                            UsdkEventFirer.getInstance().notifySubDeviceCmdAck(subDevice, 2, result);
                        } else {
                            Map<Integer, Map<String, uSDKDeviceAttribute>> result = new HashMap<>();
                            result.put(outPacket.getCmdSn(), currentStatusMap);
                            UsdkEventFirer.getInstance().notifyDeviceCmdAck(result);
                        }
                    }

                }

            }
        }
        sdkEvent = new SDKEvent(errorInfo);
        sdkEvent.setSn(sn);
        sdkEvent.setType(34);
        SdkLogger.debug("begin parse cmd ack Json done, the event is "+sdkEvent);
        return sdkEvent;
    }


    /**
     * Builds cmd 101 from a DeviceCommand. The sub_device object is written for every command,
     * including main-device ones, with whatever ids and type the command holds. Group commands
     * send isGrpOpt true and the group name parsed as an integer, e.g. "5" becomes 5, so the name
     * must be a decimal integer string. Non-group commands send GrpName -1.
     */
    protected JSONObject buildSendCmd(SDKEvent evt) {
        DeviceCommand deviceCommand = (DeviceCommand) evt.getSource();
        List<uSDKDeviceAttribute> attributeList = deviceCommand.getAttributes();

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", 101);
            json.put("mac", deviceCommand.getMac());
            JSONObject device_obj = new JSONObject();
            device_obj.put("ids",deviceCommand.getIds());
            device_obj.put("type",deviceCommand.getType());
            json.put("sub_device",device_obj);
            if (deviceCommand.isGroupOpt()) {
                json.put("isGrpOpt",true);
                json.put("GrpName",Integer.valueOf(deviceCommand.getGroupName()).intValue());
            } else {
                json.put("GrpName",-1);
                json.put("isGrpOpt",false);
            }


            // attrnum repeats the size of the operators array, so both are taken from the same
            // attribute list.
            json.put("attrnum", attributeList.size());

            JSONArray attributeJson = new JSONArray();
            for (uSDKDeviceAttribute attribute : attributeList) {
                JSONObject attrobj = new JSONObject();
                attrobj.put("name", attribute.getAttrname());
                attrobj.put("value", attribute.getAttrvalue());
                attributeJson.put(attrobj);
            }
            json.put("operators", attributeJson);
        } catch (JSONException e) {
            SdkLogger.error("buildSendCmdJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }
        return json;
    }

    /**
     * Builds cmd 122, which holds nothing but the cmd, for push event type 65.
     */
    protected JSONObject buildSystemEvent(SDKEvent systemEvent) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", 122);
        } catch (JSONException e) {
            SdkLogger.error("buildSystemEventJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }

        return json;
    }

    /**
     * Builds cmd 207 for push type 41. The event source is placed unchanged under system_event.
     */
    protected JSONObject buildSystemEventData(SDKEvent systemEvent) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", 207);
            json.put("system_event", systemEvent.getSource());
        } catch (JSONException e) {
            SdkLogger.error("buildSystemEventJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }

        return json;
    }




    /**
     * Builds cmd 126, which holds only the cmd; the cmd 125 variant below also names the session.
     */
    protected JSONObject buildRemoteLogout(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", 126);
        } catch (JSONException e) {
            SdkLogger.error("buildRemoteLogoutJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }

        return json;
    }

    /**
     * Builds cmd 125 for push type 4, with the session taken as the event source itself.
     */
    protected JSONObject buildRemoteLogoutSession(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", 125);
            json.put("session", sdkEvent.getSource());
        } catch (JSONException e) {
            SdkLogger.error("buildRemoteLogoutJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }

        return json;
    }

    /**
     * Builds cmd 131, which targets one device by the mac held as the event source.
     */
    protected JSONObject buildDisconnectSmartLink(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", 131);
            json.put("mac", sdkEvent.getSource());
        } catch (JSONException e) {
            SdkLogger.error("buildDisconnectSmartLinkJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }
        return json;
    }


    /**
     * Builds cmd 123. A null RemoteLoginInfo leaves a message containing only cmd. Otherwise
     * session, domain and port are copied, and each device contributes mac, typeid, an online
     * boolean, software version and platform. num is taken from the built array, so it is 0 when
     * the device list is null or empty.
     */
    protected JSONObject buildRemoteLogin(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", 123);

            RemoteLoginInfo loginInfo = (RemoteLoginInfo) sdkEvent.getSource();
            if (loginInfo != null) {
                json.put("session", loginInfo.session);
                json.put("domain", loginInfo.domain);
                json.put("port", loginInfo.port);

                //devices
                JSONArray devices = new JSONArray();
                if (loginInfo.devices != null && loginInfo.devices.size() > 0) {
                    for (uSDKDevice device : loginInfo.devices) {
                        JSONObject device_item = new JSONObject();
                        device_item.put("mac", device.getDeviceMac());
                        device_item.put("typeid", device.getTypeIdentifier());
                        device_item.put("online", uSDKDeviceStatusConst.isOnline(device.getStatus()));
                        device_item.put("version", device.getSmartLinkSoftwareVersion());
                        device_item.put("platform", device.getSmartLinkPlatform());
                        devices.put(device_item);
                    }
                }
                json.put("num", devices.length());
                json.put("devices", devices);
            }

        } catch (JSONException e) {
            SdkLogger.error("buildRemoteLoginJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }

        return json;
    }

    /**
     * Builds cmd 120. datalen is the String length of the data in UTF-16 chars, not a byte count.
     * A null command leaves only cmd.
     */
    protected JSONObject buildIrCmd(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", 120);
            DeviceCommand devCmd = (DeviceCommand)sdkEvent.getSource();
            if (devCmd != null) {
                json.put("mac", devCmd.getMac());
                json.put("datalen", devCmd.getData().length());
                json.put("data", devCmd.getData());
            }
        } catch (JSONException e) {
            SdkLogger.error("buildIRCmdJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }

        return json;
    }

    /**
     * Builds cmd 116; only the mac is taken from the DeviceCommand, and a null command leaves only
     * cmd.
     */
    protected JSONObject buildCheckDev(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();
        try {
            DeviceCommand devCmd = (DeviceCommand)sdkEvent.getSource();
            json.put("cmd", 116);
            if (devCmd != null) {
                json.put("mac", devCmd.getMac());
            }
        } catch (JSONException e) {
            SdkLogger.error("buildCheckDevJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }
        return json;
    }

    /**
     * Builds cmd 129, which carries only the typeid held as the event source.
     */
    protected JSONObject buildFetchDevDesc(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();
        try {
            json.put("typeid", sdkEvent.getSource());
            json.put("cmd", 129);
        } catch (JSONException e) {
            SdkLogger.error("buildFetchDevDescJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }
        return json;
    }


    /**
     * Builds cmd 205 for push type 48 from the NetTypeChangeInfo fields netType and apSid.
     */
    protected JSONObject buildNetTypeChange(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", 205);
            NetTypeChangeInfo netInfo = (NetTypeChangeInfo) sdkEvent.getSource();
            json.put("net_type", netInfo.netType);
            json.put("ap_sid", netInfo.apSid);
        } catch (JSONException e) {
            SdkLogger.error("buildNetTypeChangeJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }
        return json;
    }

    /**
     * Builds cmd 110, which has no payload besides cmd.
     */
    protected JSONObject buildGetDevConfigInfo(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", 110);
        } catch (JSONException e) {
            SdkLogger.error("buildGetDevConfigInfoJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }

        return json;
    }

    /**
     * Builds cmd 112. When the source is not a uSDKDeviceConfigInfo, only cmd is sent. Otherwise
     * DHCP is requested through the ordinal of DHCP_USED, the static-address fields and password
     * are sent empty, and the access-point and gateway settings come from the config.
     */
    protected JSONObject buildSetDevConfigInfo(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", 112);

            if (sdkEvent.getSource() instanceof uSDKDeviceConfigInfo) {
                uSDKDeviceConfigInfo configInfo = (uSDKDeviceConfigInfo) sdkEvent.getSource();
                json.put("typeid", configInfo.getTypeIdentifier());
                json.put("use_dhcp", uSDKDeviceDHCPTypeConst.DHCP_USED.ordinal());
                json.put("ip", "");
                json.put("mask", "");
                json.put("gw", "");
                json.put("dns", "");
                json.put("room_name", configInfo.getRoomname());
                json.put("password","");
                json.put("ap_sid", configInfo.getApSid());
                json.put("ap_password",configInfo.getApPassword());

                // The main and access gateway settings go out as main_domain and assistant_domain,
                // each with its port.
                json.put("main_domain",configInfo.getMainGatewayDomain());
                json.put("main_domain_port",configInfo.getMainGatewayPort());
                json.put("assistant_domain",configInfo.getAccessGatewayDomain());
                json.put("assistant_domain_port",configInfo.getAccessGatewayPort());
            }
        } catch (JSONException e) {
            SdkLogger.error("buildSetDevConfigInfoJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }

        return json;
    }

    /**
     * Builds cmd 114. The level and path come from LogConfig, while file_max_size is fixed at
     * 1048576, which is 1024 × 1024.
     */
    protected JSONObject buildSetLogLevel(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();

        try {
            json.put("cmd", 114);
            LogConfig cfg = (LogConfig) sdkEvent.getSource();
            json.put("level", cfg.getLevel());
            json.put("file_max_size", 1048576);
            String logPath = cfg.getLogPath();
            json.put("file_path", logPath);
        } catch (JSONException e) {
            SdkLogger.error("buildSetLogLevelJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }


        return json;
    }

    /**
     * Builds cmd 106 for event type 1. A non-positive descriptor type is replaced by net_type 3,
     * so type 0 and type -1 both send 3. config_file_dir and client_sdk_version are always sent
     * empty.
     */
    protected JSONObject buildStartSdk(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();

        try {
            DeviceDescriptor desc = (DeviceDescriptor) sdkEvent.getSource();

            json.put("config_file_dir", "");

            if (desc.type > 0) {
                json.put("net_type", desc.type);
            } else {
                json.put("net_type", 3);
            }
            // The descriptor fields are renamed for the wire: name becomes ap_sid, address becomes
            // client_mac, description becomes client_model and version becomes client_platform.
            json.put("ap_sid", desc.name);
            json.put("client_mac", desc.address);
            json.put("client_model", desc.description);
            json.put("client_platform", desc.version);
            json.put("client_sdk_version", "");

            json.put("cmd", 106);
        } catch (JSONException e) {
            SdkLogger.error("buildStartSDKJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }

        return json;
    }


    /**
     * Builds cmd 118 with the access-point credentials and is_answer taken from isWait(). A source
     * of another class leaves only cmd.
     */
    protected JSONObject buildSmartConfig(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", 118);

            if (sdkEvent.getSource() instanceof uSDKDeviceConfigInfo) {
                uSDKDeviceConfigInfo configInfo = (uSDKDeviceConfigInfo) sdkEvent.getSource();
                json.put("ap_sid", configInfo.getApSid());
                json.put("ap_password", configInfo.getApPassword());
                json.put("is_answer", configInfo.isWait());
            }
        } catch (JSONException e) {
            SdkLogger.error("buildSmartConfigJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }

        return json;
    }

    /**
     * Builds cmd 103. Each mac becomes a {"mac": ...} object in macs. Each mac the device manager
     * knows is marked subscribed while the JSON is built, so the flag is already set when this
     * method returns.
     */
    protected JSONObject buildSubscribeDev(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();

        try {
            //cmd/macs/num
            json.put("cmd", 103);

            // The source must be a List of mac strings. Because the cast is unchecked, a wrong
            // element type only fails when the loop uses it as a String.
            List<String> macList = (List<String>) sdkEvent.getSource();

            JSONArray macArray = new JSONArray();
            JSONObject mac;

            if (macList != null && macList.size() > 0) {
                for (String macAddress : macList) {
                    mac = new JSONObject();
                    mac.put("mac", macAddress);
                    macArray.put(mac);
                    uSDKDevice deviceToSubscribe = uSDKDeviceManager.getSingleInstance().getDeviceByMac(macAddress);
                    if ( deviceToSubscribe != null) {
                        deviceToSubscribe.setSubscribe(true);
                    }
                }
            }

            json.put("num", macList.size());
            json.put("macs", macArray);
        } catch (JSONException e) {
            SdkLogger.error("buildSubscribeDevJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }

        return json;

    }

    /**
     * Mirror of buildSubscribeDev for cmd 105, clearing the subscribed flag instead of setting it.
     */
    protected JSONObject buildUnsubscribeDev(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();

        try {
            json.put("cmd", 105);

            List<String> macList = (List<String>) sdkEvent.getSource();

            JSONArray macArray = new JSONArray();
            JSONObject mac;

            if (macList != null && macList.size() > 0) {
                for (String macAddress : macList) {
                    mac = new JSONObject();
                    mac.put("mac", macAddress);
                    macArray.put(mac);
                    uSDKDevice deviceToUnsubscribe = uSDKDeviceManager.getSingleInstance().getDeviceByMac(macAddress);
                    if ( deviceToUnsubscribe != null) {
                        deviceToUnsubscribe.setSubscribe(false);
                    }
                }
            }

            json.put("num", macList.size());
            json.put("macs", macArray);

        } catch (JSONException e) {
            SdkLogger.error("buildUnsubscribeDevJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }

        return json;
    }

    /**
     * Builds cmd 127 by copying each SmartLinkInfo setting under its wire name. Several names
     * differ from the fields, e.g. log_duration goes out as log_duration_time and mode_configure
     * as enter_configuration. The two smart-link parsers read the same wire names back.
     */
    protected JSONObject buildSmartLinkConfig(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();

        try {
            SmartLinkInfo sl_config = (SmartLinkInfo) sdkEvent.getSource();

            json.put("mac", sl_config.mac);
            json.put("log_ip", sl_config.log_ip);
            json.put("log_port", sl_config.log_port);
            json.put("log_enable", sl_config.log_enable);
            json.put("led_enable", sl_config.led_enable);
            json.put("mgip", sl_config.mgip);
            json.put("mgport",sl_config.mgport);
            json.put("agip", sl_config.agip);
            json.put("agport",sl_config.agport);
            json.put("log_duration_time", sl_config.log_duration);
            json.put("enter_configuration", sl_config.mode_configure);
            json.put("reset", sl_config.mode_reset);
            json.put("restore", sl_config.mode_restore);
            json.put("cmd", 127);

        } catch (JSONException e) {
            SdkLogger.error("buildStartSDKJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }

        return json;
    }

    /**
     * Handles the cmd 128 ack, reading the same wire names that buildSmartLinkConfig writes. The
     * error constant is set in every case, but the settings are filled only on errno 0, so after a
     * failure the other fields keep SmartLinkInfo's initial values. The event is typed 32 with the
     * request sn.
     */
    private SDKEvent parseSmartLinkInfoAck(JSONObject json) {
        SDKEvent sdkEvent;

        int sn = json.optInt("sn");
        int errno = json.optInt("errno");

        SmartLinkInfo slInfo = new SmartLinkInfo();
        slInfo.error = ErrorCodeMapper.toErrorConst(errno);

        if (errno == 0) {
            slInfo.log_duration = json.optInt("log_duration_time");
            slInfo.led_enable = json.optInt("led_enable");
            slInfo.log_enable = json.optInt("log_enable");
            slInfo.log_ip = json.optString("log_ip");
            slInfo.log_port = json.optInt("log_port");

            slInfo.mode_configure = json.optInt("enter_configuration");
            slInfo.mode_reset = json.optInt("reset");
            slInfo.mode_restore = json.optInt("restore");

            slInfo.mgip = json.optString("mgip");
            slInfo.mgport = json.optInt("mgport");
            slInfo.agip = json.optString("agip");
            slInfo.agport = json.optInt("agport");
        }

        sdkEvent = new SDKEvent(slInfo);
        sdkEvent.setSn(sn);
        sdkEvent.setType(32);
        return sdkEvent;
    }

    /**
     * Builds cmd 133. Unlike the other builders, it writes the event's sn into the message, and it
     * takes the mac from the source's toString().
     */
    protected JSONObject buildGetSmartLink(SDKEvent sdkEvent) {
        JSONObject json = new JSONObject();

        try {
            json.put("cmd", 133);
            json.put("sn", sdkEvent.getSn());
            json.put("mac", sdkEvent.getSource().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            SdkLogger.error("buildGetSmartLinkJson catch excetion:" + SdkUtils.exceptionToString(e));
            json = null;
        }

        return json;
    }

    /**
     * Handles the cmd 134 ack. Its body matches parseSmartLinkInfoAck field for field, type 32
     * included.
     */
    private SDKEvent parseGetSmartLinkAck(JSONObject json) {
        SDKEvent sdkEvent;

        int sn = json.optInt("sn");
        int errno = json.optInt("errno");

        SmartLinkInfo slInfo = new SmartLinkInfo();
        slInfo.error = ErrorCodeMapper.toErrorConst(errno);

        if (errno == 0) {
            slInfo.log_duration = json.optInt("log_duration_time");
            slInfo.led_enable = json.optInt("led_enable");
            slInfo.log_enable = json.optInt("log_enable");
            slInfo.log_ip = json.optString("log_ip");
            slInfo.log_port = json.optInt("log_port");

            slInfo.mode_configure = json.optInt("enter_configuration");
            slInfo.mode_reset = json.optInt("reset");
            slInfo.mode_restore = json.optInt("restore");

            slInfo.mgip = json.optString("mgip");
            slInfo.mgport = json.optInt("mgport");
            slInfo.agip = json.optString("agip");
            slInfo.agport = json.optInt("agport");
        }

        sdkEvent = new SDKEvent(slInfo);
        sdkEvent.setSn(sn);
        sdkEvent.setType(32);
        return sdkEvent;
    }



}
