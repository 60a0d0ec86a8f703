package com.galdarix.uhome.usdk.api;

import lombok.Getter;
import lombok.Setter;

/**
 * Business data a device passes through (push 202).
 */
@Setter
public class uSDKBusinessMessage {
    private String deviceMac;
    /**
     * Only the content has a getter; deviceMac can only be set.
     */
    @Getter
    private byte[] messageContent;
}
