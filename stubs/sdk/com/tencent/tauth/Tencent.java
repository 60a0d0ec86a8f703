package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth.Tencent); sign-in is not rebuilt and nothing
 * goes over the network. One instance per app id holds the session: login completes on the main
 * thread with a generated access token, expiry and openid (the same openid each time for an app
 * id, as for one QQ user), after which the session is valid until it expires or logout ends it.
 */
public class Tencent {

	private static final String EXPIRES_IN = "7776000";
	private static final Map<String, Tencent> instances = new HashMap<>();

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = instances.get(appId);
		if (tencent == null) {
			tencent = new Tencent(appId);
			instances.put(appId, tencent);
		}
		return tencent;
	}

	/**
	 * The activity and scope are ignored; QQ's own login shows a consent screen for scope's
	 * permissions.
	 */
	public void login(Activity activity, String scope, final IUiListener listener) {
		String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		String openId = UUID.nameUUIDFromBytes(token.getAppId().getBytes()).toString().replace("-", "")
				.toUpperCase();
		setAccessToken(accessToken, EXPIRES_IN);
		setOpenId(openId);
		final JSONObject response = new JSONObject(Map.of("ret", 0, "openid", openId,
				"access_token", accessToken, "expires_in", EXPIRES_IN));
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void logout(Context context) {
		token.setAccessToken(null, "0");
		token.setOpenId(null);
	}
}
