package com.elnenia.adapter;

import android.content.Context;

import java.util.List;

/**
 * Spinner adapter for the discount values; each row shows its value as RegionValuesAdapter does.
 */
public class DiscountPercentAdapter extends RegionValuesAdapter {

	public DiscountPercentAdapter(Context context, List<String> list) {
		super(context, list);
	}
}
