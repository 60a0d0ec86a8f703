package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's user profile request (no network): answers on the main thread with a
 * nickname made from the session's openid and an empty avatar address, as there is nothing to
 * fetch an avatar from.
 */
public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		String openId = token.getOpenId();
		final JSONObject response = new JSONObject(Map.of("ret", 0, "nickname",
				"QQ用户" + openId.substring(openId.length() - 4), "figureurl_qq_2", ""));
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
	}
}
