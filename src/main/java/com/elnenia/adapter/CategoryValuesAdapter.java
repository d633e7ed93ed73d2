/*
 * Feeds a Spinner from a list of strings, showing each entry only up to its first "(" while
 * keeping the full string as the title view's tag. getView builds the closed spinner row from
 * spinner_item, and getDropDownView builds each open-list row from spinner_item_dropdown. Both
 * methods reuse the ViewHolder stored on a recycled view.
 */
package com.elnenia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenia.R;

import java.util.List;

public class CategoryValuesAdapter extends BaseAdapter{
	
	/**
	 * This is the caller's list itself, not a copy, so edits to it show up after
	 * notifyDataSetChanged.
	 */
	public List<String> mList;
	public Context mContext;

	public CategoryValuesAdapter(Context context, List<String> list) { 
		mList = list;
		mContext = context;
	}
	
	public LayoutInflater getLayoutInflater(){
		return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Equal strings give equal ids, so duplicate entries share an id.
		return mList.get(position).hashCode();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView== null) {
			viewHolder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.spinner_item, null);
			viewHolder.textTitle = (TextView) convertView.findViewById(R.id.spinner_item_tv_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		String data = getItem(position);
		// Every entry must contain "(", otherwise indexOf returns -1 and substring throws. For
		// "Shoes (12)" the row shows "Shoes " with its trailing space.
		data = data.substring(0, data.indexOf("("));
		viewHolder.textTitle.setText(data);
		// The tag keeps the untrimmed entry, so code that reads a selected row gets the full text
		// back.
		viewHolder.textTitle.setTag(getItem(position));
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView== null) {
			viewHolder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.spinner_item_dropdown, null);
			viewHolder.textTitle = (TextView) convertView.findViewById(R.id.spinner_item_tv_title);
			viewHolder.p = convertView.getLayoutParams();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String data = getItem(position);
		// Drop-down rows follow the same rule as getView: the text is cut at the first "(", and an
		// entry without one throws.
		data = data.substring(0, data.indexOf("("));
		viewHolder.textTitle.setText(data);
		viewHolder.textTitle.setTag(getItem(position));
		return convertView;
	}


	public static class ViewHolder {
		TextView textTitle;
		public ViewGroup.LayoutParams p;
	}
}
