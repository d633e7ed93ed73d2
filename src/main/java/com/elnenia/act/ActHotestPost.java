/*
 * Shows paged posts in either a ListView or a header-and-footer grid, each with a load-more
 * footer, plus a sort spinner. onCreate builds the action bar and views, and loadData starts a
 * FetchHotestDealAsync for the first page while a progress bar covers the layout. fillPosts merges
 * incoming posts into mAllPostsForCategory, the list shared by the sort listener and both
 * adapters, then redraws whichever view is visible and resets the footers. mPageCurrent and
 * mPageTotal, set through setPage and loadMorePosts, decide whether load-more is offered.
 * openSelectedPost sends a window of posts around a chosen one to ActCategoryPosts.
 */
package com.elnenia.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.elnenia.MainActivity;
import com.elnenia.R;
import com.elnenia.adapter.PostGridViewAdapter;
import com.elnenia.adapter.PostListViewAdapter;
import com.elnenia.adapter.SortPostSpinnerAdapter;
import com.elnenia.application.NewsApplication;
import com.elnenia.cmn.Post;
import com.elnenia.network.NetworkManager;
import com.elnenia.util.PostComparator;
import com.elnenia.view.GridViewWithHeaderAndFooter;
import com.elnenia.wordpress.FetchHotestDealAsync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manage two types of views: listview, gridview
 */
public class ActHotestPost extends SherlockFragmentActivity {
	public static final String TAG = "ActLessonPost";
	public GridViewWithHeaderAndFooter mGvLessonItems;
	public ListView mLvLessonItems;
	Typeface mRobotoBlack;
	public LinearLayout mLayoutContainer;
	public ProgressBar mProgressBarLoading;
	public DisplayImageOptions mDisplayOptions;
	View mViewFotterLessonsList;
	View mViewFotterLessonsGrid;
	/**
	 * The sort listener reorders this list in place, and both load methods refill their adapters
	 * from it.
	 */
	public List<Post> mAllPostsForCategory;
	/**
	 * When this is true at the time initViews runs, both load-more footers are hidden.
	 */
	public Boolean isFromSearch = false;
	
	public Spinner mDropDownSortBox;

	/**
	 * Both stay null until set; a null total means the page count is unknown, so load-more stays
	 * on offer.
	 */
	public Integer mPageCurrent;
	public Integer mPageTotal;
	public LinearLayout mActionBarCustom;
	public ImageView mBtnBack;
	public ImageButton mBtnGridViewLessons;
	public ImageButton mBtnListViewLessons;
	public Typeface mRoboMedium;
	public Typeface mRoboThin;


	/**
	 * Button load more post with list view
	 */
	public View.OnClickListener btnLoadMoreInList = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showLoading();
			loadMorePosts();
		}
	};


	public View.OnClickListener btnLoadMoreInGrid = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showLoading();
			loadMorePosts();
		}
	};

	public View.OnClickListener btnBackToSeries = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActHotestPost.this.onBackPressed();

		}
	};

	public AdapterView.OnItemSelectedListener spinnerCategoryItemSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int selectedInId,
				long id) {
			TextView tv = (TextView)view.findViewById(R.id.spinner_item_tv_title);
			// The sort key is the tag on the selected row's title view; a tag that matches none of
			// the four constants leaves the order unchanged but still redraws.
			String idSortValue = (String)tv.getTag();
			if(idSortValue.equals(SortPostSpinnerAdapter.DATE_A_Z)){
				Collections.sort(mAllPostsForCategory, new PostComparator.OrderByDateAsc());
			}else if(idSortValue.equals(SortPostSpinnerAdapter.DATE_Z_A)){
				Collections.sort(mAllPostsForCategory, new PostComparator.OrderByDateDesc());
			}else if(idSortValue.equals(SortPostSpinnerAdapter.NAME_A_Z)){
				Collections.sort(mAllPostsForCategory, new PostComparator.OrderByNameAsc());
			}else if(idSortValue.equals(SortPostSpinnerAdapter.NAME_Z_A)){
				Collections.sort(mAllPostsForCategory, new PostComparator.OrderByNameDesc());
			}
			// Only the visible view is refilled; the hidden one takes the new order when its
			// toggle button later calls its load method.
			if(mGvLessonItems.getVisibility() == View.VISIBLE){
				loadGridViewLessons();
			} else {
				loadListViewLessons();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	public View.OnClickListener btnViewListLisener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This guard skips the reload when the list is already on screen; the grid button
			// below works the same way.
			if (!isListViewShowing()) {
				hideGridViewLesson();
				showListViewLesson();
				loadListViewLessons();
			}
		}
	};

	public View.OnClickListener btnViewGridLitsener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isGridViewShowing()) {
				hideListViewLesson();
				showGridViewLesson();
				loadGridViewLessons();
			}
		}
	};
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
		// Each typeface is cached in a field, so the asset is read at most once per activity
		// instance.
		if (mRobotoBlack == null) {
			mRobotoBlack = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Black_0.ttf");
		}
		return mRobotoBlack;
	}

	public Typeface loadRobotoMedium() {
		if (mRoboMedium == null) {
			mRoboMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium_0.ttf");
		}
		return mRoboMedium;
	}

	public Typeface loadRobotoThin() {
		if (mRoboThin == null) {
			// This loader reads the Light font file.
			mRoboThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light_0.ttf");
		}
		return mRoboThin;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<Post> mAllPosts = null;
		// The list exists before any view or listener can read it, so fillPosts and the sort
		// listener never start from null.
		mAllPostsForCategory = new ArrayList<Post>();
		setContentView(R.layout.act_hottest_deals_items);
		initActionBar();
		initViews();
		if (mAllPosts == null) {
			loadData();
		} else {
			fillPosts(mAllPosts,false);
		}
		// This has to come after initActionBar and initViews, which set every field the listeners
		// are attached to.
		attachLiseners();
		
	}

	public void attachLiseners(){
		mBtnGridViewLessons.setOnClickListener(btnViewGridLitsener);
		mBtnListViewLessons.setOnClickListener(btnViewListLisener);
		mBtnBack.setOnClickListener(btnBackToSeries);
		mDropDownSortBox.setOnItemSelectedListener(spinnerCategoryItemSelected);
	}
	
	/**
	 * The page numbers are Integer objects, so loadMorePosts and reCheckButtonLoadmore compare
	 * them with equals rather than ==.
	 */
	public void setPage(Integer pageTotal,Integer pageCurrent){
		mPageTotal = pageTotal;
		mPageCurrent = pageCurrent;
	}
	
	public void loadMorePosts() {
		// For example, with total 3 and current 2 this fetches page 3; after that the two values
		// are equal and further calls do nothing.
		if (mPageTotal == null || !mPageTotal.equals(mPageCurrent)) {
			if(NetworkManager.isNetworkConnected(this)){
				// The page is advanced before the fetch, so a failed fetch still leaves
				// mPageCurrent moved on. A screen opened offline has no page yet and asks for page 1.
				mPageCurrent = mPageCurrent == null ? 1 : mPageCurrent + 1;
				Log.i(TAG, "Pagecurrent = " + mPageCurrent);
				FetchHotestDealAsync task = new FetchHotestDealAsync(this, mPageCurrent);
				task.execute();
			} else {
				// Nothing is fetched, so the footer's load-more button comes back.
				reCheckButtonLoadmore();
			}
		}
	}

	/**
	 * Bind posts into list view, grid view follow current view
	 * @param posts
	 * @param isAppend
	 */
	public void fillPosts(List<Post> posts,final boolean isAppend) {
		// An empty or null result keeps the previous posts, but still ends the loading state: the
		// layout shows and the footer's load-more button comes back.
		if (posts != null && posts.size() > 0) {
			// Append mode keeps the earlier pages, as load-more needs; the other mode clears the
			// same list object, which the listener and adapters keep reading.
			if(isAppend){
				mAllPostsForCategory.addAll(posts);
			}else{
				if (mAllPostsForCategory == null) {
					mAllPostsForCategory = new ArrayList<Post>();
				} else {
					mAllPostsForCategory.clear();
				}
				mAllPostsForCategory.addAll(posts);
			}

			// The sort spinner gets a fresh adapter each time non-empty results arrive.
			loadSortPost();
		}
		hideProgress();
		showLayout();
		// These are two separate checks, so whichever view is visible is refilled; if neither is
		// visible, nothing is bound.
		if(mGvLessonItems.getVisibility() == View.VISIBLE){ 
			loadGridViewLessons();
		}
		if(mLvLessonItems.getVisibility() == View.VISIBLE){ 
			loadListViewLessons();
		}
		reCheckButtonLoadmore();
	}

	public View getViewGridFotter() {
		// A new footer is inflated and stored on every call; the footer helpers act on the one
		// stored last, and initViews calls this once per view.
		mViewFotterLessonsGrid = getInfalter().inflate(R.layout.btn_load_more_posts, null);
		Button btnLoadMore =  (Button) mViewFotterLessonsGrid.findViewById(R.id.btn_load_more_posts_btn_load_more);
		btnLoadMore.setOnClickListener(btnLoadMoreInGrid);
		return mViewFotterLessonsGrid;
	}

	public View getViewListFotter() {
		mViewFotterLessonsList = getInfalter().inflate(R.layout.btn_load_more_posts, null);
		Button btnLoadMore =  (Button) mViewFotterLessonsList.findViewById(R.id.btn_load_more_posts_btn_load_more);
		btnLoadMore.setOnClickListener(btnLoadMoreInList);
		return mViewFotterLessonsList;
	}

	/**
	 * Show loading load more button 
	 */
	public void showLoading() {
		showLoading(mViewFotterLessonsGrid);
		showLoading(mViewFotterLessonsList);
	}

	public void showLoading(View v) {
		Button btnLoadMore =  (Button) v.findViewById(R.id.btn_load_more_posts_btn_load_more);
		btnLoadMore.setVisibility(View.GONE);
		LinearLayout layoutLoading = (LinearLayout) v.findViewById(R.id.btn_load_more_posts_my_progress_bar);
		layoutLoading.setVisibility(View.VISIBLE);
	}
	/**
	 * Show all post loaded, no other data existed
	 * @param v
	 */
	public void showAllLessonLoaded(View v) {
		Button btnLoadMore =  (Button) v.findViewById(R.id.btn_load_more_posts_btn_load_more);
		btnLoadMore.setVisibility(View.GONE);
		LinearLayout layoutLoading = (LinearLayout) v.findViewById(R.id.btn_load_more_posts_my_progress_bar);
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
	 * Unlike showAllLessonLoaded, this hides the whole footer views rather than their children.
	 */
	public void hideFooterAll(){
		mViewFotterLessonsGrid.setVisibility(View.GONE);
		mViewFotterLessonsList.setVisibility(View.GONE);
	}

	public void showDone(View v) {
		Button btnLoadMore =  (Button) v.findViewById(R.id.btn_load_more_posts_btn_load_more);
		btnLoadMore.setVisibility(View.VISIBLE);
		LinearLayout layoutLoading = (LinearLayout) v.findViewById(R.id.btn_load_more_posts_my_progress_bar);
		layoutLoading.setVisibility(View.GONE);
	}

	public LayoutInflater getInfalter() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	public void loadListViewLessons() {

		// The first call creates the adapter with the current list and fonts; later calls reuse
		// it, replace its data with mAllPostsForCategory and notify the view.
		if (mListLessonAdapter == null) {
			mListLessonAdapter = new PostListViewAdapter(this,mAllPostsForCategory, mDisplayOptions,
					loadRobotoMedium(), loadRobotoThin(), loadFontRobotoBlack());
			mLvLessonItems.setAdapter(mListLessonAdapter);
		} else {
			mListLessonAdapter.clearData();
			mListLessonAdapter.addData(mAllPostsForCategory);
			mListLessonAdapter.notifyDataSetChanged();
		}
	}

	public void loadGridViewLessons() {
		if (mGridLessonAdapter == null) {
			mGridLessonAdapter = new PostGridViewAdapter(this,mAllPostsForCategory, mDisplayOptions,
					loadRobotoMedium(), loadRobotoThin(), loadFontRobotoBlack());
			mGvLessonItems.setAdapter(mGridLessonAdapter);
		} else {
			mGridLessonAdapter.clearData();
			mGridLessonAdapter.addData(mAllPostsForCategory);
			mGridLessonAdapter.notifyDataSetChanged();
		}
	}

	public void reCheckButtonLoadmore() {
		// For example, total 2 and current 2 hide both the button and the progress row, while a
		// null total always brings the button back.
		if (mPageTotal != null && mPageTotal.equals(mPageCurrent)) {
			showAllLessonLoaded();
		} else {
			showDone();
		}
	}

	public void loadSortPost() {
		SortPostSpinnerAdapter mySortPostSpinnerAdapter = new SortPostSpinnerAdapter(this);
		mDropDownSortBox.setAdapter(mySortPostSpinnerAdapter);
	}

	public void loadData() {
		if(NetworkManager.isNetworkConnected(this)){
			hideLayout();
			showProgress();
			// Page 1 is used only when no page is set yet; when offline, only a toast appears and
			// the layout and progress are left as they were.
			if (mPageCurrent == null) {
				mPageCurrent = 1;
			}
			FetchHotestDealAsync task = new FetchHotestDealAsync(this, mPageCurrent);
			task.execute();
		}else{
			Toast.makeText(this, getString(R.string.no_internet_connectivity), Toast.LENGTH_SHORT).show();
		}
	}

	public LayoutInflater getInflater() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	public void initActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		// The custom view must be set before setTitleActionBar, which finds its title view through
		// getCustomView().
		mActionBarCustom = (LinearLayout) getInflater().inflate(R.layout.actionbar_customview_hide,
				null);
		getSupportActionBar().setCustomView(mActionBarCustom);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		String title = getString(R.string.sliding_menu_hottest_deal);
		setTitleActionBar(title.toUpperCase());
		mBtnBack = (ImageView) getSupportActionBar().getCustomView().findViewById(
				R.id.actionbar_custom_back);
	}

	public void initViews() {
		mBtnGridViewLessons = (ImageButton)findViewById(R.id.btn_lesson_thumb_view);
		mBtnListViewLessons	= (ImageButton) findViewById(R.id.btn_lesson_list_view);
		mDropDownSortBox = (Spinner) findViewById(R.id.act_lesson_posts_dropdown_sort);
		mLayoutContainer = (LinearLayout) findViewById(R.id.act_study_video_serie_items_layout_container);
		mProgressBarLoading = (ProgressBar) findViewById(R.id.act_study_video_serie_items_progress_bar_loading);
		mDisplayOptions = NewsApplication.buildImageOptions();
		mLvLessonItems = (ListView) findViewById(R.id.act_study_video_serie_lv_video_serie_items); 
		mGvLessonItems = (GridViewWithHeaderAndFooter) findViewById(R.id.act_study_video_serie_gv_video_serie_items);
		// Footers are added before any adapter is set; a ListView before Android 4.4 accepts
		// footers only before setAdapter.
		mLvLessonItems.addFooterView(getViewListFotter()); 
		mGvLessonItems.addFooterView(getViewGridFotter());
		if(isFromSearch){
			hideFooterAll();
		}
	}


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
		return Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light_0.ttf");
	}

	public boolean isListViewShowing() {
		return (mLvLessonItems.getVisibility() == View.VISIBLE);
	}

	public boolean isGridViewShowing() {
		return (mGvLessonItems.getVisibility() == View.VISIBLE);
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
	
	public void setTitleActionBar(String title){
		TextView titleTxtView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_actionbar_title_category);
		Typeface font = loadFontRobotoLight();
		titleTxtView.setTypeface(font);
		titleTxtView.setText(title);
	}


	PostGridViewAdapter mGridLessonAdapter;
	PostListViewAdapter mListLessonAdapter;

	//selected post in list - opens it together with up to ten neighbouring posts
	public void openSelectedPost(Post post, int postPosition) {
		ArrayList<Post> nearbySelectedPosts = new ArrayList<Post>();
		int start;
		if(postPosition <=5){
			start = 0;
		}else {
			start = postPosition - 5;
		}
		int end = start+11 ;
		if(end > mAllPostsForCategory.size()){
			end = mAllPostsForCategory.size();
		}
		// The posts are copied because subList returns a view backed by mAllPostsForCategory
		// rather than an ArrayList. For example, postPosition 8 in a list of 20 gives start 3 and
		// end 14, so indices 3 to 13 are copied and the selection lands at index 5. postPosition 2
		// gives start 0 and end 11, capped at the list size.
		for(Post p : mAllPostsForCategory.subList(start,end)){
			nearbySelectedPosts.add(p);
		}
		Intent currentPost = new Intent(this, ActCategoryPosts.class);
		// The ArrayList is stored as a Serializable extra, so each Post must be serializable when
		// the intent is delivered.
		currentPost.putExtra(MainActivity.KEY_SELECTED_POSTS, nearbySelectedPosts);
		//position of the selected post among the nearby posts
		for(int i=0;i< nearbySelectedPosts.size();i++){
			// The match is by reference, so the post passed in must be the same object held in the
			// list; if nothing matches, no position extra is added.
			if(nearbySelectedPosts.get(i) == post){
				currentPost.putExtra(MainActivity.KEY_SELECTED_POSITION, i);
				break;
			}
		}
		currentPost.putExtra(MainActivity.KEY_SCREEN_WIDTH, 0);
		startActivity(currentPost);
	}

}
