package com.elnenia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {
	/**
	 * Opens the url in a browser.
	 */
	public static void openBrowserWithUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
