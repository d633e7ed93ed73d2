package com.elnenia.listener;

import android.os.Handler;
import android.view.View;

import com.elnenia.act.ActProductSearchLocal;
import com.elnenia.cmn.Post;

/**
 * Opens the tapped search result through ActProductSearchLocal.openSelectedPost, posted on the
 * handler.
 */
public class AmazonListener implements View.OnClickListener {
	private ActProductSearchLocal mActivity;
	private Post mPost;
	private int mPosition;
	private Handler mHandler;

	public AmazonListener(ActProductSearchLocal activity, Post post, int position, Handler handler) {
		mActivity = activity;
		mPost = post;
		mPosition = position;
		mHandler = handler;
	}

	@Override
	public void onClick(View v) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mActivity.openSelectedPost(mPost, mPosition);
			}
		});
	}
}
