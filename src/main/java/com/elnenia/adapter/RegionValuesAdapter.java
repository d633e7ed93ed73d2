package com.elnenia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.elnenia.R;

/**
 * Spinner adapter for plain strings such as region codes: unlike CategoryValuesAdapter, each row
 * shows its whole string, and keeps it as the label's tag.
 */
public class RegionValuesAdapter extends CategoryValuesAdapter {

	public RegionValuesAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(R.layout.spinner_item, position, convertView);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(R.layout.spinner_item_dropdown, position, convertView);
	}

	@SuppressLint("InflateParams")
	private View bind(int layout, int position, View convertView) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(layout, null);
		}
		TextView textTitle = (TextView) convertView.findViewById(R.id.spinner_item_tv_title);
		textTitle.setText(getItem(position));
		textTitle.setTag(getItem(position));
		return convertView;
	}
}
