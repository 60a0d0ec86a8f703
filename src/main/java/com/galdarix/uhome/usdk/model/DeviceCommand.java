package com.galdarix.uhome.usdk.model;

import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A command for one device (cmd 101): the attributes to set, or a group of them under a numeric
 * group name. eventNumber keys its acknowledgement.
 */
@Getter
@Setter
public class DeviceCommand {
	private String mac;
	private List<uSDKDeviceAttribute> attributes;
	/**
	 * When set, RequestCacheManager marks the packet as a group command, which gets no
	 * acknowledgement.
	 */
	private boolean groupOpt;
	private String groupName;
	private String ids;
	private int type;
	private String data;
	private String extra;
	private int eventNumber;
	private boolean sendNow;
}
