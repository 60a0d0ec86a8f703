package com.galdarix.uhome.usdk.api;

import java.io.Serializable;

/**
 * One attribute of a device: its code and value, such as "221004" = "321003".
 */
public class uSDKDeviceAttribute implements Serializable {
    private static final long serialVersionUID = 1L;
    private String attrname;
    private String attrvalue;

    /**
     * Name and value are kept as given, null included, and no setter changes them afterwards.
     */
    public uSDKDeviceAttribute(String attrname, String attrvalue) {
        this.attrname = attrname;
        this.attrvalue = attrvalue;
    }

    public String getAttrname() {
        return attrname;
    }

    public String getAttrvalue() {
        return attrvalue;
    }
}
