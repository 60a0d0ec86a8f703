package com.galdarix.uhome.usdk.model;

import lombok.Getter;
import lombok.Setter;

/**
 * uSDKServer's log setting (cmd 114): its level and the file it writes, "" for none.
 */
@Getter
@Setter
public class LogConfig {
	private int level;
	/**
	 * The empty string, not null, means no file.
	 */
	private String logPath;
}
