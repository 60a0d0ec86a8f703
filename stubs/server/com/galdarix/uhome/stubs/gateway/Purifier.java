package com.galdarix.uhome.stubs.gateway;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Part of the gateway stand-in (see uSDKServer): one simulated air purifier and its attribute
 * table, by the codes the app reads and writes (device/DeviceDataAnalysis, DeviceControlHelper).
 * Commands set its writable attributes (22xxxx); its readings (62xxxx) change and its alarms go
 * off at the device, here by a call. Its air quality level follows its PM2.5. Clearing the filter
 * information (6210ZV) is a press: reported once, and a moment later the flag is back at rest.
 */
public class Purifier {
    public final String mac;
    /** Unplugged, it answers no command; nor does the gateway, which waits for it. */
    volatile boolean unplugged;
    /** Off the Wi-Fi to be set up: smart config brings it back (see uSDKServer). */
    volatile boolean settingUp;
    private final uSDKServer gateway;
    private final Map<String, String> table = new LinkedHashMap<>();

    Purifier(uSDKServer gateway, String mac) {
        this.gateway = gateway;
        this.mac = mac;
        String[] initial = {
                "221001", "221001", "221002", "", // on
                "221003", "321001", "221004", "321002", // auto mode, wind speed 3
                "221005", "321000", "221006", "321000", "221009", "321000", "22100a", "321000",
                "22100b", "321000", "22100d", "321000", "22100f", "321000",
                "22100c", "321000", "22100g", "321000", // child lock and sterilising off
                "22100e", "321001", "221007", "00", "221008", "00", // no off timer
                "62100b", "35", "62100d", "0.2", "621008", "24.5", "621009", "45", // PM2.5, VOC, temperature, humidity
                "62100f", "120", "62100g", "96", "62100h", "0", "62100i", "0", // filters' hours
                "6210ZV", "321000"};
        for (int i = 0; i < initial.length; i += 2) {
            table.put(initial[i], initial[i + 1]);
        }
        table.put("62100a", airQuality(35));
    }

    public synchronized String get(String code) {
        return table.get(code);
    }

    public void unplug() {
        unplugged = true;
    }

    /** It leaves the Wi-Fi, as a person puts it into set-up: unplugged, and the gateway lists it offline. */
    public void leave() {
        settingUp = true;
        unplug();
        gateway.pushDeviceList();
    }

    /** It is back on the Wi-Fi: the gateway lists it again. */
    public void rejoin() {
        unplugged = settingUp = false;
        gateway.pushDeviceList();
    }

    /** A reading changes at the device; the gateway pushes the new status. */
    public synchronized void setReading(String code, String value) {
        table.put(code, value);
        table.put("62100a", airQuality(Double.parseDouble(table.get("62100b"))));
        gateway.pushStatus(this, false, status());
        if (code.equals("6210ZV") && !value.equals("321000")) { // a press: a moment later the flag is back at rest
            CompletableFuture.delayedExecutor(1, TimeUnit.SECONDS).execute(() -> setReading(code, "321000"));
        }
    }

    /** An alarm goes off at the device; the gateway pushes it. */
    public void raiseAlarm(String code) {
        List<Object> alarm = new ArrayList<>();
        alarm.add(uSDKServer.map("name", code, "value", code));
        gateway.pushStatus(this, true, alarm);
    }

    /**
     * Runs a command's operators: each one with a value sets that attribute; 221001/221002 switch
     * the power on/off; *ZZ only asks for the status. 0, or errno 42005 (no such attribute) when
     * one names an attribute that can't be set, and then nothing changes.
     */
    synchronized int apply(List<Map<String, Object>> operators) {
        for (Map<String, Object> op : operators) {
            String code = (String) op.get("name");
            if (!code.endsWith("ZZ") && !(code.startsWith("22") && table.containsKey(code))) {
                return 42005;
            }
        }
        for (Map<String, Object> op : operators) {
            String code = (String) op.get("name");
            String value = (String) op.get("value");
            if (code.equals("221001") || code.equals("221002")) {
                if (code.equals(value)) {
                    boolean on = code.equals("221001");
                    table.put("221001", on ? "221001" : "");
                    table.put("221002", on ? "" : "221002");
                }
            } else if (value != null && !value.isEmpty() && !code.endsWith("ZZ")) {
                table.put(code, value);
            }
        }
        return 0;
    }

    synchronized List<Object> status() {
        List<Object> status = new ArrayList<>();
        for (Map.Entry<String, String> e : table.entrySet()) {
            status.add(uSDKServer.map("name", e.getKey(), "value", e.getValue()));
        }
        return status;
    }

    /** The level the app shows (321000 very good ... 321005 terrible) for a PM2.5 value. */
    private static String airQuality(double pm25) {
        double[] bounds = {50, 100, 150, 200, 300};
        int level = 0;
        while (level < bounds.length && pm25 > bounds[level]) {
            level++;
        }
        return "32100" + level;
    }
}
