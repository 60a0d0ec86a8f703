/*
 * Device status values, each with a display label, plus lenient factory methods that fall back to
 * STATUS_UNAVAILABLE instead of throwing.
 */
package com.galdarix.uhome.usdk.api;

public enum uSDKDeviceStatusConst {
    STATUS_OFFLINE("下线"),
    STATUS_ONLINE("上线"),
    STATUS_READY("就绪"),
    STATUS_UNAVAILABLE("无效");

    private final String info;

    uSDKDeviceStatusConst(String info) {
        this.info = info;
    }

    public String getValue() {
        return this.info;
    }

    /**
     * Only STATUS_ONLINE counts as online; STATUS_READY returns false.
     */
    protected static boolean isOnline(uSDKDeviceStatusConst status) {
        boolean online = false;
        switch(status) {
            case STATUS_ONLINE:
                online = true;
                break;
            default:
                break;
        }

        return online;
    }

    /**
     * Needs the exact constant name, such as "STATUS_ONLINE"; "online" or null falls back.
     */
    public static uSDKDeviceStatusConst getInstance(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return STATUS_UNAVAILABLE;
        }
    }

    /**
     * false maps to STATUS_UNAVAILABLE, never to STATUS_OFFLINE.
     */
    public static uSDKDeviceStatusConst getInstance(boolean online) {
        return online ? STATUS_ONLINE : STATUS_UNAVAILABLE;
    }

    /**
     * Follows declaration order, from 0 for OFFLINE to 3 for UNAVAILABLE; -1 or 4 also gives
     * UNAVAILABLE.
     */
    public static uSDKDeviceStatusConst getInstance(int index) {
        try {
            return values()[index];
        } catch (Exception e) {
            return STATUS_UNAVAILABLE;
        }
    }
}
