/*
 * Tells whether the phone has a usable network connection right now.
 */
package com.galdarix.uhome.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/**
	 * True only when there is an active network and it is connected; no active network gives
	 * false.
	 */
	public static boolean getnet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		return netinfo != null && netinfo.isConnected();
	}
}
