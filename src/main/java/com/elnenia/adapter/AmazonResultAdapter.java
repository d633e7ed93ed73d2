/*
 * Binds a list of Post items to list rows for the product-search screen ActProductSearchLocal.
 * getView reuses a row's ViewHolder when the list hands back a recycled view. It fills the title,
 * posted time, prices and seller through PostDataUtils, loads the medium deal photo through the
 * shared ImageLoader, and attaches an AmazonListener for clicks. The adapter owns a private copy
 * of the posts, which addMore and clearAll change; the caller must then call notifyDataSetChanged
 * for the list to redraw.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elnenia.R;
import com.elnenia.act.ActProductSearchLocal;
import com.elnenia.application.NewsApplication;
import com.elnenia.cmn.AttachmentType;
import com.elnenia.cmn.Post;
import com.elnenia.listener.AmazonListener;
import com.elnenia.util.PostDataUtils;
import com.elnenia.util.StringUtil;
import com.elnenia.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class AmazonResultAdapter extends BaseAdapter{

	/**
	 * Copied from the constructor argument, so later changes to the caller's list do not reach the
	 * adapter.
	 */
	List<Post> mListPosts;

	DisplayImageOptions options;

	/**
	 * Serves as the Context for inflating rows and reading strings, and is handed to each click
	 * listener.
	 */
	ActProductSearchLocal mActivityRespone; 

	Typeface mTypefaceRegular;
	Typeface mTypefaceMedium;
	Typeface mTypefaceBlack;

	public AmazonResultAdapter(ActProductSearchLocal context, List<Post> listPost, Typeface typefaceMedium, Typeface typefaceBlack, Typeface typefaceRegular) {
		mListPosts = new ArrayList<Post>(listPost);
		mActivityRespone = context;
		options = NewsApplication.buildImageOptions();
		mTypefaceBlack = typefaceBlack;
		mTypefaceMedium = typefaceMedium;
		mTypefaceRegular = typefaceRegular;
	}

	@Override
	public int getCount() {
		return mListPosts.size();
	}

	public void addMore(List<Post> listPosts){
		mListPosts.addAll(listPosts);
	}

	public void clearAll(){
		mListPosts.clear();
	}

	@Override
	public Post getItem(int position) {
		return mListPosts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a row slot rather than a particular post,
		// and it shifts after clearAll or addMore.
		return position;
	}

	public LayoutInflater getInfalter() {
		// Looked up on each call, but getView only calls this when it must inflate a fresh row.
		LayoutInflater infalter = (LayoutInflater) mActivityRespone.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return infalter;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		Post currentPost = mListPosts.get(position);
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

		viewHolder.title.setText(currentPost.getTitle());

		// The date text is the lbl_posted string, a space, then StringUtil.getHumanTime of the
		// publish date.
		viewHolder.date.setText(mActivityRespone.getString(R.string.lbl_posted)+" "+StringUtil.getHumanTime(currentPost.getPublishedDate()));
		PostDataUtils.setData(currentPost, viewHolder.oldPrice, viewHolder.newPrice, viewHolder.sellerName, "", mTypefaceBlack, mTypefaceRegular);
		AttachmentType attachment = currentPost.getDealPhoto("medium");
		if (attachment != null) {
			ImageLoader.getInstance().displayImage(attachment.getUrl(),viewHolder.image, options);
			viewHolder.image.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the image's space, so rows with and without a photo
			// line up.
			viewHolder.image.setVisibility(View.INVISIBLE);
		}
		// A new Handler is made on each bind, tied to the looper of the thread running getView,
		// which for an adapter is the UI thread.
		Handler mHandler = new Handler();
		convertView.setOnClickListener(new AmazonListener(mActivityRespone, mListPosts.get(position), position, mHandler));
		return convertView;

	}

	public String formatPrice(String price){
		// Trims the price before formatting it, so a null price throws NullPointerException.
		return StringUtil.formatPriceFromString(price.trim());
	}

	/**
	 * Holds the views found once per inflated row and is stored as the row's tag, so recycled rows
	 * skip findViewById.
	 */
	public static class ViewHolder {
		ImageView image;
		TextView title;
		TextView oldPrice;
		TextView newPrice;
		TextView sellerName;
		TextView date;
	}

}
