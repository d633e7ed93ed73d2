package com.elnenia.offline;

import android.app.Activity;
import android.content.Intent;

public class ManagerOffline {
	/**
	 * Opens the screen that tells the user there is no network.
	 */
	public static void loadErrorActivity(Activity activity) {
		activity.startActivity(new Intent(activity, ActOfflineError.class));
	}
}
