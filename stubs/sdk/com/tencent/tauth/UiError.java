package com.tencent.tauth;

/** Stand-in for the QQ sign-in SDK's error report (no network): see Tencent. */
public class UiError {

	/**
	 * Only errorDetail is kept; the SDK's class also carries errorCode and errorMessage.
	 */
	public String errorDetail;
}
