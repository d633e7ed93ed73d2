/*
 * Click listener for a post row that opens the post on whichever screen made the row. It checks
 * the screen's class and calls that screen's openSelectedPost with the post and its position.
 */
package com.elnenia.listener;

import android.os.Handler;
import android.view.View;

import com.elnenia.MainActivity;
import com.elnenia.act.ActHotestPost;
import com.elnenia.act.ActProductSearchLocal;
import com.elnenia.act.ActProductSearchResult;
import com.elnenia.act.ActProductsCategory;
import com.elnenia.cmn.Post;

/**
 * Opens the tapped post through the screen's own openSelectedPost, posted on the handler.
 */
public class PostListener implements View.OnClickListener {
	/**
	 * Typed as Object because the screens share no type that declares openSelectedPost.
	 */
	private Object mContext;
	private Post mPost;
	private int mPosition;
	private Handler mHandler;

	public PostListener(Object context, Post post, int position, Handler handler) {
		mContext = context;
		mPost = post;
		mPosition = position;
		mHandler = handler;
	}

	@Override
	public void onClick(View v) {
		// The open is posted rather than run inside onClick, so it happens after the click
		// returns, on the handler's thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A screen of any other class makes the click do nothing.
				if (mContext instanceof MainActivity) {
					((MainActivity) mContext).openSelectedPost(mPost, mPosition);
				} else if (mContext instanceof ActHotestPost) {
					((ActHotestPost) mContext).openSelectedPost(mPost, mPosition);
				} else if (mContext instanceof ActProductsCategory) {
					((ActProductsCategory) mContext).openSelectedPost(mPost, mPosition);
				} else if (mContext instanceof ActProductSearchResult) {
					((ActProductSearchResult) mContext).openSelectedPost(mPost, mPosition);
				} else if (mContext instanceof ActProductSearchLocal) {
					((ActProductSearchLocal) mContext).openSelectedPost(mPost, mPosition);
				}
			}
		});
	}
}
