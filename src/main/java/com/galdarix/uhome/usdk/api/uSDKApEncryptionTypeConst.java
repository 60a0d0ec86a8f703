package com.galdarix.uhome.usdk.api;

/**
 * A Wi-Fi network's encryption, by its code on the wire; unknown codes read as NONE.
 */
public enum uSDKApEncryptionTypeConst {
    NONE,
    WEP,
    WPA,
    WPA2;

    public static uSDKApEncryptionTypeConst getInstance(int code) {
        // The code is the ordinal, so 2 gives WPA. Codes at or below 0, or past WPA2, give NONE.
        return code > 0 && code < values().length ? values()[code] : NONE;
    }
}
