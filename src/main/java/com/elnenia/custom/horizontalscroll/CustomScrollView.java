/*
 * Passes each scroll position change of this ScrollView on to one optional listener, set by
 * setMovable.
 */
package com.elnenia.custom.horizontalscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.elnenia.interfaces.ScrollViewMovable;

/**
 * A ScrollView that reports each scroll to its ScrollViewMovable.
 */
public class CustomScrollView extends ScrollView {
	private ScrollViewMovable mMovable;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovable(ScrollViewMovable movable) {
		mMovable = movable;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base handling runs first; with no listener set, the scroll is only handled as usual.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mMovable != null) {
			mMovable.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
