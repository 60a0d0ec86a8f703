/*
 * Message that pairs an int tag with a JSON body. getMessageData returns the JSONObject, and
 * getErrorNum returns the same int that the constructor or setMessageTag stored.
 */
package com.galdarix.uhome.usdk.msg;

import java.io.Serializable;

import org.json.JSONObject;

public class SDKMessage extends BaseMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private int messageTag;
	private JSONObject messageJson;// json格式消息体

	/**
	 * Leaves the tag 0 and the body null until the setters run.
	 */
	public SDKMessage() {

	}

	public SDKMessage(int messageTag, JSONObject messageJson) {
		this.messageTag = messageTag;
		this.messageJson = messageJson;
	}

	public void setMessageJson(JSONObject json) {
		messageJson = json;
	}

	public void setMessageTag(int tag) {
		messageTag = tag;
	}

	public int getErrorNum() {
		return messageTag;
	}

	@Override
	public JSONObject getMessageData() {
		return messageJson;
	}

}
