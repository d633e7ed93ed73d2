/*
 * Builds the sliding menu as a two-level list: a fixed set of seven root groups, each holding the
 * supplied items whose parent id equals that group's id, and turns taps into actions. The
 * constructor creates the groups, then prepareList fills the group-to-children map that the count,
 * child and view methods all read. Each row label carries an "id,type" tag from createTag, and the
 * click listeners split it back on TAG_CHAR to decide what to launch. Every action casts the
 * context to MainActivity, so the adapter must be created with that activity.
 */
package com.elnenia.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenia.MainActivity;
import com.elnenia.R;
import com.elnenia.act.ActHotestPost;
import com.elnenia.act.ActProductsCategory;
import com.elnenia.cmn.Category;
import com.elnenia.network.NetworkManager;
import com.elnenia.settings.AppConstants;
import com.elnenia.settings.IconSetting;
import com.elnenia.settings.SlidingMenu;
import com.elnenia.settings.SlidingMenu.SlidingMenuItem;
import com.elnenia.settings.SlidingMenu.SlidingMenuItem.TYPE;
import com.elnenia.wordpress.FetchRecentPostsByCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SlidingMenuExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Cast to MainActivity by every click action and by loadPostsFollowCategoryClick, so any other
	 * Context type fails with ClassCastException on the first tap.
	 */
	private Context mContext;
	/**
	 * Flat source list, read only by prepareList; items whose parent matches no root group id are
	 * never shown.
	 */
	private List<SlidingMenu.SlidingMenuItem> mList ;
	
	/**
	 * Root groups in display order; a group position is an index into this list and also the key
	 * used to find its children.
	 */
	private List<SlidingMenu.SlidingMenuItem> mListGroup;
	/**
	 * Keyed by the same item instances held in mListGroup, so lookups by mListGroup.get(position)
	 * always find an entry once prepareList has run.
	 */
	private HashMap<SlidingMenu.SlidingMenuItem, List<SlidingMenu.SlidingMenuItem>> mListChilds;
	
	/**
	 * The map must exist before prepareList runs, and prepareList needs all groups added first, or
	 * later groups would have no child list.
	 */
	public SlidingMenuExpandableAdapter(Context context, List<SlidingMenu.SlidingMenuItem> list) {
		mList = list;
		mContext = context;
		mListGroup = new ArrayList<SlidingMenu.SlidingMenuItem>();
		
		// ROOT CATEGORY
		mListGroup.add(new SlidingMenu.SlidingMenuItem("999", mContext.getString(R.string.sliding_menu_hottest_deal), SlidingMenuItem.TYPE.OTHERS, SlidingMenu.SlidingMenuItem.PARENT_ROOT));
		mListGroup.add(new SlidingMenu.SlidingMenuItem("1", mContext.getString(R.string.sliding_menu_latest_deal), SlidingMenuItem.TYPE.CATEGORY, SlidingMenu.SlidingMenuItem.PARENT_ROOT));
		
		mListGroup.add(new SlidingMenu.SlidingMenuItem("506", mContext.getString(R.string.sliding_menu_services), SlidingMenuItem.TYPE.CATEGORY, SlidingMenu.SlidingMenuItem.PARENT_ROOT));
		
		mListGroup.add(new SlidingMenu.SlidingMenuItem(SlidingMenuItem.ID_SHARE, mContext.getString(R.string.menu_item_share), SlidingMenuItem.TYPE.OTHERS, SlidingMenu.SlidingMenuItem.PARENT_ROOT));
		mListGroup.add(new SlidingMenu.SlidingMenuItem(SlidingMenuItem.ID_RATTING, mContext.getString(R.string.menu_item_rating), SlidingMenuItem.TYPE.OTHERS, SlidingMenu.SlidingMenuItem.PARENT_ROOT));
		mListGroup.add(new SlidingMenu.SlidingMenuItem(SlidingMenuItem.ID_FEEDBACK, mContext.getString(R.string.menu_item_feeback), SlidingMenuItem.TYPE.OTHERS, SlidingMenu.SlidingMenuItem.PARENT_ROOT));
		
		mListGroup.add(new SlidingMenu.SlidingMenuItem("998", mContext.getString(R.string.lbl_menu_infomation), SlidingMenuItem.TYPE.OTHERS, SlidingMenu.SlidingMenuItem.PARENT_ROOT));
		
		// group each item under the root entry whose id matches its parent
		mListChilds = new HashMap<SlidingMenuItem, List<SlidingMenuItem>>();
		prepareList();
	}
	
	/**
	 * Scans the whole source list once per group, so an item is placed under every group whose id
	 * equals its parent, and duplicates in the source appear twice.
	 */
	void prepareList() {
		for (SlidingMenuItem item : mListGroup) {
			List<SlidingMenuItem> childs = new ArrayList<SlidingMenuItem>();
			
			for (SlidingMenuItem obj : mList) {
				if (obj.getParrent().equals(item.getId())) {
					childs.add(obj);
				}
			}
			// A group with no matching items still gets an empty list, which keeps
			// getChildrenCount at 0 instead of failing on a missing key.
			mListChilds.put(item, childs);
		}
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Throws IndexOutOfBoundsException if either position is outside the prepared lists.
		return mListChilds.get(mListGroup.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		return mListChilds.get(mListGroup.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mListGroup.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mListGroup.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions; with hasStableIds false the list does not rely on them across
		// data changes.
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	/**
	 * Fetched from the context's system service on every call, so each inflation goes through this
	 * lookup.
	 */
	public LayoutInflater getLayoutInfalter() {
		LayoutInflater layoutInfater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		return layoutInfater;
	}
	
	public View getViewGroup() {
		return getLayoutInfalter().inflate(R.layout.menu_category_list_group, null);
	}
	
	public View getViewChild() {
		return getLayoutInfalter().inflate(R.layout.menu_category_list_item, null);
	}

	/**
	 * Dispatches on the id part of the header label's tag; for example a tag of ID_SHARE followed
	 * by ",OTHERS" leads to shareApp.
	 */
	public View.OnClickListener othersGroupClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			TextView tv = (TextView) v.findViewById(R.id.lblListHeader);
			String tag = (String) tv.getTag();
			
			String[] data = tag.split(TAG_CHAR);
			
			// Any OTHERS id not matched here falls to startHottestDiscount; among the root groups
			// that is only the one with id 999.
			if(data[0].equals(SlidingMenuItem.ID_FEEDBACK))
				feedbackApp();
			else if(data[0].equals(SlidingMenuItem.ID_RATTING))
				rattingApp();
			else if(data[0].equals(SlidingMenuItem.ID_SHARE))
				shareApp(v);
			else if (data[0].equals("998")) {
				((MainActivity)mContext).showDialogInfomation();
			}
			else
				startHottestDiscount();
		}
	};

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Inflates a fresh row, sets the font, icon, tag and text, and attaches the action
		// listener only for OTHERS groups.
		SlidingMenu.SlidingMenuItem c = (SlidingMenu.SlidingMenuItem) getGroup(groupPosition);

		View viewGroup = getViewGroup();
		TextView tvGroupLable = (TextView) viewGroup.findViewById(R.id.lblListHeader);
		Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Light_0.ttf");
		tvGroupLable.setTypeface(font);
		// Ids without a matching branch, such as "1", get no icon and keep whatever icon the item
		// already had.
		if (c.getId().toString().equals(IconSetting.ICON_DEAL)) {
			tvGroupLable.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_icon_deal, 0, 0, 0);
			// Also stores the chosen icon on the shared item, so the item object is changed each
			// time its row is drawn.
			c.setIcon(R.drawable.menu_icon_deal);
		} else if (c.getId().toString().equals(IconSetting.ICON_FEEDBACK)) {
			tvGroupLable.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_icon_feedback, 0, 0, 0);
			c.setIcon(R.drawable.menu_icon_feedback);
		} else if (c.getId().toString().equals(IconSetting.ICON_RATTING)) {
			tvGroupLable.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_icon_ratting, 0, 0, 0);
			c.setIcon(R.drawable.menu_icon_ratting);
		} else if (c.getId().toString().equals(IconSetting.ICON_SHARE)) {
			tvGroupLable.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_icon_share, 0, 0, 0);
			c.setIcon(R.drawable.menu_icon_share);
		} else if (c.getId().toString().equals("998")) {
			tvGroupLable.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_icon_info, 0, 0, 0);
			c.setIcon(R.drawable.menu_icon_info);
		} else if (c.getId().toString().equals("506")) {
			tvGroupLable.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_icon_coupon, 0, 0, 0);
			c.setIcon(R.drawable.menu_icon_coupon);
		}
		
		// The tag goes on the label, not the row, which is why the listeners look the label up
		// from the clicked view.
		tvGroupLable.setTag(createTag(c));
		
		tvGroupLable.setText(c.getName());
		
		// CATEGORY groups get no listener, so their taps reach the expandable list and expand or
		// collapse the children.
		if (c.getType() != TYPE.CATEGORY && c.getType() == SlidingMenuItem.TYPE.OTHERS) {
			viewGroup.setOnClickListener(othersGroupClick);
		}
		return viewGroup;
	}
	
	/**
	 * Shows the id part of a label's tag in a long toast.
	 */
	public View.OnClickListener viewGroupOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView tv = (TextView) v.findViewById(R.id.lblListHeader);
			String tag = (String) tv.getTag();
			
			String[] data = tag.split(TAG_CHAR);
			
			Toast.makeText(v.getContext(), "id = "+data[0], Toast.LENGTH_LONG).show();
		}
	};
	
	public void startHottestDiscount() {
		Intent intent = new Intent(mContext, ActHotestPost.class);
		((MainActivity)mContext).startActivity(intent);
	}
	
	/**
	 * Opens the store app by market URI; if no activity can handle it, retries with the web page
	 * URL.
	 */
	public void rattingApp() {
		try {
			((MainActivity)mContext).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.elnenia")));
		} catch (android.content.ActivityNotFoundException anfe) {
			((MainActivity)mContext).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.elnenia")));
		}
    }
	
	/**
	 * Sends the share link as plain text through a chooser titled with the app name.
	 */
	public void shareApp(View v) {
		Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.CATEGORY_RATTING_LINK);
        sendIntent.setType("text/plain");
        ((MainActivity)mContext).startActivity(Intent.createChooser(sendIntent, v.getResources().getString(R.string.app_name)));
	}
	
	/**
	 * Builds a plain-text email with a fixed recipient and subject and an empty body.
	 */
	public void feedbackApp() {
		String to = "feedback@mail.example";
        String subject = "Sample App - Feedback";
        String message = "";
 
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{ to});
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, message);
        email.setType("text/plain");
 
        // Failure to start the chooser is only printed, so the tap then does nothing visible.
        try {
        	((MainActivity)mContext).startActivity(Intent.createChooser(email, "Choose an Email client"));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An instance field set after the listener fields above; they read it only when clicked, after
	 * construction, so it is already set.
	 */
	String TAG_CHAR = ",";
	/**
	 * Joins the id and the type's string form with a comma; an id that itself contains a comma
	 * would shift the split parts in the listeners.
	 */
	public String createTag(SlidingMenu.SlidingMenuItem item) {
		return item.getId() + TAG_CHAR + item.getType();
	}
	
	/**
	 * Does nothing while offline; otherwise starts the fetch task for the category with the
	 * activity as its host.
	 */
	public void loadPostsFollowCategoryClick(Category categorySelected, boolean isHideDateLable) {

		if (NetworkManager.isNetworkConnected(mContext)) {
			new FetchRecentPostsByCategory((MainActivity)mContext, categorySelected, 1).execute();
		}
	}

	/**
	 * Opens the product category screen for a child row, building the category from the tag's id
	 * and the label's visible text.
	 */
	public View.OnClickListener viewChildOnClickListsener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TextView tv = (TextView) v.findViewById(R.id.lblListItem);
			String tag = (String) tv.getTag();
			
			String[] data = tag.split(TAG_CHAR);
			
			// The id must be a decimal integer; a non-numeric child id throws
			// NumberFormatException here.
			Category selectedCategory = new Category(Integer.valueOf(data[0]), tv.getText().toString());
			Intent intent = new Intent(mContext, ActProductsCategory.class);
			intent.putExtra("category", selectedCategory);
			((MainActivity)mContext).startActivity(intent);
		}
	};
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows use their own click listener, which is why isChildSelectable returns false.
		SlidingMenu.SlidingMenuItem c = (SlidingMenu.SlidingMenuItem) getChild(groupPosition, childPosition);
		
		
		View viewChild = getViewChild();
		TextView tvChildLabel = (TextView) viewChild.findViewById(R.id.lblListItem);
		Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Light_0.ttf");
		tvChildLabel.setTypeface(font);
		tvChildLabel.setText(c.getName());
		tvChildLabel.setTag(createTag(c));
		
		viewChild.setOnClickListener(viewChildOnClickListsener);
		return viewChild;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Parses a comma-separated id string and keeps only numeric entries, for example "3,x,7" gives
	 * [3, 7].
	 */
	public List<Integer> getCategoriesDisable(String s) {
		List<Integer> myList = new ArrayList<Integer>();
		// Entries are not trimmed, so " 4" fails to parse and is skipped; an empty input splits to
		// one empty entry and returns an empty list.
		String[] t = s.split(",");
        for (String string : t) {
        	try {
        		Integer id = Integer.valueOf(string);
        		myList.add(id);
        	} catch (NumberFormatException nfe) {
        		// skip entries that are not numeric ids
        	}
		}
        
		return myList;
	}
}
