/*
 * Drives the home screen of a deals app. onCreate inflates the layout, wires the custom action
 * bar, the left drawer and the search box, and then loadData either starts FetchAllCategories or,
 * when offline, opens the error screen. The fetch tasks call back into the public methods here:
 * fillSlidingMenu fills the drawer and starts FetchFeatedPostAsync, and defineAndFillData stores
 * the posts, fills the auto-advancing top slider and starts AddViewCategoryAsync. That task
 * downloads each home-page category on a background thread and adds its deal rows on the UI
 * thread. mAllPostsForCategory, mSliderPosts and mPosition are shared by the slider, its pager
 * adapter and openSelectedPost, and the slider timer runs from onResume until onPause or onStop.
 */
package com.elnenia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elnenia.act.ActCategoryPosts;
import com.elnenia.act.ActHotestPost;
import com.elnenia.act.ActProductSearchLocal;
import com.elnenia.act.ActProductsCategory;
import com.elnenia.adapter.SlidingMenuExpandableAdapter;
import com.elnenia.application.NewsApplication;
import com.elnenia.cmn.Attachment;
import com.elnenia.cmn.AttachmentType;
import com.elnenia.cmn.Category;
import com.elnenia.cmn.CustomFeild;
import com.elnenia.cmn.Page;
import com.elnenia.cmn.Post;
import com.elnenia.interfaces.Shareable;
import com.elnenia.listener.PostListener;
import com.elnenia.network.NetworkManager;
import com.elnenia.offline.ManagerOffline;
import com.elnenia.settings.SlidingMenu;
import com.elnenia.util.JsonUtil;
import com.elnenia.util.PostDataUtils;
import com.elnenia.util.StringUtil;
import com.elnenia.view.MyViewPager;
import com.elnenia.view.SquareImageView;
import com.elnenia.wordpress.FetchAllCategories;
import com.elnenia.wordpress.FetchFeatedPostAsync;
import com.elnenia.wordpress.FetchRecentPostsByCategory;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the Shareable target for post views, and exposes cached Roboto typefaces and
 * loading-state toggles for the fetch tasks that report back to it.
 */
public class MainActivity extends SherlockFragmentActivity implements Shareable{
    /**
     * Intent extra keys read by the detail screen: the list of posts to page through, the index of
     * the tapped post and the screen width captured in initComponents.
     */
    public static final String KEY_SELECTED_POSTS = "selected_posts";
	public static final String KEY_SELECTED_POSITION = "selected_post_position";
	public static final String KEY_SCREEN_WIDTH = "screen_width";
	/**
	 * Posts currently shown in the top slider. They are replaced on every fillSlider call and read
	 * by index by the slide click listeners.
	 */
	private ArrayList<Post> mSliderPosts;
	/**
	 * The self-rescheduling slider step and the handler it posts to. stopSliding drops every
	 * pending callback on this handler.
	 */
	private Runnable mSliderThread;
	private Handler mSliderHandler;   
	/**
	 * Page the slider timer moves to next. fillSlider resets it to 0, and onPageSelected
	 * overwrites it when the user swipes.
	 */
	private int mPosition;
	private MyViewPager mPostPager;
	private PostPagerAdapter mPostAdapter;
	/**
	 * Screen densityDpi divided by 160, set in calculateDensity; for example, 320 dpi gives 2.0.
	 */
	private Double mDensityMultiplier;
	private ImageButton mBtnSearchPost;	
	private EditText mSearchText;
		
	/**
	 * Typefaces loaded lazily by the loadFontRoboto* methods; each field stays null until its
	 * loader runs. The setRoboto*ForTextView helpers apply whatever the field holds, so call them
	 * after initFonts. Condensed is loaded only by loadFontRobotoConsonded.
	 */
	public Typeface mRobotoBlack;
	public Typeface mRobotoThin;
	public Typeface mRobotoRegular;
	public Typeface mRobotoMedium;
	public Typeface mRobotoLight;
	public Typeface mRobotoCondensed;
	
	/**
	 * Full post list for the current category and the source of openSelectedPost's window of
	 * posts. setAllPostsForCategory replaces it or appends to it.
	 */
	private ArrayList<Post> mAllPostsForCategory = new ArrayList<Post>();
	private ArrayList<Post> mListPosts = new ArrayList<Post>();
	
	/**
	 * Page count reported by the server. AddViewCategoryAsync also overwrites it with the pages
	 * value of each category response it parses.
	 */
	public int mPageTotal;
	/**
	 * Display size in pixels, captured once in initComponents. The width is passed to detail
	 * screens under KEY_SCREEN_WIDTH.
	 */
	private Integer mScreenWidth;
	private Integer mScreenHeight;

	// use for load more custom category
	public boolean isLoadMoreByCustomTaxonomy = false;
	public Typeface getRobotoCondensed() {
		return mRobotoCondensed;
	}
	public void setRobotoCondensed(Typeface robotoCondensed) {
		mRobotoCondensed = robotoCondensed;
	}
	public Typeface getRobotoBlack() {
		return mRobotoBlack;
	}
	public void setRobotoBlack(Typeface robotoBlack) {
		mRobotoBlack = robotoBlack;
	}
	public Typeface getRobotoLight() {
		return mRobotoLight;
	}
	/**
	 * These helpers apply the cached typeface as it stands and do not load it on demand.
	 */
	public void setRobotoLightForTextView(TextView tv){
		tv.setTypeface(mRobotoLight);
	}
	public void setRobotoMediumForTextView(TextView tv){
		tv.setTypeface(mRobotoMedium);		
	}
	public void setRobotoBlackForTextView(TextView tv){
		tv.setTypeface(mRobotoBlack);
	}
	public void setRobotoRegularForTextView(TextView tv){
		tv.setTypeface(mRobotoRegular);
	}
	public void setRobotoThinForTextView(TextView tv){
		tv.setTypeface(mRobotoThin);
	}
	public void setRobotoLight(Typeface robotoLight) {
		mRobotoLight = robotoLight;
	}
	public Typeface getRobotoMedium() {
		return mRobotoMedium;
	}
	public void setRobotoMedium(Typeface robotoMedium) {
		mRobotoMedium = robotoMedium;
	}
	public Typeface getRobotoRegular() {
		return mRobotoRegular;
	}
	public void setRobotoRegular(Typeface robotoRegular) {
		mRobotoRegular = robotoRegular;
	}
	/**
	 * Page of mCategory most recently requested. It starts at 1 and loadMorePosts pre-increments
	 * it, so the first call asks for page 2.
	 */
	private int mPageNumber = 1;
	
	/**
	 * Image options built once in onCreate and shared by the slider adapter and the category deal
	 * rows.
	 */
	private DisplayImageOptions mImageOptions;	
	private CirclePageIndicator mIndicator;
	private DrawerLayout mMenusSlider;                          /* the left - sliding menu */
	
	/* The customview for action bar which defined in (actionbar_customview.xml) */
	private LinearLayout mActionBarCustom;
	private TextView mTvGMDAppHome;	
	private ImageView mViewOpenSlidingMenu;
	private ImageView homeImage;
	
	public static String KEY_SELECTED_PAGE = "selected_page";
	public static String TAG_MODE_OFFLINE = "mode_offline";
	public static String TAG_MODE_ONLINE = "mode_online";
	public static String KEY_CATEGORY_SELECTED = "selected_category";
	private ExpandableListView mExplandListViewMenu;
	
	private LinearLayout mPageContainer;
	private HashMap<Category, List<Category>> mListDataChild;
	private List<Category> mListDataHeader;
	public Category mCategoryHomePage;
	/**
	 * Category used by loadMorePosts. Being static, it is shared by every instance of this
	 * activity in the process.
	 */
	public static Category mCategory;
  	/**
  	 * Share row currently registered. Back presses, post taps and shareViaMail hide it when it is
  	 * visible.
  	 */
  	private LinearLayout mOpenedContextShareDialog;
  	public static CustomFeild mContactData;
  	/**
  	 * Home-page category sections, built lazily by getListCategoyDealInfo.
  	 */
  	public List<CategoryDealHomePageInfo> mListCategoryDealHomePage;
	
	public void clearAllPostFromCategory(){
		mAllPostsForCategory.clear();
	}
	public ProgressBar mFirstLoading;	
	public LinearLayout mNewsLayout;
	public LinearLayout mCellPhonesLayout;	
	private ViewPager mSilderCellPhones;
	public LinearLayout mSliderLayout;	
	
	public Button mViewMoreCategories;
	public LinearLayout mLoadingCategoryDeals;
	
	/**
	 * Shows only the progress bar while the first fetch runs; showFirstLoadFinish sets the same
	 * three views the opposite way.
	 */
	public void showFirstLoading(){
		mFirstLoading.setVisibility(View.VISIBLE);
		mNewsLayout.setVisibility(View.GONE);
		mSliderLayout.setVisibility(View.GONE);
		
	}
	public void showFirstLoadFinish(){
		mFirstLoading.setVisibility(View.GONE);
		mNewsLayout.setVisibility(View.VISIBLE);
		mSliderLayout.setVisibility(View.VISIBLE);		
	}
	public void setLoadByCustomTaxonomy(boolean isloaded){
		this.isLoadMoreByCustomTaxonomy = isloaded;
	}
	public void removeSlidingMenuViews(){
		mExplandListViewMenu.removeAllViews();
	}
	public void setPageTotal(int pageTotal){
		mPageTotal = pageTotal;
	}
	
	/**
	 * Called once a category's posts arrive. It stores them (appending when addPosts is true) and
	 * fills the slider with a copy of posts, so the slider does not share the caller's list. The
	 * slider is shown when that copy has posts and cleared and hidden when it is empty. The
	 * category sections are fetched afterwards only while a network is available.
	 */
	public void defineAndFillData(ArrayList<Post> posts, boolean addPosts){
		setAllPostsForCategory(posts, addPosts);		
		ArrayList<Post> sliderPosts = new ArrayList<Post>(posts);	
		fillSlider(sliderPosts);
		if(sliderPosts.size()>0){
			showSliserView();
		}else{
			removeSliderViews();
			hideSliderView();
		}
		showFirstLoadFinish();
		
		if (NetworkManager.isNetworkConnected(this))
			new AddViewCategoryAsync(this).execute();
	}
	
	public void invisibleSlidingLoadView(){
		
	}
	/**
	 * Ignores both arguments and only starts a new AddViewCategoryAsync.
	 */
	public void fillListPosts(ArrayList<Post> list, boolean addPosts){
		
	    new AddViewCategoryAsync(this).execute();
	}
	/**
	 * Binds one home-page category to the view ids of its section. onProgressUpdate makes
	 * layoutContainer visible, adds deal rows to layoutDeals and keeps the post list in that
	 * view's tag. It also stores this object in the tags of the title and view-more text views, so
	 * the click handlers can find it again.
	 */
	public class CategoryDealHomePageInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		public Category category;
		public int layoutDeals;
		public int layoutContainer;
		public int textViewTitleCategory;
		public int textViewViewMore;
		public CategoryDealHomePageInfo(Category category, int layoutDeals, int layoutContainer, int textViewTitleCategory, int textViewViewMore){
			this.category = category;
			this.layoutDeals = layoutDeals;
			this.layoutContainer = layoutContainer;
			this.textViewTitleCategory = textViewTitleCategory;
			this.textViewViewMore = textViewViewMore;
		}
		public Category getCategory() {
			return category;
		}
		public void setCategory(Category category) {
			this.category = category;
		}
		
	}
	/**
	 * Builds the fixed list of ten sections on the first call and returns the same cached list
	 * afterwards. The order here is the order in which AddViewCategoryAsync fetches and fills the
	 * sections.
	 */
	public List<CategoryDealHomePageInfo> getListCategoyDealInfo(){
		if(mListCategoryDealHomePage==null){
			mListCategoryDealHomePage = new ArrayList<MainActivity.CategoryDealHomePageInfo>();
			mListCategoryDealHomePage.add(new CategoryDealHomePageInfo(new Category(2,getString(R.string.category_dienthoai)), R.id.slider_category_dienthoai_partial_container, R.id.slider_category_dienthoai_partial_layout,R.id.slider_category_dienthoai_partial_title,R.id.slider_category_dienthoai_partial_click));
			mListCategoryDealHomePage.add(new CategoryDealHomePageInfo(new Category(5,getString(R.string.category_vitinh)), R.id.slider_category_vitinh_partial_container, R.id.slider_category_vitinh_partial_layout,R.id.slider_category_vitinh_partial_title,R.id.slider_category_vitinh_partial_click));
			mListCategoryDealHomePage.add(new CategoryDealHomePageInfo(new Category(6,getString(R.string.category_mayanh)), R.id.slider_category_mayanh_partial_container, R.id.slider_category_mayanh_partial_layout,R.id.slider_category_mayanh_partial_title,R.id.slider_category_mayanh_partial_click));
			mListCategoryDealHomePage.add(new CategoryDealHomePageInfo(new Category(3,getString(R.string.category_tivi)), R.id.slider_category_tivi_partial_container, R.id.slider_category_tivi_partial_layout,R.id.slider_category_tivi_partial_title,R.id.slider_category_tivi_partial_click));
			mListCategoryDealHomePage.add(new CategoryDealHomePageInfo(new Category(12,getString(R.string.category_thoitrang)), R.id.slider_category_thoitrang_partial_container, R.id.slider_category_thoitrang_partial_layout,R.id.slider_category_thoitrang_partial_title,R.id.slider_category_thoitrang_partial_click));
			mListCategoryDealHomePage.add(new CategoryDealHomePageInfo(new Category(10,getString(R.string.category_dongho)), R.id.slider_category_dongho_partial_container, R.id.slider_category_dongho_partial_layout,R.id.slider_category_dongho_partial_title,R.id.slider_category_dongho_partial_click));
			mListCategoryDealHomePage.add(new CategoryDealHomePageInfo(new Category(13,getString(R.string.category_balo)), R.id.slider_category_balo_partial_container, R.id.slider_category_balo_partial_layout,R.id.slider_category_balo_partial_title,R.id.slider_category_balo_partial_click));
			mListCategoryDealHomePage.add(new CategoryDealHomePageInfo(new Category(7,getString(R.string.category_dogiadung)), R.id.slider_category_dogiadung_partial_container, R.id.slider_category_dogiadung_partial_layout,R.id.slider_category_dogiadung_partial_title,R.id.slider_category_dogiadung_partial_click));
			mListCategoryDealHomePage.add(new CategoryDealHomePageInfo(new Category(8,getString(R.string.category_mevabe)), R.id.slider_category_mevabe_partial_container, R.id.slider_category_mevabe_partial_layout,R.id.slider_category_mevabe_partial_title,R.id.slider_category_mevabe_partial_click));
			mListCategoryDealHomePage.add(new CategoryDealHomePageInfo(new Category(11,getString(R.string.category_thethao)), R.id.slider_category_thethao_partial_container, R.id.slider_category_thethao_partial_layout,R.id.slider_category_thethao_partial_title,R.id.slider_category_thethao_partial_click));
						
		}
	return mListCategoryDealHomePage;
	}
	public void initDealsHomePage(){
		
	}
	/**
	 * Hides the whole drawer layout view instead of locking the drawer; enableSlidingMenu makes it
	 * visible again.
	 */
	public void disableSlidingMenu(){		
		mMenusSlider.setVisibility(View.INVISIBLE);
	}
	public void enableSlidingMenu(){

		mMenusSlider.setVisibility(View.VISIBLE);
	}	
	/**
	 * Requests the next page of mCategory. When offline nothing is sent and mPageNumber stays
	 * unchanged.
	 */
	public void loadMorePosts(){
		if(NetworkManager.isNetworkConnected(this)){
			new FetchRecentPostsByCategory(this, mCategory,++mPageNumber).execute();
		}
	}
	/**
	 * Always shows the fixed app name in the light font, whatever category is selected. The title
	 * view is found through the action bar's custom view, so that view must already be installed.
	 */
	public void setActionBarTitleFollowCategorySelected(){
		TextView titleTxtView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_actionbar_title);
		Typeface fontRoboto = loadFontRobotoLight();
		titleTxtView.setTypeface(fontRoboto);
		
		String title = getResources().getString(R.string.app_name_deal_razzi);
		titleTxtView.setText(title);
	}
	/**
	 * Does nothing for null or empty input, so the previous slider stays as it was. Otherwise
	 * setUpPagerAndApter binds a first adapter and the indicator, and a second adapter over the
	 * same posts then replaces it. The dots are filled in a runnable posted to the pager, so that
	 * work runs later on the UI thread. enableSliding then restarts the timer from position 0.
	 */
	public void fillSlider(ArrayList<Post> posts){
		if(posts!=null && posts.size()>0){
			mPosition = 0;
			setUpPagerAndApter(posts);
			mPostPager.removeAllViews();
			mSliderPosts = posts;
			mPostAdapter = new PostPagerAdapter(posts, getInflater(), this);
			
			mPostPager.setAdapter(mPostAdapter);
			// This pager-level listener is bound to the post at index 0; taps on an individual
			// slide go to the listener set in instantiateItem.
			mPostPager.setOnClickListener(new PostListener(this, mSliderPosts.get(mPosition),mPosition, new Handler()));
			mPostPager.setVisibility(View.VISIBLE);
			if (posts.size() > 0) {
				mPostPager.post(new Runnable() {
					
					@Override
					public void run() {
						fillDotsContainer(mSliderPosts);
					}
				});
				
			}
			mPostPager.requestLayout();
			enableSliding();
		}		
	}
	/**
	 * Flat drawer entries built from categories. Entries keep accumulating across
	 * fillDataForSlidingMenu calls until resetSlidingMenu empties the list.
	 */
	public List<SlidingMenu.SlidingMenuItem> mSlidingMenusList = new ArrayList<SlidingMenu.SlidingMenuItem>();
	/**
	 * Appends one CATEGORY entry per category, passing the id and parent id as strings, so getId()
	 * and getParent() must be non-null for every category.
	 */
	public void fillDataForSlidingMenu(ArrayList<Category> result){
	        for(Category r : result){
	        	mSlidingMenusList.add(new SlidingMenu.SlidingMenuItem(r.getId().toString(), r.getTitle(), SlidingMenu.SlidingMenuItem.TYPE.CATEGORY, r.getParent().toString()));
	        }
	}
	SlidingMenuExpandableAdapter mSlidingMenuAdapter;
	/**
	 * Creates a new adapter over the shared mSlidingMenusList on every call, so the drawer shows
	 * every entry added so far.
	 */
	void setDataforSlidingMenuAdapter(){
		mSlidingMenuAdapter = new SlidingMenuExpandableAdapter(this,mSlidingMenusList);
		mExplandListViewMenu.setAdapter(mSlidingMenuAdapter);
	}
	/**
	 * Fills the drawer from the category fetch. Featured posts are requested only when at least
	 * one category came back and the network is up, so an empty result leaves them unloaded.
	 */
	public void fillSlidingMenu(ArrayList<Category> result){
		fillDataForSlidingMenu(result);
		/* fill data for expand listview */
		setDataforSlidingMenuAdapter();		
		/* now load the featured posts via json request */		
		if (result.size() > 0) {
			if (NetworkManager.isNetworkConnected(this)) {
				new FetchFeatedPostAsync(this).execute();
			}
		}		
	}

	public void fillDropdownSubCategoy(Category category){
		for(Map.Entry<Category, List<Category>> e : mListDataChild.entrySet()){
			Category c = e.getKey(); 
			if(c.getId() == category.getId()){
				List<Category> value = e.getValue();
			}
		}
	}	
    /**
     * Lookup uses Category's equals and hashCode, so whether a key matches depends on how Category
     * defines them.
     */
    public Boolean containtCategoryKey(Category key){
    	return mListDataChild.containsKey(key);
    }
	
	/**
	 * Fetches the system inflater on each call instead of caching it.
	 */
	public LayoutInflater getInflater(){
		return (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void hideOpenedContextShareDialog(){
		if(mOpenedContextShareDialog!=null && mOpenedContextShareDialog.getVisibility()==View.VISIBLE){			
			mOpenedContextShareDialog.setVisibility(View.GONE);
		}
	}
	/**
	 * mIndicator is assigned in setUpPagerAndApter, so these toggles must not run before the first
	 * fillSlider.
	 */
	public void showIndicator(){		
		mIndicator.setVisibility(View.VISIBLE);
	}
	public void hideIndicator(){
		mIndicator.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
	// hide dialog if visible else process as normal
	    if(mOpenedContextShareDialog != null && mOpenedContextShareDialog.getVisibility() == View.VISIBLE){
	        mOpenedContextShareDialog.setVisibility(View.GONE);
	    }else{
	    	
	        super.onBackPressed();
	    }

	}

	/**
	 * Order matters here. The layout must be set before any view lookup, and initActionbar creates
	 * the custom view that attachListeners searches. initViews and initSlidingMenu assign the
	 * buttons that attachListeners wires. loadData runs last, so the fetch callbacks find every
	 * view ready.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.activity_main_deals);		
		// Logs the name of each regular file in the cache directory and skips subdirectories.
		listAllFilesInCache();
		initActionbar();		
		calculateDensity();
		
		
		mMenusSlider = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		mImageOptions = NewsApplication.buildImageOptions();
		NewsApplication.setCorrectScreenWidths(this);
				
		/**
		 * Init all resources for all components
		 */
		initViews();
		initFonts();
		/**
		 * Define all component in left sliding menu
		 */
		
		initSlidingMenu();
		initComponents();
		/**
		 * All share and handle action must be defined in this function
		 */
		
		attachListeners();
		
		/**
		 * On a tablet the left sliding menu takes half of the screen width.
		 */
		FrameLayout myFrameLayout = (FrameLayout) findViewById(R.id.left_drawer);
		// is_tablet is a string resource compared with "true", so the drawer is resized only when
		// the resource for this configuration says so. For example, on a screen 1280 px wide the
		// drawer becomes 640 px wide.
		if(getString(R.string.is_tablet).equals("true")){
			int screenWidth = getResources().getDisplayMetrics().widthPixels / 2;
			ViewGroup.LayoutParams frameLayoutParams = myFrameLayout.getLayoutParams();
			frameLayoutParams.width = screenWidth;
			myFrameLayout.setLayoutParams(frameLayoutParams);
		}

		loadData();
	}

	/**
	 * Set through setUpdatingDatabaseStatus while a database update runs. While it is true, the
	 * drawer toggle only shows a toast.
	 */
	public boolean mUpdatingDatabase = false;
	public void setUpdatingDatabaseStatus(boolean status){
		this.mUpdatingDatabase = status;
	}
	public boolean getUpdatingDatabaseStatus(){
		return mUpdatingDatabase;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so no menu item reaches the default handling.
		if(item.getItemId() == android.R.id.home){
			System.out.println("");
		}
		return true;
	}
	
	/**
	 * Opens the selected post together with the posts around it
	 * @param post
	 * @param postPosition
	 */
	public void openSelectedPost(Post post, int postPosition) {
		
        // at most 11 posts: up to 5 before the selected post, the post itself and the following ones
        ArrayList<Post> nearbySelectedPosts = new ArrayList<Post>();
        // Window start: a position above 5 starts five posts earlier, and anything else starts at
        // 0. For example, position 8 gives start 3 and position 4 gives start 0.
        int start;
        if (postPosition >5) {
        	start = postPosition - 5;
        } else {
        	start = 0;
        }
        // The window spans up to 11 posts (5 * 2 + 1) and is clipped to the list size. For
        // example, start 3 with 9 stored posts gives end 9, so posts 3 to 8 are copied.
        int end = start +5 * 2 + 1;
        if(end > mAllPostsForCategory.size()){
        	end = mAllPostsForCategory.size();
        }
        for (Post p : mAllPostsForCategory.subList(start, end)) {
            nearbySelectedPosts.add(p);
        }
        
        /* if this click event occurs while the share dialog is visible */
        if(mOpenedContextShareDialog!=null && mOpenedContextShareDialog.getVisibility()==View.VISIBLE){
        	mOpenedContextShareDialog.setVisibility(View.GONE);
        }else {
	        // The index of the selected post is where the tapped post itself stands in the window.
	        Intent currentPost = new Intent(MainActivity.this, ActCategoryPosts.class);        
	        currentPost.putExtra(KEY_SELECTED_POSTS, nearbySelectedPosts);
	        for(int i=0; i < nearbySelectedPosts.size(); i++) {
	            if (nearbySelectedPosts.get(i) == post) {
	                currentPost.putExtra(KEY_SELECTED_POSITION, i);
	                break;
	            }
	        }
	        currentPost.putExtra(KEY_SCREEN_WIDTH, mScreenWidth);

	        startActivity(currentPost);
        }
	}
	
	public void setActiveDotForSlider(int activeDot) {		
		
	}
	/**
	 * Store  all posts for each category here;
	 * @param allPostsForCategory
	 */
	public void setAllPostsForCategory(ArrayList<Post> allPostsForCategory,boolean addmore){
		if(!addmore){mAllPostsForCategory.clear();}			
		mAllPostsForCategory.addAll(allPostsForCategory);
	}
	public void setOpenedContextShareDialog(
			LinearLayout openedContextShareDialog) {
		// A null argument is ignored, so a share row that is already registered is never cleared
		// here.
		if(openedContextShareDialog!=null)
			mOpenedContextShareDialog = openedContextShareDialog;
	}
	public static final String TAG_SHARE_FACE = "share_via_face";
	public static final String TAG_SHARE_TWITTER = "share_via_twitter";
	public static final String TAG_SHARE_MAIL = "share_via_mail";
	
	@Override
	public void shareViaFacebook(final int postIndex) {	
	}
	

	@Override
	public void shareViaTwitter(int postIndex) {
	}
	@Override
	public void shareViaMail(int postIndex) {
        // if user have clicked the share dialog, need to close it
        
        if(mOpenedContextShareDialog!=null && mOpenedContextShareDialog.getVisibility()==View.VISIBLE)
        	mOpenedContextShareDialog.setVisibility(View.GONE);
	}
	/**
     * Show the lines which contains the social network buttons
     * click to share   
     */
	public void showShareDialog(){
	       // Toggles the share row. mOpenedContextShareDialog must already be registered through
	       // setOpenedContextShareDialog.
	       if(mOpenedContextShareDialog.getVisibility()==View.VISIBLE){
	            mOpenedContextShareDialog.setVisibility(View.GONE);
	            
	        }else{
	        	setOpenedContextShareDialog(mOpenedContextShareDialog);
	        	mOpenedContextShareDialog.setVisibility(View.VISIBLE);
	                        
	        }
	}
	public void showSlidingLoadingView(){
		// Only hides the pager and dots once an adapter exists, that is, after fillSlider has
		// looked those views up.
		if(mPostAdapter!=null){		
			mPostPager.setVisibility(View.INVISIBLE);		
			mIndicator.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Current page of mCategory; loadMorePosts advances it, and setPageNumber lets a caller reset
	 * it.
	 */
	public int getPageNumber() {
		return mPageNumber;
	}
	public void setPageNumber(int pageNumber) {
		this.mPageNumber = pageNumber;
	}
	
    /**
     * Closes the drawer on the start edge, the same edge the action bar toggle opens.
     */
    public void closeLeftMenu(){
    	mMenusSlider.closeDrawer(Gravity.START);
    }
    private HashMap<String, Page> mMapGMDPages = new HashMap<String, Page>();    
    public Page getPageByID(String id){
    	// Returns null when no page is stored under id.
    	Page selectedPage = mMapGMDPages.get(id);
    	return selectedPage;
    }
	/**
	 * remove all views from slider
	 */
	public void removeSliderViews() {
		// Catching NullPointerException lets this run before setUpPagerAndApter has looked up the
		// pager.
		try{
			mPostPager.removeAllViews();
		}catch(NullPointerException nex){
			return;
		}
	}
	/**
	 * Hide all view from slider
	 */
	public void hideSliderView() {
		try{
			// The same guard covers both the pager and the indicator being unassigned.
			mPostPager.setVisibility(View.GONE);
			mIndicator.setVisibility(View.GONE);
		}catch(NullPointerException e){
			return;
		}
	}
	
	public void showSliserView(){		
		// Unlike hideSliderView this has no null guard, so it must run after setUpPagerAndApter.
		mPostPager.setVisibility(View.VISIBLE);
		mIndicator.setVisibility(View.VISIBLE);
	}
	private View.OnClickListener btnSearchPostOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {	
			// The keyword is sent as typed, even when empty. Offline, only a long toast is shown
			// and no screen opens.
			String keyword = mSearchText.getText().toString();
	
			if (NetworkManager.isNetworkConnected(v.getContext())) {
				Intent intent = new Intent(MainActivity.this,ActProductSearchLocal.class);
				intent.putExtra("keyword",	keyword);
				startActivity(intent);
			} else {
				Toast toast = Toast.makeText(v.getContext(),v.getContext().getResources().getString(R.string.no_internet_connectivity), Toast.LENGTH_LONG);
				toast.show();
			}
			
		}
	};
	/*
	 * Define all listener in this function.
	 */
	private void attachListeners() {
		/* define view open sliding whenever the button is pressed */
		mViewOpenSlidingMenu = (ImageView) mActionBarCustom.findViewById(R.id.actionbar_custom_open_sliding); 
		// The toggle is blocked while mUpdatingDatabase is true. Otherwise it opens or closes the
		// left drawer depending on its current state.
		mViewOpenSlidingMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(getUpdatingDatabaseStatus()){	
					/**
					 * User cannot use a feature
					 */
					Toast.makeText(view.getContext(), "Your database is updating, please wait a moment!", Toast.LENGTH_SHORT).show();
					return;
				}				
				if(mMenusSlider.isDrawerOpen(Gravity.START))
					mMenusSlider.closeDrawer(Gravity.START);
				else
					mMenusSlider.openDrawer(Gravity.START);
		
			}
		});	
		/* find the title text view of the action bar */
		mTvGMDAppHome = (TextView) mActionBarCustom.findViewById(R.id.tv_actionbar_title);
		mBtnSearchPost.setOnClickListener(btnSearchPostOnClick);
		
		// Expands the drawer list's group at index 1 before opening the drawer, which assumes the
		// adapter has at least two groups.
		mViewMoreCategories.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mExplandListViewMenu.expandGroup(1);
				mMenusSlider.openDrawer(Gravity.START);
			}
		});
		
	}
	
	private void calculateDensity() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Ratio of the display's dpi to the 160 dpi baseline; for example, 480 dpi gives 3.0.
		mDensityMultiplier = displayMetrics.densityDpi / 160.0;
	}

	/**
	 * Clears any earlier timer first, so repeated calls from onResume and fillSlider leave only
	 * one loop pending. The runnable moves the pager and indicator, wraps mPosition to 0 once it
	 * exceeds 3, and posts itself again after 3000 ms. run() is called directly, so the first step
	 * happens at once on the calling thread.
	 */
	private void enableSliding() {
		stopSliding();
		mSliderHandler = new Handler();
		mSliderThread = new Runnable() {
			@Override
			public void run() {
				// Before fillSlider has run the pager is null, so the step only re-posts itself
				// without moving anything.
				if(mPostPager!=null){
					mPostPager.setCurrentItem(mPosition,true);
					mIndicator.setCurrentItem(mPosition++);
				}
				if (mPosition > 3) {
					mPosition = 0;
				}
				
				mSliderHandler.postDelayed(this, 3000);
			}
		};
		
		mSliderThread.run();
	}

	private void fillDotsContainer(ArrayList<Post> posts) {
	}

	private void fixSliderPostsItems(ArrayList<Post> sliderPosts) {
		for(int i=0; i< sliderPosts.size(); i++){
			int j = 0;
			if(j < sliderPosts.get(i).getAttachments().size()){
				Attachment currentArrachment = sliderPosts.get(i).getAttachments().get(0); 
				sliderPosts.get(i).getAttachments().set(0, sliderPosts.get(i).getAttachments().get(j));
				sliderPosts.get(i).getAttachments().set(j, currentArrachment);				
			}
		}
		
	}

	private void initActionbar() {
		// Hide default action bar
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		/* view the actionbar content */		
		mActionBarCustom = (LinearLayout) getInflater().inflate(R.layout.actionbar_customview, null);	
		getSupportActionBar().setCustomView(mActionBarCustom);		
		getSupportActionBar().setDisplayShowCustomEnabled(true);			
		
		// Runs only after the custom view is installed, since the title lookup goes through the
		// action bar's custom view.
		setActionBarTitleFollowCategorySelected();
	}

	private void initComponents() {
		
		// Pixel size captured once at creation; it is not refreshed while the activity lives.
		mScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
	}
	
	private void initFacebookManager(Bundle savedInstanceState) {
	}
	
	/**
	 * Set the style to Views of Left SlidingMenu have leftMenuSliding layout
	 */
	private void initSlidingMenu() {
		// find view id for some component
		homeImage = (ImageView) findViewById(R.id.homeImage);
		// set Roboto Light font for the search text
		mSearchText = (EditText) findViewById(R.id.search_text);
		// Uses loadFontRobotoLight rather than the field, because initFonts has not run yet at
		// this point in onCreate.
		mSearchText.setTypeface(loadFontRobotoLight());
		mExplandListViewMenu = (ExpandableListView) findViewById(R.id.sliding_menu_categories_lv);
		mBtnSearchPost = (ImageButton) findViewById(R.id.btn_menu_search);
	}
	/**
	 * Lazy loaders: each typeface is read from assets on the first request and cached in its
	 * field, so later calls return the same object.
	 */
	public Typeface loadFontRobotoLight(){
		if(mRobotoLight==null){
			mRobotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light_0.ttf");
			
		}
		return mRobotoLight;
	}
	public Typeface loadFontRobotoRelugar(){
		if(mRobotoRegular==null){
			mRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular_0.ttf");
		}
		return mRobotoRegular;
	}
	public Typeface loadFontRobotoConsonded(){
		if(mRobotoCondensed==null){
			mRobotoCondensed = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Condensed_0.ttf");
		}
		return mRobotoCondensed;
	}
	public Typeface loadFontRobotoMedium(){
		if(mRobotoMedium==null){
			mRobotoMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium_0.ttf");
		}
		return mRobotoMedium;
	}
	public Typeface loadFontRobotoThin(){
		if(mRobotoThin==null){
			mRobotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin_0.ttf");
		}
		return mRobotoThin;
	}
	public Typeface loadFontRobotoBlack(){
		if(mRobotoBlack ==null){
			mRobotoBlack = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Black_0.ttf");
		}
		return mRobotoBlack;		
	}
	private void initViews() {		
		mViewMoreCategories = (Button) findViewById(R.id.btn_view_more_posts_btn_load_more);
		mFirstLoading = (ProgressBar) findViewById(R.id.activity_main_deals_progress_bar_loading);
		mPageContainer = (LinearLayout) findViewById(R.id.list_page_only);
		mSliderLayout = (LinearLayout) findViewById(R.id.activity_main_deals_slider_loading_layout);
		mNewsLayout = (LinearLayout) findViewById(R.id.activity_main_deals_slider_news_layout);
		mLoadingCategoryDeals = (LinearLayout) findViewById(R.id.slider_loading_progress_bar);	
	}
	public void showViewMoreCategories(){
		mViewMoreCategories.setVisibility(View.VISIBLE);
	}
	public void hideLoadingCategoryDeal(){
		mLoadingCategoryDeals.setVisibility(View.GONE);
	}
	/**
	 * Warms five of the six typeface caches; Condensed is loaded on demand when the category
	 * titles are filled.
	 */
	public void initFonts(){
		loadFontRobotoLight();
		loadFontRobotoMedium();
		loadFontRobotoRelugar();
		loadFontRobotoThin();
		loadFontRobotoBlack();	
	}
	private void listAllFilesInCache(){
		String path = getCacheDir().getAbsolutePath();
		File f = new File(path);		
		File file[] = f.listFiles();
		for(int i = 0; i < file.length; i++){
			if(file[i].isFile()){
				String singleFile = file[i].getName();
				String key = "Files in cache";
				Log.i(key,singleFile);
			}
		}
	}
	/**
	 * When online, starts the category fetch and shows the loading state. When offline, shows a
	 * toast and hands off to the offline error screen.
	 */
	private void loadData() {
		if (NetworkManager.isNetworkConnected(this)) {
			new FetchAllCategories(this).execute();
			showFirstLoading();
		}
		else{
			Toast.makeText(this, getResources().getString(R.string.no_internet_connectivity), Toast.LENGTH_LONG).show();
			ManagerOffline.loadErrorActivity(this);
		}
	}
	
	public void resetSlidingMenu(){
		try{
			// Empties mSlidingMenusList in place, so the next fillDataForSlidingMenu starts from
			// nothing instead of appending to old entries.
			mSlidingMenusList.removeAll(mSlidingMenusList);
		}catch(Exception e){
			
		}
	}
	private void setCurrentPostPosition() {
		mPostPager.setCurrentItem(mPosition);
	}
	
	private void setPosts(ArrayList<Post> posts) {
		mSliderPosts = posts;
	}
	/**
	 * Binds the pager and styles the indicator: a radius of 6 scaled by display density (12 px at
	 * density 2.0), and no stroke. Linking the indicator to the pager makes it forward page
	 * changes to the listener set on it. That listener keeps mPosition in step with manual swipes,
	 * so the timer continues from the page the user chose.
	 */
	private void setUpPagerAndApter(ArrayList<Post> sliderPosts) {
		setPosts(sliderPosts);
		mPostAdapter = new PostPagerAdapter(sliderPosts, getInflater(), this);
		mPostPager = (MyViewPager) findViewById(R.id.slider_posts_viewpager);
		mPostPager.setAdapter(mPostAdapter);

		mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		mIndicator.setRadius(6.0f * getResources().getDisplayMetrics().density);
		mIndicator.setPageColor(getResources().getColor(R.color.indicator_page_color));
		mIndicator.setStrokeWidth(0);
		mIndicator.setFillColor(getResources().getColor(R.color.item_indicator_color));
		mIndicator.setViewPager(mPostPager);
		setCurrentPostPosition();
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setActiveDotForSlider(position);
				mPosition = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	/**
	 * removeCallbacksAndMessages(null) drops every pending step the slider runnable has posted.
	 */
	private void stopSliding() {
		if (mSliderHandler != null) {
			mSliderHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping here as well as in onStop keeps the timer from posting while the activity is
		// not in front.
		stopSliding();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopSliding();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The timer restarts on every resume, including the first one before any slider data
		// exists.
		enableSliding();
		initFacebookManager(null);
	}

	/**
	 * Builds one slide per post on demand. saveState returns null and restoreState ignores its
	 * input, so pages are always rebuilt from posts.
	 */
	private class PostPagerAdapter extends PagerAdapter {
		private List<Post> posts;
		private LayoutInflater inflater;
		private Context mContext;

		public PostPagerAdapter(List<Post> posts, LayoutInflater inflater, Context ctx) {
			this.posts = posts;
			this.inflater = inflater;
			this.mContext = ctx;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			// Removes exactly the LinearLayout returned by instantiateItem; isViewFromObject
			// matches pages to views by identity.
			collection.removeView((LinearLayout)view);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			
		}

		@Override
		public int getCount() {
			return posts.size();
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			// Inflated without a parent and then added at index 0 of the collection.
			LinearLayout postView = (LinearLayout) inflater.inflate(R.layout.slider_amazon_deals_new, null);			
			SquareImageView iv = (SquareImageView) postView.findViewById(R.id.slider_amazon_deals_new_image_product);
			// The full-size deal photo is loaded only when one exists and a network is present.
			// Otherwise the image is set INVISIBLE, so the slide keeps its layout size.
			AttachmentType att = posts.get(position).getDealPhoto("full");
			if(att!=null && NetworkManager.isNetworkConnected(MainActivity.this)){		
				ImageLoader.getInstance().displayImage(att.getUrl(), iv, mImageOptions);
				iv.setVisibility(View.VISIBLE);
			}else{
				iv.setVisibility(View.INVISIBLE);
			}
			TextView title = (TextView) postView.findViewById(R.id.slider_amazon_deals_new_title_product);
			TextView oldPrice = (TextView) postView.findViewById(R.id.slider_amazon_deals_new_price_old_product);
			TextView newPrice = (TextView) postView.findViewById(R.id.slider_amazon_deals_new_price_new_product);
			TextView publishedDate = (TextView) postView.findViewById(R.id.slider_amazon_deals_new_published_date);
			TextView sellerName = (TextView) postView.findViewById(R.id.slider_amazon_deals_new_sellername);	
			
			title.setTypeface(loadFontRobotoMedium());
			publishedDate.setTypeface(loadFontRobotoRelugar());			
			PostDataUtils.setData(posts.get(position), oldPrice, newPrice,sellerName, "",loadFontRobotoBlack(),loadFontRobotoRelugar());
			
			title.setText(posts.get(position).getTitle());		
			publishedDate.setText(getString(R.string.lbl_posted)+" "+StringUtil.getHumanTime(posts.get(position).getPublishedDate()));	
			// The click binds mSliderPosts, not this adapter's own posts, so both must hold the
			// same list in the same order.
			postView.setOnClickListener(new PostListener(MainActivity.this, mSliderPosts.get(position), position,new Handler()));		
			collection.addView(postView, 0);
			return postView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			
		}
		
	}

	/**
	 * Tag for a category deal row: its index in the section, plus the id of the section's
	 * view-more text view stored in layoutContainer. That view's tag leads back to the
	 * CategoryDealHomePageInfo.
	 */
	public static class DealClickInfo{
		public int position;
		public int layoutContainer;
		public DealClickInfo(int position, int layoutContainer){
			this.position = position;
			this.layoutContainer = layoutContainer;
		}
		public int getPosition() {
			return position;
		}
		public void setPosition(int position) {
			this.position = position;
		}
		public int getLayoutContainer() {
			return layoutContainer;
		}
		public void setLayoutContainer(int layoutContainer) {
			this.layoutContainer = layoutContainer;
		}
	}
	
	/**
	 * Fetches each home section in turn on a background thread and publishes each result, so its
	 * rows are added on the UI thread as soon as it arrives. After the last section the loading
	 * bar is hidden and the view-more button is shown.
	 */
	public class AddViewCategoryAsync extends AsyncTask<Void, Object, Void>{

		/**
		 * Format strings taking the API base and, for a category, its id. Both ask for the first
		 * page of 10 posts.
		 */
		public static final String WORDPRESS_FETCH_POSTS_BY_CAT_URL = "%s?json=get_category_posts&category_id=%d&count=10&page=1";
		public static final String WORDPRESS_FETCH_HOTTEST_POSTS_URL = "%s?json=get_recent_posts&count=10&page=1&orderby=meta_value_num&meta_key=views&order=DESC";
		private Context mContext;
		public List<CategoryDealHomePageInfo> mListCategory;
		public AddViewCategoryAsync(Context ctx){
			mContext = ctx;
			// The section list is taken at construction on the calling thread, so the lazy set-up
			// in getListCategoyDealInfo does not run on the worker.
			mListCategory = getListCategoyDealInfo();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {		
			// Sections are requested one after another. A failed request publishes null, which
			// onProgressUpdate tolerates.
			for(CategoryDealHomePageInfo categoryInfo : mListCategory){
				List<Post> posts = getPostsOnSever(categoryInfo);				
				android.util.Log.d("add view", "categoryid="+categoryInfo.category.getId());
				publishProgress(posts, categoryInfo);				
			}
			
			return null;
		}

	
		/**
		 * Returns null on a non-200 status or any exception, and an empty list when the response
		 * holds no posts. A category id of 9999 selects the most-viewed query instead of a
		 * per-category query.
		 */
		public List<Post> getPostsOnSever(CategoryDealHomePageInfo info){
			List<Post> recentPosts = null;
			String WORDPRESS_REQUEST_URL;
			if(info.getCategory().getId().equals(9999)){
				WORDPRESS_REQUEST_URL = String.format(
						WORDPRESS_FETCH_HOTTEST_POSTS_URL,"http://www.dealsite.example/dealstreeamapi");
			}else{
				WORDPRESS_REQUEST_URL = String.format(
						WORDPRESS_FETCH_POSTS_BY_CAT_URL,"http://www.dealsite.example/dealstreeamapi", info.getCategory().getId());
			}
			
			HttpClient httpclient = new DefaultHttpClient();
			 try {
				HttpResponse response = httpclient.execute(new HttpGet(WORDPRESS_REQUEST_URL));
				StatusLine statusLine = response.getStatusLine();
				// On a non-200 status, the body stream is closed to release the connection. The
				// IOException thrown next is caught below and leaves the result null.
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {					
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
					String responseString = out.toString();
					JSONObject jObject = JsonUtil.parseJson(responseString);
					JSONArray items = jObject.getJSONArray("posts");

					// Written from the background thread; the last section parsed decides the
					// final value of mPageTotal.
					mPageTotal = jObject.getInt("pages");
					recentPosts = new ArrayList<Post>();
					// Each element is turned into a Post by its JSON constructor; a JSONException
					// there discards the whole section's result.
					for (int i = 0; i < items.length(); ++i) {
						Post p = new Post(items.getJSONObject(i));
						recentPosts.add(p);
					}
				} else {
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}
			} catch (IOException e) {
			} catch (JSONException e) {
			} catch (ParseException e) {
			}catch(Exception e){
				e.printStackTrace();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

			return recentPosts;
		}
		
		@Override
		protected void onProgressUpdate(Object... progress) {
			super.onProgressUpdate(progress);
			// progress[0] is the post list, possibly null, and progress[1] is the section info,
			// matching the order passed to publishProgress.
			List<Post> posts = (List<Post>)progress[0];
			CategoryDealHomePageInfo info = (CategoryDealHomePageInfo) progress[1];
			
			TextView tvCategoryDealTitle = (TextView) ((MainActivity)mContext).findViewById(info.textViewTitleCategory);
			tvCategoryDealTitle.setTypeface(loadFontRobotoConsonded());
			// The info object goes into the tags of the title and view-more views, and the post
			// list into the deals layout's tag; the click listeners read these tags back.
			tvCategoryDealTitle.setTag(info);
			tvCategoryDealTitle.setText(info.getCategory().getTitle().toUpperCase());
			tvCategoryDealTitle.setOnClickListener(btnViewMoreCategoryDeals);
			
			TextView tvViewMore = (TextView) ((MainActivity)mContext).findViewById(info.textViewViewMore);
			tvViewMore.setTag(info);
			tvViewMore.setOnClickListener(btnViewMoreCategoryDeals);
			
			LinearLayout containter = (LinearLayout) ((MainActivity)mContext).findViewById(info.layoutContainer);
			// The section stays visible even when its request failed and no rows are added.
			containter.setVisibility(View.VISIBLE);
			
			LinearLayout categoryLayout = (LinearLayout) ((MainActivity)mContext).findViewById(info.layoutDeals);
			categoryLayout.setTag(posts);
			// posts is null when the request for this category failed
			for(int i = 0 ; posts != null && i < posts.size(); i++){
				Post post = posts.get(i);				
				View singleView = LayoutInflater.from(mContext).inflate(R.layout.list_item_slider_category_one, null);
				TextView tvPriceOld = (TextView) singleView.findViewById(R.id.list_item_slider_category_one_price_old);
				TextView tvPriceNew = (TextView) singleView.findViewById(R.id.list_item_slider_category_one_price_new);
				TextView tvTitle = (TextView) singleView.findViewById(R.id.list_item_slider_category_one_item_title);
				TextView tvSllername = (TextView) singleView.findViewById(R.id.list_item_slider_category_seller_name);
				TextView tvTimeUpdate = (TextView) singleView.findViewById(R.id.list_item_slider_category_timeupdate);
				tvTitle.setTypeface(loadFontRobotoMedium());
				tvTimeUpdate.setTypeface(loadFontRobotoRelugar());
				tvTitle.setText(post.getTitle());				
				SquareImageView ivImage = (SquareImageView) singleView.findViewById(R.id.list_item_slider_category_one_item_image);
				// Rows use the medium photo size, while slides use the full size. Rows also load
				// the image without checking the network first.
				AttachmentType att = post.getDealPhoto("medium");
				if(att!=null){					
					String url = att.getUrl();
					ImageLoader.getInstance().displayImage(url, ivImage, mImageOptions);
					ivImage.setVisibility(View.VISIBLE);
				}else{
					ivImage.setVisibility(View.INVISIBLE);
				}
				PostDataUtils.setData(post, tvPriceOld, tvPriceNew, tvSllername, "", loadFontRobotoBlack(),loadFontRobotoRelugar());
				tvTimeUpdate.setText(mContext.getString(R.string.lbl_posted)+" "+StringUtil.getHumanTime(post.getPublishedDate()));
				// The tag records the row index and the view-more view id, so a tap can reach the
				// post list through view-more tag, then info, then the layoutDeals tag.
				singleView.setTag(new DealClickInfo(i, info.textViewViewMore));
				singleView.setOnClickListener(onItemCategoryDealsOnClickListener);
				categoryLayout.addView(singleView);
				// Rows are appended after any rows already in the layout.
				categoryLayout.requestLayout();
			}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			((MainActivity)mContext).hideLoadingCategoryDeal();
			((MainActivity)mContext).showViewMoreCategories();
		}
	}
	
	/**
	 * Reads the section info from the tapped view's tag and does nothing for views without one.
	 * Category 9999 opens the hottest-posts screen, and any other category opens its product list
	 * with the Category as an extra.
	 */
	public View.OnClickListener btnViewMoreCategoryDeals = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CategoryDealHomePageInfo info = (CategoryDealHomePageInfo) v.getTag();
			if(info != null){
				Category category = info.getCategory();
				if(category!=null){					
					if(category.getId().equals(9999)){						
						Intent intent = new Intent(v.getContext(), ActHotestPost.class);
		        		startActivity(intent);
					}else{
						Intent intent = new Intent(v.getContext(), ActProductsCategory.class);
		        		intent.putExtra("category", category);
		        		startActivity(intent);
					}
				}
					
					
			}
		}
	};
	
	/**
	 * Resolves the tapped row back to its section's post list through the tag chain stored by
	 * onProgressUpdate. It then opens the detail screen at the row's index over that whole list.
	 */
	public View.OnClickListener onItemCategoryDealsOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DealClickInfo clickInfo = (DealClickInfo) v.getTag();
			
			TextView tvCategoryTitle = (TextView) MainActivity.this.findViewById(clickInfo.getLayoutContainer());			
			CategoryDealHomePageInfo info = (CategoryDealHomePageInfo) tvCategoryTitle.getTag();
			
			LinearLayout containter = (LinearLayout) MainActivity.this.findViewById(info.layoutDeals);
			@SuppressWarnings("unchecked")
			List<Post> posts = (List<Post>) containter.getTag();
			Intent currentPost = new Intent(v.getContext(), ActCategoryPosts.class);			
			// The list is copied into an ArrayList so it can be put as a serializable extra.
			currentPost.putExtra(KEY_SELECTED_POSTS, new ArrayList(posts));	        
	           currentPost.putExtra(KEY_SELECTED_POSITION, clickInfo.getPosition());
	       currentPost.putExtra(KEY_SCREEN_WIDTH, mScreenWidth);
	       /* we pass all post in this category to slide over them */
	       MainActivity.this.startActivity(currentPost);
	}
	};
	
	/**
	 * Writes the static field, so the new category is seen by every instance and by loadMorePosts.
	 */
	public void setCategory(Category category){
		this.mCategory = category;
	}
	public Category getCategory(){
		return this.mCategory;
	}
	@SuppressLint("NewApi") public void showDialogInfomation(){
		int screenWidth = 0, screenHeight = 0;		
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Below API 9 the older Display getWidth and getHeight are used; from API 9 on,
		// Display.getSize fills a Point.
		if(Build.VERSION.SDK_INT<9){
			screenWidth = wm.getDefaultDisplay().getWidth();
			screenHeight =  wm.getDefaultDisplay().getHeight();		
		}else{
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		}	
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		dialog.setContentView(R.layout.dialog_info_word);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Copies the dialog window's current attributes first, so only the width changes and the
		// window spans the full screen width.
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = screenWidth;		 
		dialog.getWindow().setAttributes(params);
		
		
		Button btnOk = (Button) dialog.findViewById(R.id.btn_dlg_info_close);		
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dlg_info_title);
		TextView tvInfo1 = (TextView) dialog.findViewById(R.id.tv_dlg_info_1);
		TextView tvInfo2 = (TextView) dialog.findViewById(R.id.tv_dlg_info_2);
		TextView tvInfo3 = (TextView) dialog.findViewById(R.id.tv_dlg_info_3);
		TextView tvInfo4 = (TextView) dialog.findViewById(R.id.tv_dlg_info_4);
		TextView tvInfo5 = (TextView) dialog.findViewById(R.id.tv_dlg_info_5);
		
		tvTitle.setTypeface(loadFontRobotoRelugar());
		tvInfo1.setTypeface(loadFontRobotoRelugar());
		tvInfo2.setTypeface(loadFontRobotoRelugar());
		tvInfo3.setTypeface(loadFontRobotoRelugar());
		tvInfo4.setTypeface(loadFontRobotoRelugar());
		tvInfo5.setTypeface(loadFontRobotoRelugar());
		
		
		tvInfo3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens a chooser for a plain-text email with a fixed recipient and subject and an
				// empty body. If no app can handle it, the exception is only printed.
				String to = "contact@dealsite.example";
				String subject = "DealSite App - Feedback";
				String message = "";
				Intent email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
				email.putExtra(Intent.EXTRA_SUBJECT, subject);
				email.putExtra(Intent.EXTRA_TEXT, message);

				email.setType("text/plain");

				try {
					startActivity(Intent.createChooser(email,
							"Choose an Email client"));
				} catch (android.content.ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});
		
		tvInfo4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					// Opens the site in a viewer app; any failure to start one is ignored.
					startActivity(new Intent(
							Intent.ACTION_VIEW, Uri
									.parse("http://www.dealsite.example")));
				} catch (Exception e) {
				}
			}
		});
		
		tvInfo5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					// Opens the social page the same way, and failures are ignored too.
					startActivity(new Intent(
							Intent.ACTION_VIEW, Uri
									.parse("http://www.facebook.com/DealSiteExample")));
				} catch (Exception e) {
				}
			}
		});
		
		// Closing is only possible through this button or the dialog's default cancel behaviour.
		btnOk.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
}
