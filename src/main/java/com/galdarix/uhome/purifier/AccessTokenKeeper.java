package com.galdarix.uhome.purifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Sina Weibo access token in the app's preferences, so a later follow or logout can use
 * it without signing in again.
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "sina_weibo_token";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_TIME = "expires_time";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// commit writes before returning, so a read right after sees the token, but it blocks the
		// calling thread on disk.
		preferences(context).edit().putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_TIME, token.getExpiresTime()).commit();
	}

	/** The stored token; one with no token and no time left when none is stored. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = preferences(context);
		// Note the order of the arguments: the token comes first, then the uid, unlike the order
		// in which they are written.
		return new Oauth2AccessToken(sp.getString(KEY_ACCESS_TOKEN, ""), sp.getString(KEY_UID, ""),
				sp.getLong(KEY_EXPIRES_TIME, 0));
	}

	public static void clear(Context context) {
		// Removes every key in this preferences file, not only the three written above.
		preferences(context).edit().clear().commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
