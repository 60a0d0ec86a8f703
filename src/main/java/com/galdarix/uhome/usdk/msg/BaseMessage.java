/*
 * Root of the message types; each subclass hands out its payload through getMessageData.
 */
package com.galdarix.uhome.usdk.msg;

public abstract class BaseMessage {

	/**
	 * 子类实现统一获取数据的接口
	 */
	public abstract Object getMessageData();
}
