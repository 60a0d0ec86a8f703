package com.tencent.connect.auth;

import android.text.TextUtils;

/** Stand-in for the QQ sign-in SDK's session token (no network): see com.tencent.tauth.Tencent. */
public class QQToken {

	private final String appId;
	private String accessToken;
	private String openId;
	private long expiresAt;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
				&& System.currentTimeMillis() < expiresAt;
	}
}
