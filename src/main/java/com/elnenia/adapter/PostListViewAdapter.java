/*
 * Binds posts to list rows built from list_item_main_screen, the same row layout
 * AmazonResultAdapter uses. getView reuses the ViewHolder of a recycled row and fills the title,
 * posted time, prices and seller through PostDataUtils. It loads the medium deal photo through the
 * shared ImageLoader and attaches a PostListener for clicks. The adapter owns a copy of the posts,
 * which clearData and addData change; the caller must then call notifyDataSetChanged. The context
 * arrives as an Object and is cast to Context for inflating and reading strings, so it must be
 * one.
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

public class PostListViewAdapter extends BaseAdapter{
	public static final String TAG = "PostListViewAdapter";
	/**
	 * Passed uncast to each PostListener and cast to Context everywhere else.
	 */
	Object mContext;
	List<Post> mPosts;
	Typeface mTypefaceMedium;
	Typeface mTypefaceThin;
	Typeface mTypefaceBlack;
	Typeface mTypefaceRegular;
	DisplayImageOptions mDisplayImageOptions;

	public void clearData() {
		mPosts.clear();
	}

	public void addData(List<Post> listPost) {
		mPosts.addAll(listPost);
	}

	public PostListViewAdapter(Object context, List<Post> listPost, DisplayImageOptions displayImageOptions, 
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
		// The position is the id: posts from the product API have ASINs, not numbers, as ids.
		return position;
	}

	public LayoutInflater getInfalter() {
		// Looked up on each call, but getView only calls this when it must inflate a new row.
		LayoutInflater infalter = (LayoutInflater) ((Context) mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return infalter;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		Post currentPost = mPosts.get(position);
		// A null convertView means there is no row to recycle, so a row is inflated and its views
		// are cached once; otherwise the cached ViewHolder is taken from the tag.
		if (convertView == null) {
			viewHolder= new ViewHolder();
			convertView = getInfalter().inflate(R.layout.list_item_main_screen, null);
			viewHolder.image = (SquareImageView) convertView.findViewById(R.id.list_item_main_screen_image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.list_item_main_screen_title);
			viewHolder.oldPrice = (TextView) convertView.findViewById(R.id.list_item_price_old);
			viewHolder.newPrice = (TextView) convertView.findViewById(R.id.list_item_price_save_off);
			viewHolder.date = (TextView) convertView.findViewById(R.id.list_item_main_date);
			viewHolder.sellerName = (TextView) convertView.findViewById(R.id.list_item_main_seller_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setTypeface(mTypefaceMedium);
		viewHolder.date.setTypeface(mTypefaceRegular);
		viewHolder.newPrice.setSingleLine();//Prevent price $12.99 in 2 line
		viewHolder.title.setText(mPosts.get(position).getTitle());

		// The date text is the lbl_posted string, a space, then StringUtil.getHumanTime of the
		// publish date.
		viewHolder.date.setText(((Context) mContext).getString(R.string.lbl_posted)+" "+StringUtil.getHumanTime(mPosts.get(position).getPublishedDate()));

		PostDataUtils.setData(currentPost, viewHolder.oldPrice, viewHolder.newPrice, 
				viewHolder.sellerName, "", mTypefaceBlack, mTypefaceRegular);

		// Only the "medium" photo is asked for, and a null result hides the image slot below.
		AttachmentType attachment = currentPost.getDealPhoto("medium");
		if (attachment != null) {
			ImageLoader.getInstance().displayImage(attachment.getUrl(),viewHolder.image, mDisplayImageOptions);
			viewHolder.image.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the image's space, so rows with and without a photo
			// line up.
			viewHolder.image.setVisibility(View.INVISIBLE);
		}
		// A new Handler is made on each bind, tied to the looper of the calling thread, which for
		// getView is the UI thread.
		Handler mHandler = new Handler();
		convertView.setOnClickListener(new PostListener(mContext, currentPost, position, mHandler));
		return convertView;
	}

	/**
	 * Holds the views found once per inflated row and is stored as the row's tag, so recycled rows
	 * skip findViewById.
	 */
	static class ViewHolder {
		SquareImageView image;
		TextView title;
		TextView oldPrice;
		TextView newPrice;
		TextView sellerName;
		TextView date;
	}

}
