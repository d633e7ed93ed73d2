/*
 * Binds posts to grid cells built from grid_item_main_screen_2, each showing a square photo,
 * title, prices, seller and posted time. getView fills a cell through PostDataUtils and the shared
 * ImageLoader, then attaches a PostListener for clicks. The adapter owns a copy of the posts,
 * which clearData and addData change; the caller must then call notifyDataSetChanged for the grid
 * to redraw. The context arrives as an Object and is cast to Context wherever it is used, so it
 * must be one.
 */
package com.elnenia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elnenia.R;
import com.elnenia.cmn.AttachmentType;
import com.elnenia.cmn.Post;
import com.elnenia.listener.PostListener;
import com.elnenia.util.PostDataUtils;
import com.elnenia.util.StringUtil;
import com.elnenia.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class PostGridViewAdapter extends BaseAdapter{
	public static final String TAG = "PostListViewAdapter";
	/**
	 * Cast to Context for inflating and reading strings, and passed as is to each PostListener.
	 */
	Object mContext;
	List<Post> mPosts;
	Typeface mTypefaceMedium;
	Typeface mTypefaceThin;
	Typeface mTypefaceRegular;
	Typeface mTypefaceBlack;
	DisplayImageOptions mDisplayImageOptions;

	public void clearData() {
		mPosts.clear();
	}

	public void addData(List<Post> listPost) {
		mPosts.addAll(listPost);
	}

	public PostGridViewAdapter(Object context, List<Post> listPost, DisplayImageOptions displayImageOptions, 
			Typeface typefaceMedium, Typeface typefaceThin, Typeface typefaceBlack) { 
		mContext = context;
		// A copy, so later changes to the caller's list do not reach the adapter.
		mPosts = new ArrayList<Post>(listPost);
		mTypefaceMedium = typefaceMedium;
		mTypefaceThin = typefaceThin;
		mTypefaceBlack = typefaceBlack;
		mDisplayImageOptions = displayImageOptions;
	}

	@Override
	public int getCount() {
		return mPosts.size();
	}

	@Override
	public Post getItem(int position) {
		return mPosts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the post's own id, so an id follows its post rather than its position.
		return Long.valueOf(mPosts.get(position).getId());
	}

	public LayoutInflater getInfalter() {
		LayoutInflater infalter = (LayoutInflater) ((Context) mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return infalter;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		Post currentPost = mPosts.get(position);
		// A recycled cell is reused only when there are at least two posts. With a single post,
		// each call inflates a fresh cell and ViewHolder even when convertView is given.
		if (mPosts.size() >= 2 && convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder= new ViewHolder();
			convertView = getInfalter().inflate(R.layout.grid_item_main_screen_2, null);
			viewHolder.image = (SquareImageView) convertView.findViewById(R.id.grid_news_image_square);
			viewHolder.title = (TextView) convertView.findViewById(R.id.grid_news_title);
			viewHolder.oldPrice = (TextView) convertView.findViewById(R.id.grid_price_old);
			viewHolder.newPrice = (TextView) convertView.findViewById(R.id.grid_price_new);
			viewHolder.sellerName = (TextView) convertView.findViewById(R.id.grid_item_main_seller);
			viewHolder.date = (TextView) convertView.findViewById(R.id.grid_item_main_date);
			convertView.setTag(viewHolder);
		}
		viewHolder.title.setTypeface(mTypefaceMedium);
		// Both prices get the black typeface here, and PostDataUtils.setData below receives the
		// black and regular typefaces as well.
		viewHolder.oldPrice.setTypeface(mTypefaceBlack);
		viewHolder.newPrice.setTypeface(mTypefaceBlack);
		viewHolder.date.setTypeface(mTypefaceRegular);
		viewHolder.newPrice.setSingleLine();//Prevent price $12.99 in 2 line
		
		viewHolder.title.setText(mPosts.get(position).getTitle());

		// The date text is the lbl_posted string, a space, then StringUtil.getHumanTime of the
		// publish date.
		viewHolder.date.setText(((Context) mContext).getString(R.string.lbl_posted)+" "+StringUtil.getHumanTime(mPosts.get(position).getPublishedDate()));

		PostDataUtils.setData(currentPost, viewHolder.oldPrice, viewHolder.newPrice, viewHolder.sellerName, "", mTypefaceBlack, mTypefaceRegular);

		// Only the "medium" photo is asked for, and a null result means the post has none to show.
		AttachmentType attachment = currentPost.getDealPhoto("medium");
		if (attachment != null) {
			ImageLoader.getInstance().displayImage(attachment.getUrl(),viewHolder.image, mDisplayImageOptions);
			viewHolder.image.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the image's space, so cells without a photo keep
			// their size.
			viewHolder.image.setVisibility(View.INVISIBLE);
		}
		
		// A new Handler is made on each bind, tied to the looper of the calling thread, which for
		// getView is the UI thread.
		Handler mHandler = new Handler();
		convertView.setOnClickListener(new PostListener(mContext, mPosts.get(position), position, mHandler));
		
		convertView.setOnClickListener(new PostListener(mContext, currentPost, position, mHandler));
		return convertView;
	}

	/**
	 * Holds the views found once per inflated cell and is kept as the cell's tag, so reuse skips
	 * findViewById.
	 */
	static class ViewHolder {
		LinearLayout dateLayout;
		SquareImageView image;
		TextView title;
		TextView oldPrice;
		TextView newPrice;
		TextView sellerName;
		TextView date;
	}

}
