package com.galdarix.uhome.usdk.api;

/**
 * Device types by their code on the wire; AIR_PURIFIER is 34, the type the app binds in the
 * cloud. An unknown code reads as ALL_TYPE.
 */
public enum uSDKDeviceTypeConst {
    ALL_TYPE(0),
    AIR_PURIFIER(34),
    COMMERCIAL_AIRCONDITION(2);

    private final int code;

    uSDKDeviceTypeConst(int code) {
        this.code = code;
    }

    /**
     * Searches the three values in turn; an unknown code gives ALL_TYPE, so the result is never
     * null.
     */
    public static uSDKDeviceTypeConst getInstance(int code) {
        for (uSDKDeviceTypeConst type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return ALL_TYPE;
    }
}
