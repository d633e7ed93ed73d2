package com.elnenia.listener;

import android.os.Handler;

import com.elnenia.act.ActProductSearchLocal;
import com.elnenia.cmn.Post;

/**
 * Opens the tapped search result through ActProductSearchLocal.openSelectedPost, as PostListener
 * does for the other screens.
 */
public class AmazonListener extends PostListener {

	public AmazonListener(ActProductSearchLocal activity, Post post, int position, Handler handler) {
		super(activity, post, position, handler);
	}
}
