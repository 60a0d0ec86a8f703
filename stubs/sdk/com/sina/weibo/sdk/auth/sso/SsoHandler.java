package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Stand-in for the Weibo SDK's sign-in; sign-in is not rebuilt and nothing goes over the network.
 * authorize completes on the main thread with a generated access token, numeric uid and expiry,
 * without another activity, so there is never a result for authorizeCallBack to hand on.
 */
public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		long uid = ThreadLocalRandom.current().nextLong(1000000000L, 10000000000L);
		values.putString("uid", String.valueOf(uid));
		// Fixed at 7776000 s, 90 days; Weibo's server sets the real expiry.
		values.putString("expires_in", "7776000");
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
