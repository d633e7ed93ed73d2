package com.elnenia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.elnenia.R;

/**
 * Spinner adapter for plain strings such as region codes; each row shows its string and keeps it
 * as the label's tag.
 */
public class RegionValuesAdapter extends BaseAdapter {

	public List<String> mList;
	public Context mContext;

	public RegionValuesAdapter(Context context, List<String> list) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
			convertView = LayoutInflater.from(mContext).inflate(layout, null);
		}
		TextView textTitle = (TextView) convertView.findViewById(R.id.spinner_item_tv_title);
		textTitle.setText(getItem(position));
		textTitle.setTag(getItem(position));
		return convertView;
	}
}
