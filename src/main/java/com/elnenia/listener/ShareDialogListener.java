/*
 * On a click, hands MainActivity a new share panel to open: it hides whichever panel is open,
 * stores the new one, then calls showShareDialog.
 */
package com.elnenia.listener;

import android.view.View;
import android.widget.LinearLayout;

import com.elnenia.MainActivity;

public class ShareDialogListener implements View.OnClickListener {
	MainActivity mDelegate;
	LinearLayout mShareDialogToOpen;
	
	public ShareDialogListener(MainActivity delegate,LinearLayout shareDialogToBeOpened) {
		this.mDelegate = delegate;
		this.mShareDialogToOpen = shareDialogToBeOpened;
	}
	
	@Override
	public void onClick(View v) {
		mDelegate.hideOpenedContextShareDialog();
		
		// showShareDialog takes no argument, so the panel reaches MainActivity only through this
		// setter, which runs first.
		mDelegate.setOpenedContextShareDialog(mShareDialogToOpen);
		mDelegate.showShareDialog();
	}

}
