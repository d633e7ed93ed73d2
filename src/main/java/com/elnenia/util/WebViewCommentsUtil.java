package com.elnenia.util;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the comments of a post, the comments section of its page on the deal site, in a WebView.
 */
public class WebViewCommentsUtil {
	private String mPostUrl;

	public WebViewCommentsUtil(Context context, String postUrl) {
		mPostUrl = postUrl;
	}

	public void load(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside the view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(mPostUrl + "#comments");
	}
}
