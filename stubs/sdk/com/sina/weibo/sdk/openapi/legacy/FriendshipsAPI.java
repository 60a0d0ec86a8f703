package com.sina.weibo.sdk.openapi.legacy;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK's follow API (no network): create answers on the main thread with the
 * followed user, that is the id and screen name it was given.
 */
public class FriendshipsAPI {

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
	}

	public void create(long uid, String screenName, final RequestListener listener) {
		final String response = new JSONObject(Map.of("id", uid, "screen_name", screenName)).toString();
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
	}
}
