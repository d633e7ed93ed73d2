package com.elnenia.util;

import android.text.Html;
import android.text.Spanned;

public class HTMLUtil {
	public static String TAG = "HTMLUtil";
	/**
	 * A null input throws before parsing.
	 */
	public static Spanned parseHTMLTextWithLinks(String html) {
		// Replace non-breaking spaces and object replacement characters with plain spaces
		String filteredString = html.replace((char)160, ' ');
		// Replaces the object replacement character (U+FFFC) the same way.
		filteredString = filteredString.replace((char)65532, ' ');
		filteredString = filteredString.trim();
		Spanned strSpan = Html.fromHtml(filteredString);
		return strSpan;
	}

}
