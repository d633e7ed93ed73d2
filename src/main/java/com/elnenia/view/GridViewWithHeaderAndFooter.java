package com.elnenia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list screens' grid, with the load-more footer added through addFooterView.
 */
public class GridViewWithHeaderAndFooter extends in.srain.cube.views.GridViewWithHeaderAndFooter {
	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
