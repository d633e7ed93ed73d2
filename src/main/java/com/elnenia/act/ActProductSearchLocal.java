/*
 * Searches posts by keyword, loads the results page by page, and shows them in a list whose footer
 * holds a load-more button and a spinner row. A search starts from the search button, or at once
 * in onCreate when the launching intent carries a non-empty "keyword" extra. startSearching keeps
 * the page number in pageCurrent and runs a FetchSearchPost task for that page. fillPost takes a
 * page of posts, either replacing or extending results and the adapter, and stores pageTotal.
 * reCheckButtonLoadmore then compares pageTotal with pageCurrent to decide what the footer shows.
 */
package com.elnenia.act;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.elnenia.MainActivity;
import com.elnenia.R;
import com.elnenia.adapter.AmazonResultAdapter;
import com.elnenia.cmn.Post;
import com.elnenia.network.NetworkManager;
import com.elnenia.wordpress.FetchSearchPost;

import java.util.ArrayList;

public class ActProductSearchLocal extends SherlockFragmentActivity {
	LinearLayout mActionBarCustom;

	public Typeface mRobotoLight, mRobotoRegular, mRobotoCondensed,
			mRobotoMedium, mRobotoThin, mRobotoBlack;

	ImageView mBtnBack;
	Button mBeginSearch;
	EditText mKeywordInput;
	ListView mListPosts;
	ProgressBar mSearchLoading;
	AmazonResultAdapter mResultAdapter;
	ArrayList<Post> results;
	View mViewFotterLessonsList;
	/**
	 * pageCurrent is null before any search and holds the last requested page after one. pageTotal
	 * stays null until fillPost stores a count, and goes back to null after an empty result.
	 */
	Integer pageCurrent, pageTotal;
	String mText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_product_local);

		initViews();
		this.initActionBar();
		this.setTitleActionBar(getString(R.string.lbl_search_deal));
		attachListeners();
		
		if (mText == null) {
			// Expects the launching intent to carry a bundle of extras. Only a non-null, non-empty
			// "keyword" starts a search right away.
			mText = this.getIntent().getExtras().getString("keyword");
			if(mText != null && ! mText.isEmpty()) {
				mKeywordInput.setText(mText);
				this.showSearching();
				this.startSearching();
			}
		} else {
			mKeywordInput.setText(this.mText);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so the analytics library records the span in which
		// this screen is visible.
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStop(this);
	}

	public void initActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		mActionBarCustom = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.actionbar_customview_search_products, null);
		getSupportActionBar().setCustomView(mActionBarCustom);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		mBtnBack = (ImageView) getSupportActionBar().getCustomView().findViewById(
				R.id.actionbar_custom_back_categories);

	}

	public Typeface loadFontRobotoLight() {
		if (mRobotoLight == null) {
			mRobotoLight = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Light_0.ttf");
		}
		return mRobotoLight;
	}

	public Typeface loadFontRobotoRelugar() {
		if (mRobotoRegular == null) {
			mRobotoRegular = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Regular_0.ttf");
		}

		return mRobotoRegular;
	}

	public Typeface loadFontRobotoConsonded() {
		if (mRobotoCondensed == null) {
			mRobotoCondensed = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Condensed_0.ttf");
		}
		return mRobotoCondensed;
	}

	public Typeface loadFontRobotoMedium() {

		if (mRobotoMedium == null) {
			mRobotoMedium = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Medium_0.ttf");
		}
		return mRobotoMedium;
	}

	public Typeface loadFontRobotoThin() {
		if (mRobotoThin == null) {
			mRobotoThin = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Thin_0.ttf");
		}
		return mRobotoThin;
	}

	public Typeface loadFontRobotoBlack() {
		if (mRobotoBlack == null) {
			mRobotoBlack = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Black_0.ttf");
		}
		return mRobotoBlack;
	}

	public void setTitleActionBar(String title) {
		TextView titleTxtView = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.tv_actionbar_title_category);
		Typeface font = loadFontRobotoLight();
		titleTxtView.setTypeface(font);
		titleTxtView.setText(title);
	}

	public void startSearching() {
		boolean isNetworkConnected = NetworkManager
				.isNetworkConnected(ActProductSearchLocal.this);
		if (isNetworkConnected) {
			String keyword = mKeywordInput.getText().toString();

			// For a new search pageCurrent is null, so this becomes page 1 and the old total is
			// dropped. Each load-more then advances it, for example 1 to 2.
			if (pageCurrent == null) {
				pageTotal = null;
				pageCurrent = 1;
			} else {
				pageCurrent++;
			}

			// The task receives this activity, the current keyword text and the page number;
			// nothing here waits for the task to finish.
			FetchSearchPost fetch = new FetchSearchPost(
					ActProductSearchLocal.this, keyword, pageCurrent);
			fetch.execute();
		} else {
			// Nothing is fetched, so the list and the footer's load-more button come back.
			showNoInternetConnection();
			showSearchingFinish();
			reCheckButtonLoadmore();
		}
	}

	public void initViews() {
		mListPosts = (ListView) findViewById(R.id.act_search_product_local_video_serie_items);

		mKeywordInput = (EditText) findViewById(R.id.act_search_product_local_et_search_keyword);
		mBeginSearch = (Button) findViewById(R.id.act_search_product_local_btn_search_begin);
		mSearchLoading = (ProgressBar) findViewById(R.id.act_search_product_local_progress_bar_loading);

		// The footer is added before any adapter is set on the list. Every footer show* method
		// uses the mViewFotterLessonsList created by this call.
		mListPosts.addFooterView(getViewListFotter());

	}

	public void showSearching() {
		mListPosts.setVisibility(View.GONE);
		mSearchLoading.setVisibility(View.VISIBLE);
	}

	public void showSearchingFinish() {
		mListPosts.setVisibility(View.VISIBLE);
		mSearchLoading.setVisibility(View.GONE);
	}

	/**
	 * @return the pageCurrent
	 */
	public Integer getPageCurrent() {
		return pageCurrent;
	}

	/**
	 * @param pageCurrent
	 *            the pageCurrent to set
	 */
	public void setPageCurrent(Integer pageCurrent) {
		this.pageCurrent = pageCurrent;
	}

	/**
	 * @return the pageTotal
	 */
	public Integer getPageTotal() {
		return pageTotal;
	}

	/**
	 * @param pageTotal
	 *            the pageTotal to set
	 */
	public void setPageTotal(Integer pageTotal) {
		this.pageTotal = pageTotal;
	}

	/**
	 * Shows one page of results. With append, the page is added to the existing list; without it,
	 * the page replaces whatever was shown. pageTotal is stored for the later load-more checks.
	 */
	public void fillPost(ArrayList<Post> posts, Integer pageTotal,
			boolean append) {
		if (posts == null || posts.size() == 0) {

			if (results == null) {
				results = new ArrayList<Post>();
			} else {
				results.clear();
			}

			// The list is emptied, so rows from an earlier search do not stay on screen.
			if (mResultAdapter == null) {
				mResultAdapter = new AmazonResultAdapter(
						ActProductSearchLocal.this, results,
						loadFontRobotoMedium(), loadFontRobotoBlack(),
						loadFontRobotoRelugar());
			}
			mResultAdapter.clearAll();
			mListPosts.setAdapter(mResultAdapter);

			showAllLessonLoaded();
			showNoResultFound();
			showSearchingFinish();
			setPageTotal(null);

		} else {

			// Appending needs results and mResultAdapter from an earlier non-append fill. The page
			// is added to results and also passed to the adapter's addMore.
			if (append) {
				results.addAll(posts);
				mResultAdapter.addMore(posts);
				mResultAdapter.notifyDataSetChanged();
			} else {
				// A fresh copy of the posts and a new adapter replace the previous search's rows.
				results = new ArrayList<Post>(posts);
				mResultAdapter = new AmazonResultAdapter(
						ActProductSearchLocal.this, results,
						loadFontRobotoMedium(), loadFontRobotoBlack(),
						loadFontRobotoRelugar());
				mListPosts.setAdapter(mResultAdapter);
			}

			showSearchingFinish();
			// pageTotal is stored before reCheckButtonLoadmore reads it.
			setPageTotal(pageTotal);
			reCheckButtonLoadmore();
		}

	}

	/**
	 * Method kiem tra trang thai va ap dung tren button load more, dua tren so
	 * page load va so page
	 **/
	public void reCheckButtonLoadmore() {

		// Integer.equals compares values rather than boxed identity. With pageTotal 3, pageCurrent
		// 3 hides both footer controls while pageCurrent 2 shows the button. A null pageTotal
		// always shows the button.
		if (this.pageTotal != null && this.pageTotal.equals(this.pageCurrent)) {
			// Show all lessons loaded
			showAllLessonLoaded();
		} else {
			// Show button load more and circle loading progressbar
			showDone();
		}
	}

	public void loadMorePosts() {

		// Uses the same stop test as reCheckButtonLoadmore; when it holds, no request is made.
		if (pageTotal != null && pageTotal.equals(pageCurrent)) {
			// Every page is already loaded
		} else {
			// Load more
			this.startSearching();
		}
	}

	public void showLoading() {

		showLoading(mViewFotterLessonsList);
	}

	/**
	 * Hides the load-more button and shows the spinner row in the given footer view. showDone
	 * reverses this, and showAllLessonLoaded hides both.
	 */
	public void showLoading(View v) {
		Button btnLoadmore = ((Button) v
				.findViewById(R.id.btn_load_more_posts_btn_load_more));
		btnLoadmore.setVisibility(View.GONE);

		LinearLayout loading = (LinearLayout) v
				.findViewById(R.id.btn_load_more_posts_my_progress_bar);
		loading.setVisibility(View.VISIBLE);
	}

	public View getViewListFotter() {
		// The footer is inflated only once, so every later call returns the same view and its
		// click listener is attached a single time.
		if (mViewFotterLessonsList == null) {
			mViewFotterLessonsList = LayoutInflater.from(ActProductSearchLocal.this)
					.inflate(R.layout.btn_load_more_posts, null);

			Button btnLoadMore = (Button) mViewFotterLessonsList
					.findViewById(R.id.btn_load_more_posts_btn_load_more);

			btnLoadMore.setOnClickListener(btnLoadMoreInList);
		}

		return mViewFotterLessonsList;
	}

	public void showDone(View v) {
		Button btnLoadmore = ((Button) v
				.findViewById(R.id.btn_load_more_posts_btn_load_more));
		btnLoadmore.setVisibility(View.VISIBLE);

		LinearLayout loading = (LinearLayout) v
				.findViewById(R.id.btn_load_more_posts_my_progress_bar);
		loading.setVisibility(View.GONE);
	}

	public void showDone() {
		showDone(mViewFotterLessonsList);
	}

	public void showAllLessonLoaded() {

		showAllLessonLoaded(mViewFotterLessonsList);
	}

	public void showAllLessonLoaded(View v) {
		Button btnLoadMore = (Button) v
				.findViewById(R.id.btn_load_more_posts_btn_load_more);
		btnLoadMore.setVisibility(View.GONE);
		LinearLayout layoutLoading = (LinearLayout) v
				.findViewById(R.id.btn_load_more_posts_my_progress_bar);
		layoutLoading.setVisibility(View.GONE);
	}

	public void showNoResultFound() {
		Toast.makeText(ActProductSearchLocal.this, getString(R.string.no_result_found), Toast.LENGTH_LONG).show();
	}

	public void showNoInternetConnection() {
		Toast.makeText(ActProductSearchLocal.this, getString(R.string.no_internet_connectivity),
				Toast.LENGTH_LONG).show();
	}

	public void attachListeners() {
		mBeginSearch.setOnClickListener(btnSearchClick);
		mBtnBack.setOnClickListener(btnBackToMain);
	}

	public View.OnClickListener btnSearchClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing pageCurrent makes startSearching restart at page 1 and reset pageTotal.
			pageCurrent = null;

			showSearching();
			startSearching();

		}
	};

	public View.OnClickListener btnLoadMoreInList = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The spinner appears before the request is made. The footer is updated again later,
			// by startSearching's offline branch or by fillPost.
			showLoading();
			loadMorePosts();
		}
	};

	public View.OnClickListener btnBackToMain = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	public void openSelectedPost(Post post, int postPosition) {

		Intent currentPost = new Intent(ActProductSearchLocal.this,
				ActCategoryPosts.class);
		// The whole result list travels as a Serializable extra, together with the tapped
		// position.
		currentPost.putExtra(MainActivity.KEY_SELECTED_POSTS, results);
		currentPost.putExtra(MainActivity.KEY_SELECTED_POSITION,
				postPosition);
		startActivity(currentPost);
	}

}
