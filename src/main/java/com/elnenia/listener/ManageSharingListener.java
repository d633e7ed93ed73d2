/*
 * Routes a click on a share menu entry to one of the three Shareable methods, passing the post
 * index fixed at construction. The entry's tag picks the channel.
 */
package com.elnenia.listener;

import android.view.View;

import com.elnenia.MainActivity;
import com.elnenia.interfaces.Shareable;

public class ManageSharingListener implements View.OnClickListener {
	private Shareable mDelegate;
	private View mContextShareMenuItem;
	private int mPostIndex;
	
	public ManageSharingListener (Shareable delegate,View contextShareMenuItem,int postIndex) {
		this.mDelegate = delegate;
		this.mContextShareMenuItem = contextShareMenuItem;
		this.mPostIndex = postIndex;
	}
	
	@Override
	public void onClick(View v) {
		// The tag of the stored menu item decides, not the clicked view v; a tag matching none of
		// the three constants does nothing.
		if (mContextShareMenuItem.getTag().equals(MainActivity.TAG_SHARE_MAIL)) {
			mDelegate.shareViaMail(mPostIndex);
		}
		else if (mContextShareMenuItem.getTag().equals(MainActivity.TAG_SHARE_FACE)) {
			mDelegate.shareViaFacebook(mPostIndex);
		}
		else if (mContextShareMenuItem.getTag().equals(MainActivity.TAG_SHARE_TWITTER)) {
			mDelegate.shareViaTwitter(mPostIndex);
		}
	}
	
	
}
