/*
 * Decodes each incoming packet as UTF-8 JSON into an SDKEvent. Answers are matched to the pending
 * OutPacket in RequestCacheManager and handed to the thread blocked on it. Pushes update
 * uSDKDeviceManager's devices and go to uSDKNotificationCenter by event type. Transport errors go
 * to UsdkEventFirer, and send results are ignored.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.net.listener.PacketListener;
import com.galdarix.uhome.net.packet.DeviceEvent;
import com.galdarix.uhome.net.packet.InPacket;
import com.galdarix.uhome.net.packet.OutPacket;
import com.galdarix.uhome.usdk.event.SDKEvent;
import com.galdarix.uhome.usdk.util.RequestCacheManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/**
 * Receives what uSDKServer sends: an answer goes to the request of the same sn and wakes its
 * waiter; a push goes to the devices and the notification center.
 */
class ServerCallback implements PacketListener {
    private final UsdkEventFirer firer;
    private final EventJsonConverter converter = new EventJsonConverter();

    ServerCallback(UsdkEventFirer firer) {
        this.firer = firer;
    }

    @Override
    public void onReceive(InPacket packet) {
        SDKEvent event = converter.parseEvent(new String(packet.getData(), StandardCharsets.UTF_8));
        // Data that can't be decoded is dropped.
        if (event == null) {
            return;
        }
        if (!event.isPushEvent()) {
            // Removing by sn means a repeated answer with the same sn finds nothing and is
            // ignored.
            OutPacket request = RequestCacheManager.getInstance().removeBySn(event.getSn());
            if (request != null) {
                // The result is set and notifyAll is called under the packet's own lock, the lock
                // the sender waits on. So the waiter either sees the result before waiting or is
                // woken by it.
                synchronized (request) {
                    request.setResultEvent(event);
                    request.notifyAll();
                }
            }
            return;
        }
        uSDKNotificationCenter center = uSDKNotificationCenter.defaultCenter();
        uSDKDeviceManager devices = uSDKDeviceManager.getSingleInstance();
        switch (event.getType()) {
            case 39: // device list
                // The pushed list is copied before the comparison. Listeners are told only when
                // compareDevList reports a change, and then they get the manager's current list.
                if (devices.compareDevList(new ArrayList((ArrayList) event.getSource()), new ArrayList())) {
                    center.notifyDeviceListChanged(new SDKEvent(devices.getDeviceList()));
                }
                break;
            case 40: // online status
                // The source maps each MAC to its new status. MACs that the manager doesn't know
                // are skipped, but the event is still forwarded.
                for (Object entry : ((Map) event.getSource()).entrySet()) {
                    uSDKDevice device = devices.getDeviceByMac((String) ((Map.Entry) entry).getKey());
                    if (device != null) {
                        device.setStatus((uSDKDeviceStatusConst) ((Map.Entry) entry).getValue());
                    }
                }
                center.notifyDeviceMessage(event);
                break;
            case 49: // status or alarm
                firer.handleDeviceStatus(event);
                break;
            case 50:
                center.notifyBusissnessMessage(event);
                break;
            case 51: // infrared
            case 52: // big data
                center.notifyDeviceMessage(event);
                break;
            case 53:
                center.notifySessionException(event);
                break;
            case 66:
                center.notifyDeviceBindMessage(event);
                break;
            case 68:
                center.notifyDeviceUnBindMessage(event);
                break;
            case 73:
                center.notifySubDeviceMessage(event);
                break;
            case 85:
                center.notifyInsideException(event);
                break;
            // Other push types are ignored.
            default:
                break;
        }
    }

    @Override
    public void onError(String errorMsg) {
        firer.handleServerException();
    }

    @Override
    public void onSendFailure(DeviceEvent packet) {
    }

    @Override
    public void onSendSuccess(DeviceEvent packet) {
    }
}
