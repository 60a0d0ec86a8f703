package com.galdarix.uhome.usdk.api;

import lombok.Setter;

/**
 * Data a device passes through unchanged: a check result, infrared or big data.
 */
@Setter
public class uSDKTransparentMessage {
    /**
     * Setters only; all three fields start as null.
     */
    private uSDKMessageTypeConst type;
    private String content;
    private String mac;
}
