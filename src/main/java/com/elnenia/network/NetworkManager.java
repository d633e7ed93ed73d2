package com.elnenia.network;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkManager {
	/**
	 * True when the device has an active network.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null;
	}
}
