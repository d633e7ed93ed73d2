/*
 * Shows the posts of one category in either a list or a grid, which the user toggles between. A
 * spinner re-sorts the posts in place. onCreate reads the category from the intent, titles the
 * action bar with it and gives each view a load-more footer; loadData then starts a
 * FetchLessonBySerieAsync for the current page. fillPosts receives a batch of posts and replaces
 * or extends mAllPostsForCategory, refreshes whichever view is visible and resets both footers.
 * setPage stores the paging figures that decide whether a footer offers more, shows progress or
 * shows nothing. Tapping a post opens ActCategoryPosts with a window of neighbouring posts.
 */
package com.elnenia.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elnenia.R;
import com.elnenia.adapter.PostGridViewAdapter;
import com.elnenia.adapter.PostListViewAdapter;
import com.elnenia.adapter.SortPostSpinnerAdapter;
import com.elnenia.application.NewsApplication;
import com.elnenia.cmn.Category;
import com.elnenia.cmn.Post;
import com.elnenia.network.NetworkManager;
import com.elnenia.util.PostComparator;
import com.elnenia.view.GridViewWithHeaderAndFooter;
import com.elnenia.wordpress.FetchLessonBySerieAsync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActProductsCategory extends SherlockFragmentActivity {

	public LinearLayout mActionBarCustom;
	public Typeface mRoboThin;
	public Typeface mRoboMedium;
	View mViewFotterLessonsList;
	View mViewFotterLessonsGrid;
	public final static String TAG = "ActLessonPost";
	public LinearLayout mLayoutContainer;
	public ProgressBar mProgressBarLoading;
	public DisplayImageOptions mDisplayOptions;
	/**
	 * Checked only in initViews, where true hides both load-more footers.
	 */
	public Boolean isFromSearch = false;
	public ImageView mBtnBack;
	// In case user can load more article
	public Integer mPageTotal;
	/**
	 * Number of the last page requested. It is null until loadData or loadMorePosts picks page 1,
	 * and is compared with mPageTotal to tell whether more pages remain.
	 */
	public Integer mPageCurrent;

	// Adapter
	PostListViewAdapter mListLessonAdapter;
	/**
	 * Both adapters are created on the first load of their view and then reused, with their
	 * contents replaced on every later load.
	 */
	PostGridViewAdapter mGridLessonAdapter;

	/**
	 * Needed by initActionBar for the title and by every FetchLessonBySerieAsync as the category
	 * to fetch.
	 */
	public Category mCategorySelected;
	public Spinner mDropDownSortBox;
	public ImageButton mBtnListViewLessons;
	public ImageButton mBtnGridViewLessons;
	public ListView mLvLessonItems;
	public GridViewWithHeaderAndFooter mGvLessonItems;
	// View Data
	public List<Post> mAllPostsForCategory;

	Typeface mRobotoBlack;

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

	public Typeface loadFontRobotoBlack() {
		if (mRobotoBlack == null) {
			mRobotoBlack = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Black_0.ttf");
		}
		return mRobotoBlack;
	}

	public Typeface loadRobotoMedium() {
		if (mRoboMedium == null) {
			mRoboMedium = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Medium_0.ttf");
		}
		return mRoboMedium;
	}

	/**
	 * Caches the Roboto-Light asset under this name; setTitleActionBar loads the same file again
	 * without caching it.
	 */
	public Typeface loadRobotoThin() {
		if (mRoboThin == null) {
			mRoboThin = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Light_0.ttf");
		}
		return mRoboThin;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The starting intent must carry extras; an absent bundle would fail at the containsKey
		// call below.
		Bundle mBundle = getIntent().getExtras();
		List<Post> mPosts = null;
		// Get data from bundle and display
		if (mBundle.containsKey("category")) {
			mCategorySelected = (Category) getIntent().getExtras().get(
					"category");
		}

		// Created before any view is set up, so the adapters and openSelectedPost always get a
		// list even before the first fetch returns.
		mAllPostsForCategory = new ArrayList<Post>();

		// Init Views
		setContentView(R.layout.act_study_video_serie_items);

		// initActionBar must come after setContentView, and initViews must come before loading,
		// because loadData and fillPosts touch the container, the progress bar and both item
		// views.
		initActionBar();
		initViews();

		// If user is from search activity. Just load search results
		if (mPosts == null) {
			loadData();
		} else {
			fillPosts(mPosts, false);
		}

		// Listeners are attached last, once initViews and initActionBar have filled every field
		// they reference.
		attachLiseners();
	}

	public void attachLiseners() {
		mBtnGridViewLessons.setOnClickListener(btnViewGridLitsener);
		mBtnListViewLessons.setOnClickListener(btnViewListLisener);
		mBtnBack.setOnClickListener(btnBackToSeries);
		mDropDownSortBox.setOnItemSelectedListener(spinnerCategoryItemSelected);
	}

	/**
	 * Stores the figures that loadMorePosts and reCheckButtonLoadmore compare; a null total keeps
	 * the load-more button available.
	 */
	public void setPage(Integer total, Integer current) {
		this.mPageTotal = total;
		this.mPageCurrent = current;
	}

	// Add more posts to data
	public void loadMorePosts() {
		// Loads the next page only while the last known total has not been reached. A null total
		// means the total is still unknown, so loading proceeds. A screen opened offline has no
		// page yet and asks for page 1.
		if ((mPageTotal == null || !mPageTotal.equals(mPageCurrent))
				&& NetworkManager.isNetworkConnected(this)) {
			// Change page
			mPageCurrent = mPageCurrent == null ? 1 : mPageCurrent + 1;
			// The value logged is the page about to be requested, already advanced.
			Log.i(TAG, "Pagecurrent = " + mPageCurrent);
			// Call async task to load more posts for current category
			new FetchLessonBySerieAsync(this, mCategorySelected, mPageCurrent)
					.execute();
		} else {
			// Nothing is fetched, so the footer's load-more button comes back.
			reCheckButtonLoadmore();
		}
	}

	/**
	 * This method load all Posts for a current Study
	 * 
	 * @param posts
	 *            : new Posts, should be added and displayed
	 * @param isAppend
	 *            : false-> load fresh data, True->load more data
	 */
	public void fillPosts(List<Post> posts, boolean isAppend) {
		// An empty or null result keeps the previous posts, but still ends the loading state: the
		// list shows and the footer's load-more button comes back.
		if (posts != null && posts.size() > 0) {
			if (isAppend) {
				// Appending keeps the order in which pages arrived and does not re-apply any sort
				// chosen in the spinner.
				mAllPostsForCategory.addAll(posts);
			} else {
				// On a fresh load the existing list object is cleared and refilled rather than
				// replaced, whenever it exists.
				if (mAllPostsForCategory == null) {
					mAllPostsForCategory = new ArrayList<Post>();
				} else {
					mAllPostsForCategory.clear();
				}

				mAllPostsForCategory.addAll(posts);
			}

			// Load Sort Spinner
			loadSortPost();
		}

		// Hide Progress and show list
		hideProgress();
		// Reverses the hideLayout and showProgress done by loadData, including when the batch was
		// empty.
		showLayout();

		// Load Grid and List layout
		if (mGvLessonItems.getVisibility() == View.VISIBLE) {
			// Only the visible view is rebuilt here. The hidden one picks up the current list when
			// its toggle button calls its load method.
			loadGridViewLessons();
		}
		if (mLvLessonItems.getVisibility() == View.VISIBLE) {
			loadListViewLessons();
		}

		// Runs last so the footers reflect any paging figures set before this batch arrived.
		reCheckButtonLoadmore();
	}

	/**
	 * Both load-more listeners do the same thing. showLoading runs first, so both footers swap the
	 * button for progress before the fetch starts.
	 */
	public OnClickListener btnLoadMoreInGrid = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			showLoading();
			loadMorePosts();
		}
	};
	public OnClickListener btnLoadMoreInList = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			showLoading();
			loadMorePosts();
		}
	};

	/**
	 * Inflates a new footer on each call and overwrites the field. The footer helpers act on that
	 * field, so this must be the footer actually added to the grid, as initViews does.
	 */
	public View getViewGridFotter() {
		mViewFotterLessonsGrid = getInfalter().inflate(
				R.layout.btn_load_more_posts, null);
		Button btnLoadMore = (Button) mViewFotterLessonsGrid
				.findViewById(R.id.btn_load_more_posts_btn_load_more);
		btnLoadMore.setOnClickListener(btnLoadMoreInGrid);
		return mViewFotterLessonsGrid;
	}

	public View getViewListFotter() {
		mViewFotterLessonsList = getInfalter().inflate(
				R.layout.btn_load_more_posts, null);
		Button btnLoadMore = (Button) mViewFotterLessonsList
				.findViewById(R.id.btn_load_more_posts_btn_load_more);
		btnLoadMore.setOnClickListener(btnLoadMoreInList);
		return mViewFotterLessonsList;
	}

	public void showLoading() {
		showLoading(mViewFotterLessonsGrid);
		showLoading(mViewFotterLessonsList);
	}

	/**
	 * One of three footer states: loading shows the progress layout only, showAllLessonLoaded
	 * hides both parts, and showDone shows only the button.
	 */
	public void showLoading(View v) {
		Button btnLoadMore = (Button) v
				.findViewById(R.id.btn_load_more_posts_btn_load_more);
		btnLoadMore.setVisibility(View.GONE);

		LinearLayout layoutLoading = (LinearLayout) v
				.findViewById(R.id.btn_load_more_posts_my_progress_bar);
		layoutLoading.setVisibility(View.VISIBLE);
	}

	public void showAllLessonLoaded(View v) {
		Button btnLoadMore = (Button) v
				.findViewById(R.id.btn_load_more_posts_btn_load_more);
		btnLoadMore.setVisibility(View.GONE);
		LinearLayout layoutLoading = (LinearLayout) v
				.findViewById(R.id.btn_load_more_posts_my_progress_bar);
		layoutLoading.setVisibility(View.GONE);
	}

	public void showAllLessonLoaded() {
		showAllLessonLoaded(mViewFotterLessonsGrid);
		showAllLessonLoaded(mViewFotterLessonsList);
	}

	public void showDone() {
		showDone(mViewFotterLessonsGrid);
		showDone(mViewFotterLessonsList);
	}

	/**
	 * Hides the whole footer views, unlike the helpers above, which only switch their inner parts.
	 */
	public void hideFooterAll() {
		mViewFotterLessonsGrid.setVisibility(View.GONE);
		mViewFotterLessonsList.setVisibility(View.GONE);
	}

	public void showDone(View v) {
		Button btnLoadMore = (Button) v
				.findViewById(R.id.btn_load_more_posts_btn_load_more);
		btnLoadMore.setVisibility(View.VISIBLE);
		LinearLayout layoutLoading = (LinearLayout) v
				.findViewById(R.id.btn_load_more_posts_my_progress_bar);
		layoutLoading.setVisibility(View.GONE);
	}

	public LayoutInflater getInfalter() {
		return (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The first call builds the adapter over mAllPostsForCategory and attaches it. Later calls
	 * clear the adapter, add the current list and notify the view, so the adapter set on the view
	 * is never swapped.
	 */
	public void loadListViewLessons() {
		if (mListLessonAdapter == null) {
			mListLessonAdapter = new PostListViewAdapter(this,
					mAllPostsForCategory, mDisplayOptions, loadRobotoMedium(),
					loadRobotoThin(), loadFontRobotoBlack());
			mLvLessonItems.setAdapter(mListLessonAdapter);
		} else {
			mListLessonAdapter.clearData();
			mListLessonAdapter.addData(mAllPostsForCategory);
			mListLessonAdapter.notifyDataSetChanged();
		}
	}

	public void loadGridViewLessons() {
		if (mGridLessonAdapter == null) {
			mGridLessonAdapter = new PostGridViewAdapter(this,
					mAllPostsForCategory, mDisplayOptions, loadRobotoMedium(),
					loadRobotoThin(), loadFontRobotoBlack());
			mGvLessonItems.setAdapter(mGridLessonAdapter);
		} else {
			mGridLessonAdapter.clearData();
			mGridLessonAdapter.addData(mAllPostsForCategory);
			mGridLessonAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * With total 3 and current 3, both footers show nothing. With a null total or current 2, the
	 * button comes back.
	 */
	public void reCheckButtonLoadmore() {
		if (mPageTotal != null && mPageTotal.equals(mPageCurrent)) {
			showAllLessonLoaded();
		} else {
			showDone();
		}
	}

	/**
	 * A new adapter is set on every non-empty batch, so the spinner is rebuilt each time.
	 */
	public void loadSortPost() {
		SortPostSpinnerAdapter mySortPostSpinnerAdapter = new SortPostSpinnerAdapter(
				this);
		mDropDownSortBox.setAdapter(mySortPostSpinnerAdapter);
	}

	/**
	 * This method starts loading the Posts of the selected category from the
	 * server
	 */
	public void loadData() {
		// Offline, only the toast appears; the layout and progress bar keep whatever state they
		// had.
		if (NetworkManager.isNetworkConnected(this)) {
			hideLayout();
			showProgress();
			// When loadData, mean that user wants to load fresh post for this
			// category
			// If a category loadMore before then mPageCurrent != null. This
			// value is no need
			if (mPageCurrent == null) {
				// An existing page number is kept, so a reload asks again for the last page
				// reached rather than page 1.
				mPageCurrent = 1;
			}
			// loadData
			new FetchLessonBySerieAsync(this, mCategorySelected, mPageCurrent)
					.execute();
		} else {
			Toast.makeText(ActProductsCategory.this,
					getString(R.string.no_internet_connectivity),
					Toast.LENGTH_SHORT).show();
		}
	}

	public LayoutInflater getInflater() {
		return (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * This method is used to add action bar in the View. This method
	 * instantiate the mActionBarCustom and mBtnBack field
	 */
	public void initActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		mActionBarCustom = (LinearLayout) getInflater().inflate(
				R.layout.actionbar_customview_hide, null);
		getSupportActionBar().setCustomView(mActionBarCustom);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// Needs mCategorySelected from onCreate. The title is upper-cased using the device's
		// default locale.
		String title = mCategorySelected.getTitle().toUpperCase();
		// Must follow setCustomView, since setTitleActionBar searches the installed custom view.
		setTitleActionBar(title);

		mBtnBack = (ImageView) getSupportActionBar().getCustomView().findViewById(
				R.id.actionbar_custom_back);
	}

	public void initViews() {
		// Init all Views' fields
		mBtnGridViewLessons = (ImageButton) findViewById(R.id.btn_lesson_thumb_view);
		mBtnListViewLessons = (ImageButton) findViewById(R.id.btn_lesson_list_view);
		mDropDownSortBox = (Spinner) findViewById(R.id.act_lesson_posts_dropdown_sort);
		mLayoutContainer = (LinearLayout) findViewById(R.id.act_study_video_serie_items_layout_container);
		mProgressBarLoading = (ProgressBar) findViewById(R.id.act_study_video_serie_items_progress_bar_loading);

		mDisplayOptions = NewsApplication.buildImageOptions();

		mLvLessonItems = (ListView) findViewById(R.id.act_study_video_serie_lv_video_serie_items);
		mGvLessonItems = (GridViewWithHeaderAndFooter) findViewById(R.id.act_study_video_serie_gv_video_serie_items);

		// All the time ready to show, except there is no load more button
		mLvLessonItems.addFooterView(getViewListFotter());
		mGvLessonItems.addFooterView(getViewGridFotter());

		// In case user searched, no load more button no need to show
		if (isFromSearch) {
			hideFooterAll();
		}

	}

	// Header Lessons
	public void showProgress() {
		mProgressBarLoading.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		mProgressBarLoading.setVisibility(View.GONE);
	}

	public void showLayout() {
		mLayoutContainer.setVisibility(View.VISIBLE);
	}

	public void hideLayout() {
		mLayoutContainer.setVisibility(View.GONE);
	}

	public Typeface loadFontRobotoLight() {
		return Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light_0.ttf");
	}

	/**
	 * Visibility is the only record of which view mode is active; fillPosts, the sort listener and
	 * the toggles all read it.
	 */
	public boolean isListViewShowing() {
		return mLvLessonItems.getVisibility() == View.VISIBLE;
	}

	public boolean isGridViewShowing() {
		return mGvLessonItems.getVisibility() == View.VISIBLE;
	}

	public void hideListViewLesson() {
		mLvLessonItems.setVisibility(View.GONE);
	}

	public void showListViewLesson() {
		mLvLessonItems.setVisibility(View.VISIBLE);
	}

	public void hideGridViewLesson() {
		mGvLessonItems.setVisibility(View.GONE);
	}

	public void showGridViewLesson() {
		mGvLessonItems.setVisibility(View.VISIBLE);
	}

	public void setTitleActionBar(String title) {
		TextView titleTxtView = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.tv_actionbar_title_category);
		Typeface font = loadFontRobotoLight();
		titleTxtView.setTypeface(font);
		titleTxtView.setText(title);
	}

	/**
	 * Called with a post and its list position; the window spans up to eleven posts from
	 * mAllPostsForCategory.
	 */
	public void openSelectedPost(Post post, int position) {
		ArrayList<Post> mPostListClicked = new ArrayList<Post>();

		// TODO: better approach?
		// Send some items before and after to viewpager adapter
		int startPosition = 0, endPosition;
		// Uses the same 11-item window as the search screen: position 8 gives start 3 and end 14,
		// which is clamped to the size. The extra keys are ActProductSearchResult's.
		if (position <= 5) {
			startPosition = 0;
		} else {
			startPosition = position - 5;
		}
		endPosition = startPosition + 11;
		if (endPosition > mAllPostsForCategory.size()) {
			endPosition = mAllPostsForCategory.size();
		}

		for (Post p : mAllPostsForCategory.subList(startPosition, endPosition)) {
			mPostListClicked.add(p);
		}

		Intent intentOpenPosts = new Intent(this, ActCategoryPosts.class);
		intentOpenPosts.putExtra(ActProductSearchResult.KEY_SELECTED_POSTS, mPostListClicked);

		for (int i = 0; i < mPostListClicked.size(); i++) {
			if (mPostListClicked.get(i) == post) {
				intentOpenPosts.putExtra(ActProductSearchResult.KEY_SELECTED_POSITION, i);
				break;
			}
		}
		// This screen passes 0 as the screen width.
		intentOpenPosts.putExtra(ActProductSearchResult.KEY_SCREEN_WIDTH, 0);
		startActivity(intentOpenPosts);
	}

	public OnClickListener btnBackToSeries = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			onBackPressed();
		}
	};

	/**
	 * Handle Sort Category
	 */
	public AdapterView.OnItemSelectedListener spinnerCategoryItemSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(
				AdapterView<?> arg0, View view, int position, long id) {
			// The sort key is read from the tag on the row's title view, so every spinner row
			// needs a String tag there.
			TextView tv = (TextView)view.findViewById(R.id.spinner_item_tv_title);
			String idSortValue = (String) tv.getTag();

			// The DEFAULT_SORT entry and any unknown key leave the order as it is. The view is still
			// refreshed below.
			if (!idSortValue.equals(SortPostSpinnerAdapter.DEFAULT_SORT)) { 
				if (idSortValue.equals(SortPostSpinnerAdapter.DATE_A_Z)) {
					// Each sort reorders mAllPostsForCategory itself, so later appends and the
					// window built by openSelectedPost see the new order.
					Collections.sort(mAllPostsForCategory, new PostComparator.OrderByDateAsc());
				} else if (idSortValue.equals(SortPostSpinnerAdapter.DATE_Z_A)) {
					Collections.sort(mAllPostsForCategory, new PostComparator.OrderByDateDesc());
				} else if (idSortValue.equals(SortPostSpinnerAdapter.NAME_A_Z)) {
					Collections.sort(mAllPostsForCategory, new PostComparator.OrderByNameAsc());
				} else if (idSortValue.equals(SortPostSpinnerAdapter.NAME_Z_A)) {
					Collections.sort(mAllPostsForCategory, new PostComparator.OrderByNameDesc());
				}
			}

            // Unlike fillPosts, this reloads the list whenever the grid is not visible, so exactly
            // one view is refreshed.
            if (mGvLessonItems.getVisibility() == View.VISIBLE) {
                loadGridViewLessons();
            } else {
                loadListViewLessons();
            }
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

    public OnClickListener btnViewListLisener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Does nothing when the list is already showing, so repeated taps do not reload it.
            if (!isListViewShowing()) {
                hideGridViewLesson();
                showListViewLesson();
                loadListViewLessons();
            }
        }
    };

    public OnClickListener btnViewGridLitsener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Does nothing when the grid is already showing. Otherwise the grid is shown and
            // reloaded with the current, possibly re-sorted, posts.
            if (!isGridViewShowing()) {
                hideListViewLesson();
                showGridViewLesson();
                loadGridViewLessons();
            }
        }
    };

}
