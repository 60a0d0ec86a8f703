package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Weibo SDK's logout API (no network): logout answers {"result":"true"} on the
 * main thread.
 */
public class LogoutAPI {

	public LogoutAPI(Oauth2AccessToken accessToken) {
	}

	public void logout(final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete("{\"result\":\"true\"}"));
	}
}
