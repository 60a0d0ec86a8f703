package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK's user API (no network): show answers on the main thread with the
 * user's id, a screen name made from it and an empty avatar address.
 */
public class UsersAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
	}

	public void show(long uid, final RequestListener listener) {
		final String response = new JSONObject(Map.of("id", uid, "screen_name", "微博用户" + uid,
				"profile_image_url", "")).toString();
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
	}
}
