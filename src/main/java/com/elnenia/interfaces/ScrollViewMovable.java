/*
 * Declares a single scroll-change callback that receives four int position values.
 */
package com.elnenia.interfaces;

public interface ScrollViewMovable {
	void onScrollChanged(int l, int t, int oldl, int oldt);
}
