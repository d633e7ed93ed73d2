/*
 * Shows a list of posts handed in through the starting intent under KEY_SELECTED_POSTS, below a
 * custom action bar that holds a back button. onCreate builds the action bar, finds the views and
 * stores the posts, then either binds them to a PostListViewAdapter or shows a toast when there
 * are none. openSelectedPost sends ActCategoryPosts a window of up to eleven posts around a given
 * list position, together with the tapped post's index inside that window. Roboto typefaces come
 * from the assets, two of them cached in fields. Analytics tracking starts and stops with the
 * activity's visible lifetime.
 */
package com.elnenia.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elnenia.R;
import com.elnenia.adapter.PostListViewAdapter;
import com.elnenia.application.NewsApplication;
import com.elnenia.cmn.Post;
import com.elnenia.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public class ActProductSearchResult extends SherlockFragmentActivity {

	public static final String TAG = "ActStudySeries";
	/**
	 * ActProductsCategory also uses these three keys when it opens ActCategoryPosts. The posts key
	 * also names the extra that onCreate reads its own result list from.
	 */
	public final static String KEY_SELECTED_POSTS = "selected_posts";
	public final static String KEY_SELECTED_POSITION = "selected_post_position";
	public final static String KEY_SCREEN_WIDTH = "screen_width";

	// View Data
	public List<Post> mAllPostsForCategory;

	// View Controller
	public DisplayImageOptions mDisplayOptions;

	public ProgressBar mProgressBarLoading;
	public ImageView mBtnBack;

	public ListView mLvVideoSeries;

	public LinearLayout mActionBarCustom;

	View mLineHorizontal;

	public Typeface mRoboMedium;
	public Typeface mRoboLight;

	TextView mTextViewHeader;

	/**
	 * Only read in openSelectedPost, where it is passed on unchanged as the KEY_SCREEN_WIDTH
	 * extra.
	 */
	private Integer mScreenWidth;

	DisplayImageOptions mImageOptions;

	/**
	 * Paired with onStop, so the analytics tracker records each span during which this screen is
	 * visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Creates the typeface from the asset on the first call only and keeps it in the field.
	 * loadData passes it twice, so both arguments get the same instance.
	 */
	public Typeface loadRobotoMedium() {
		if (mRoboMedium == null) {
			mRoboMedium = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Medium_0.ttf");
		}
		return mRoboMedium;
	}

	public Typeface loadRobotoLight() {
		if (mRoboLight == null) {
			mRoboLight = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Light_0.ttf");
		}
		return mRoboLight;
	}

	/**
	 * The method that handles the Android lifecycle specific configurations and
	 * other initializations. Reads the search results passed in the intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_search_product_results);

		initActionBar();

		mDisplayOptions = NewsApplication.buildImageOptions();
		// Init views
		initViews();

		// Requires the starting intent to carry extras holding an ArrayList of posts under
		// KEY_SELECTED_POSTS. The unchecked cast takes that element type on trust.
		setPosts((ArrayList<Post>) getIntent().getExtras().getSerializable(KEY_SELECTED_POSTS));

		// Must run after initViews, because it sets the adapter on the list view found there.
		// attachListeners in turn needs the mBtnBack that initActionBar looked up.
		loadData();
		attachListeners();
	}
	/**
	 * This method sets the Posts to be displayed
	 * 
	 * @param post
	 *            : the Posts found by the search
	 */
	public void setPosts(ArrayList<Post> post) {
		mAllPostsForCategory = post;
	}
	/**
	 * Builds a window that starts five items before position and spans eleven, clamped to the list
	 * end. With 23 posts and position 20, the start is 15 and the end 26 is clamped to 23, giving
	 * 8 posts with the tapped one at index 5.
	 */
	public void openSelectedPost(Post post, int position) {
		ArrayList<Post> mPostListClicked = new ArrayList<Post>();

		// TODO: better approach?
		// Send some items before and after to viewpager adapter
		int startPosition = 0, endPosition;
		if (position <= 5) {
			startPosition = 0;
		} else {
			startPosition = position - 5;
		}
		endPosition = startPosition + 11;
		if (endPosition > mAllPostsForCategory.size()) {
			endPosition = mAllPostsForCategory.size();
		}

		// The subList view is copied into a fresh ArrayList, which is Serializable and so fits the
		// putExtra overload used below.
		for (Post p : mAllPostsForCategory.subList(startPosition, endPosition)) {
			mPostListClicked.add(p);
		}

		Intent intentOpenPosts = new Intent(this, ActCategoryPosts.class);
		intentOpenPosts.putExtra(KEY_SELECTED_POSTS, mPostListClicked);

		// The selected index is where the tapped post itself stands in the window.
		for (int i = 0; i < mPostListClicked.size(); i++) {
			// Matches by reference, not equals. If no element is the same object, the position
			// extra is simply not added.
			if (mPostListClicked.get(i) == post) {
				intentOpenPosts.putExtra(KEY_SELECTED_POSITION, i);
				break;
			}
		}
		// The field is a boxed Integer, so the extra is stored as an Integer.
		intentOpenPosts.putExtra(KEY_SCREEN_WIDTH, mScreenWidth);
		startActivity(intentOpenPosts);
	}
	/**
	 * This method checks that there are Posts to display, and lists them
	 */
	public void loadData() {
		// A null or empty list gets the toast with the no_internet_connectivity string, and the
		// list view is left without any adapter.
		if (mAllPostsForCategory == null || mAllPostsForCategory.size() <= 0) {
			// Show no internet connectivity error
			Toast.makeText(ActProductSearchResult.this,
					getString(R.string.no_internet_connectivity),
					Toast.LENGTH_SHORT).show();
		} else {
			// The third typeface argument is the medium face again, not a third weight.
			mLvVideoSeries.setAdapter(new PostListViewAdapter(this, mAllPostsForCategory, mDisplayOptions,
					loadRobotoMedium(), loadRobotoLight(), loadRobotoMedium()));
		}
	}

	// Header Lessons
	public void showProgressLoading() {
		mProgressBarLoading.setVisibility(View.VISIBLE);
	}

	public void hideProgressLoading() {
		mProgressBarLoading.setVisibility(View.GONE);
	}

	public void showListView() {
		mLineHorizontal.setVisibility(View.VISIBLE);
		mTextViewHeader.setVisibility(View.VISIBLE);
		mLvVideoSeries.setVisibility(View.VISIBLE);
	}

	public void hideListView() {
		mLineHorizontal.setVisibility(View.GONE);
		mTextViewHeader.setVisibility(View.GONE);
		mLvVideoSeries.setVisibility(View.GONE);
	}

	public LayoutInflater getInflater() {
		return (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * This method is used to add action bar in the View. This method
	 * instantiate the mActionBarCustom and mBtnBack field
	 */
	public void initActionBar() {
		// Title and home are hidden so that only the custom view inflated below fills the bar.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		// Inflated with no parent, so the action bar itself decides the layout of the view once it
		// is installed as the custom view.
		mActionBarCustom = (LinearLayout) getInflater().inflate(
				R.layout.actionbar_customview_search_products, null);
		getSupportActionBar().setCustomView(mActionBarCustom);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		// It relies on setCustomView above to have installed the view that is searched.
		mBtnBack = (ImageView) getSupportActionBar().getCustomView()
				.findViewById(R.id.actionbar_custom_back_categories);
	}

	public void initViews() {
		// Init all Views' fields
		mLineHorizontal = findViewById(R.id.act_study_video_series_line_header);
		mTextViewHeader = (TextView) findViewById(R.id.act_study_video_series_tv_header);
		// Uses the uncached loader, so this creates a separate Typeface from the one
		// loadRobotoLight keeps.
		mTextViewHeader.setTypeface(loadFontRobotoLight());

		mProgressBarLoading = (ProgressBar) findViewById(R.id.act_study_video_progress_bar_loading);

		mDisplayOptions = NewsApplication.buildImageOptions();

		mLvVideoSeries = (ListView) findViewById(R.id.act_study_video_series_lv_video_series);

	}

	// Set onclick listeners for view's elements
	public void attachListeners() {
		mBtnBack.setOnClickListener(btnBackToCategories);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	// Called when the activity comes to foreground
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Unlike loadRobotoLight, this builds a new Typeface from the same asset on every call.
	 */
	public Typeface loadFontRobotoLight() {
		return Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light_0.ttf");
	}

	/**
	 * Requires initActionBar to have installed the custom view, since the title view is looked up
	 * inside it.
	 */
	public void setTitleActionBar(String title) {
		TextView titleTxtView = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.tv_actionbar_title_category);
		Typeface font = loadFontRobotoLight();
		titleTxtView.setTypeface(font);
		titleTxtView.setText(title);
	}

	/**
	 * The isFullProduct flag does not affect what is done here; mDisplayOptions, built from
	 * NewsApplication, controls how the image is shown.
	 */
	public void loadImageForImageView(ImageView image, String urlPhoto,
			boolean isFullProduct) {
		if (NetworkManager.isNetworkConnected(this)) {
			// Nothing is loaded while offline.
			ImageLoader.getInstance().displayImage(urlPhoto, image,
					mDisplayOptions);
		}
	}
	
	
	//------------------------------------------------------------------------------------------
	public OnClickListener btnBackToCategories = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The back button in the action bar behaves exactly like the system back key.
			onBackPressed();
		}
	};

}
