package com.galdarix.uhome.usdk.util;

import com.galdarix.uhome.net.packet.DeviceEvent;
import com.galdarix.uhome.net.packet.OutPacket;
import com.galdarix.uhome.usdk.api.EventJsonConverter;
import com.galdarix.uhome.usdk.event.SDKEvent;
import com.galdarix.uhome.usdk.model.DeviceCommand;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns requests into packets for uSDKServer: each gets the next serial number ("sn" in its JSON)
 * and is kept by it until its answer, which carries the same sn, is matched. Null means the JSON
 * could not be built.
 */
public class RequestCacheManager {

    private static RequestCacheManager instance = new RequestCacheManager();
    private final EventJsonConverter converter = new EventJsonConverter();
    private final Map<Integer, OutPacket> packets = new ConcurrentHashMap<Integer, OutPacket>();
    /**
     * Starts at 0, so the first sn is 1; each caller gets a distinct number until it wraps past
     * Integer.MAX_VALUE.
     */
    private final AtomicInteger lastSn = new AtomicInteger();

    public static RequestCacheManager getInstance() {
        return instance;
    }

    public OutPacket sendAsyncRequest(SDKEvent event) {
        return keep(build(event, converter.buildEventJson(number(event))));
    }

    /** A command: eventNumber keys its acknowledgement; group commands get none. */
    public OutPacket sendSyncRequest(SDKEvent event, int eventNumber, boolean sendNow) {
        OutPacket packet = build(event, converter.buildEventJson(number(event)));
        if (packet != null) {
            // cmdSn holds the caller's eventNumber apart from sn: the answer matches by sn, the
            // acknowledgement by this.
            packet.setCmdSn(eventNumber);
            // True only for a DeviceCommand source with groupOpt set; other sources never count as
            // group commands.
            packet.setGroupCmd(event.getSource() instanceof DeviceCommand && ((DeviceCommand) event.getSource()).isGroupOpt());
        }
        return keep(packet);
    }

    /** A request the SDK makes for itself; its answer is not handed to a caller. */
    public OutPacket cacheRequest(SDKEvent event) {
        OutPacket packet = build(event, converter.buildEventJson(number(event)));
        if (packet != null) {
            packet.setOwnEvent(true);
        }
        return keep(packet);
    }

    /** A message that gets no answer; it is not kept. */
    public DeviceEvent sendDirect(SDKEvent event) {
        // This takes an sn like the others but is never kept, so getPacket finds nothing for it.
        return build(event, converter.buildPushEventJson(number(event)));
    }

    public OutPacket getPacket(int sn) {
        return packets.get(sn);
    }

    public OutPacket removeBySn(int sn) {
        return packets.remove(sn);
    }

    public void clear() {
        packets.clear();
    }

    private SDKEvent number(SDKEvent event) {
        // Each call uses up a number even when build then fails, so the stored sns can have gaps.
        event.setSn(lastSn.incrementAndGet());
        return event;
    }

    private OutPacket build(SDKEvent event, JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            // This overwrites any sn the converter set, so the JSON and the packet carry the same
            // number.
            json.put("sn", event.getSn());
        } catch (JSONException e) {
            return null;
        }
        OutPacket packet = new OutPacket();
        packet.setSn(event.getSn());
        packet.setSendTime(System.currentTimeMillis());
        packet.setData(json.toString().getBytes(StandardCharsets.UTF_8));
        return packet;
    }

    private OutPacket keep(OutPacket packet) {
        if (packet != null) {
            packets.put(packet.getSn(), packet);
        }
        return packet;
    }
}
