/*
 * Adds nothing to ViewPager; it defines only the constructor used when a layout is inflated.
 */
package com.elnenia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home screen's slider pager.
 */
public class MyViewPager extends ViewPager {
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
