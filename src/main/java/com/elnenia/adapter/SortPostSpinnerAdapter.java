/*
 * Supplies the options of a post-sort spinner, each pairing a sort key with a localized label.
 * Entry 0 is a title with the DATE_A_Z key that the closed spinner shows, while getDropDownView
 * squeezes that row to 1 pixel so it hardly shows in the open list.
 */
package com.elnenia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenia.R;

import java.util.ArrayList;
import java.util.List;

public class SortPostSpinnerAdapter extends BaseAdapter {

	public static final String DATE_A_Z = "_DATE_A_Z";
	/**
	 * The key the title entry carries, the same string instance as DATE_A_Z, typed as Object.
	 */
	public static final Object DEFAULT_SORT = DATE_A_Z;
	public static final String DATE_Z_A = "_DATE_Z_A";
	public static final String NAME_A_Z = "_NAME_A_Z";
	public static final String NAME_Z_A = "_NAME_Z_A";
	
	/**
	 * Pairs a sort key, put on the label as its tag, with the text shown for it.
	 */
	public static class SortPostValue {
		String mId;
		String mTitle;
		public SortPostValue(String i, String t) {
			mId = i;
			mTitle = t;
		}
	}
	
	/**
	 * Public and mutable; positions in it are the spinner positions passed to getView and
	 * getDropDownView.
	 */
	public List<SortPostValue> mItems;
	private LayoutInflater mInfalter;
    private Context mContext;
	
	public SortPostSpinnerAdapter(Context ctx) {
		mContext = ctx;
		mItems = new ArrayList<SortPostSpinnerAdapter.SortPostValue>();
		// Shares DATE_A_Z with the next entry, so picking the title or "date ascending" yields the
		// same key.
		mItems.add(new SortPostValue(DATE_A_Z, ctx.getResources().getString(R.string.sort_post_title)));
		
		mItems.add(new SortPostValue(DATE_A_Z, ctx.getResources().getString(R.string.sort_post_date_asc)));
		mItems.add(new SortPostValue(DATE_Z_A, ctx.getResources().getString(R.string.sort_post_date_desc)));
		mItems.add(new SortPostValue(NAME_A_Z, ctx.getResources().getString(R.string.sort_post_name_asc)));
		mItems.add(new SortPostValue(NAME_Z_A, ctx.getResources().getString(R.string.sort_post_name_desc)));
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int pos) {
		return mItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id; items have no other identity.
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Renders the closed spinner; only this view applies the custom font, the drop-down rows
		// keep the layout's default.
		final String title = mItems.get(position).mTitle;
		final String id = mItems.get(position).mId;
		
		// Inflating against the parent without attaching gives the row layout params, which
		// getDropDownView needs before it changes the height.
		final View row = getLayoutInfalter().inflate(R.layout.spinner_item, parent, false);
		Typeface font = Typeface.createFromAsset(row.getContext().getAssets(), "fonts/Roboto-Light_0.ttf");
		TextView textView = (TextView) row.findViewById(R.id.spinner_item_tv_title);
        textView.setText(title);
        textView.setTag(id);
        textView.setTypeface(font);
        return row;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		final String title = mItems.get(position).mTitle;
		final String id = mItems.get(position).mId;
		
		final View row = getLayoutInfalter().inflate(R.layout.spinner_item, parent, false);
		TextView textView = (TextView) row.findViewById(R.id.spinner_item_tv_title);
        textView.setText(title);
        textView.setTag(id);
        ViewGroup.LayoutParams p = row.getLayoutParams();
        // Heights are raw pixels: position 0 becomes 1 px tall, and every other row is 80 px
        // whatever the screen density.
        if(position == 0) {
            p.height = 1;
        } else {
            p.height = 80;
        }
        row.setLayoutParams(p);
        return row;
	}
	
	public LayoutInflater getLayoutInfalter() {
		LayoutInflater layoutInfater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		return layoutInfater;
	}
}
