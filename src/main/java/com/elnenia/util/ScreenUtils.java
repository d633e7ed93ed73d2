package com.elnenia.util;

import android.content.Context;

/**
 * Display size read once by inits.
 */
public class ScreenUtils {
	private int mWidth;

	public void inits(Context context) {
		mWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getWidth() {
		return mWidth;
	}
}
