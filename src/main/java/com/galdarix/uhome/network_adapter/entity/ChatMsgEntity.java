package com.galdarix.uhome.network_adapter.entity;

/**
 * One message of the feedback conversation: the user's own (msgType false) or a customer-service
 * reply (msgType true).
 */
public class ChatMsgEntity {
	private String name;
	/**
	 * Kept as text, as it was set; nothing here parses it.
	 */
	private String date;
	private String message;
	/**
	 * True for a customer-service reply, false for the user's own; ChatMsgViewAdapter picks the
	 * bubble layout from it.
	 */
	private boolean msgType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
}
