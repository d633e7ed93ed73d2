/*
 * Feeds a Spinner from a list of Category objects, showing each title and tagging the text view
 * with the category id. Both view methods inflate a new spinner_item row on every call instead of
 * reusing the view passed in. The drop-down version also fixes the row height.
 */
package com.elnenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenia.R;
import com.elnenia.cmn.Category;

import java.util.List;

public class MySpinnerCategoryAdapter extends BaseAdapter
{
	LayoutInflater inflater;

	/**
	 * This is the caller's list itself, not a copy.
	 */
	List<Category> mListCategories;

	public MySpinnerCategoryAdapter (Context context, List<Category> listCategories)
	{
		inflater = ((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE));
		mListCategories = listCategories;
	}

	@Override
	public int getCount ()
	{
		return mListCategories.size();
	}

	@Override
	public Object getItem (int position)
	{
		return mListCategories.get(position);
	}

	@Override
	public long getItemId (int position)
	{
		return 0;
	}

	@Override
	public View getView (int i, View view, ViewGroup viewgroup)
	{
		String title = mListCategories.get(i).getTitle();
		Integer id = mListCategories.get(i).getId();

		view = inflater.inflate(R.layout.spinner_item, viewgroup, false);
		TextView txt= (TextView) view.findViewById(R.id.spinner_item_tv_title);
		txt.setText(title);
		txt.setTag(id);
		return view;
	}

	@Override
	public View getDropDownView (int i, View view, ViewGroup viewgroup)
	{
		String title = mListCategories.get(i).getTitle();
		Integer id = mListCategories.get(i).getId();

		// Passing viewgroup with attach set to false gives the row LayoutParams from the parent,
		// so getLayoutParams below returns an object that can be edited.
		view = inflater.inflate(R.layout.spinner_item, viewgroup, false);
		TextView txt= (TextView) view.findViewById(R.id.spinner_item_tv_title);
		txt.setText(title);
		txt.setTag(id);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// The height is in raw pixels, not dp, so the row's physical size varies with screen
		// density.
		lp.height = 80;
		view.setLayoutParams(lp);

		return view;
	}
}
