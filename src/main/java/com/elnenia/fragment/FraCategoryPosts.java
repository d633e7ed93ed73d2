/*
 * Shows a list of posts, passed in the host activity's intent, as a swipeable pager with one
 * scrollable detail page per post, plus a share panel and an action-bar share icon. onCreateView
 * inflates the root view and reads the screen width. onActivityCreated then loads the fonts, reads
 * the selected index, builds the adapter, indicator and arrows, and binds the share-panel views
 * and the share icon, in that order. mPosition is the shared state: it comes from the intent,
 * changes whenever the indicator reports a new page, and is read by the page counter and the share
 * icon. The share panel is closed by taps on the root or on page views, and by onBackPressed.
 */
package com.elnenia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elnenia.MainActivity;
import com.elnenia.R;
import com.elnenia.act.ActCategoryPosts;
import com.elnenia.application.NewsApplication;
import com.elnenia.cmn.AttachmentType;
import com.elnenia.cmn.CustomFeild;
import com.elnenia.cmn.Post;
import com.elnenia.custom.horizontalscroll.CustomScrollView;
import com.elnenia.interfaces.ScrollViewMovable;
import com.elnenia.interfaces.Shareable;
import com.elnenia.listener.ManageSharingListener;
import com.elnenia.util.IntentUtils;
import com.elnenia.util.PostDataUtils;
import com.elnenia.util.StringUtil;
import com.elnenia.util.URLImageParser;
import com.elnenia.util.WebViewCommentsUtil;
import com.elnenia.view.DialogCoupon;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment quản lý các bài post dạng slider, người dùng có thể lướt qua lướt lại
 * để lấy xem cái bài muốn đọc,
 * 
 */
@SuppressWarnings("unused")
public class FraCategoryPosts extends SherlockFragment implements ScrollViewMovable , Shareable {

	/**
	 * Inflater dùng để tạo các View
	 */
	private LayoutInflater mInflater;
	/**
	 * Filled by initFonts at the start of onActivityCreated, so they are null before then. Pages
	 * built later by the adapter read mRobotoLight and mRobotoRegular from here.
	 */
	private Typeface mRobotoLight, mRobotoMedium, mRobotoRegular, mRobotoBlack;
	/**
	 * Bound to mPostPager in setUpPagerAndApter. Its page-change listener is the only place where
	 * swiping updates mPosition.
	 */
	private CirclePageIndicator mIndicator;
	/**
	 * Pager chứa các View của bài viết.
	 */
	private ViewPager mPostPager;
	/**
	 * Adapter của pager, nó sẽ tạo các View để đưa vào {@link #mPostPager}
	 */
	private PostPagerAdapter mPostAdapter;

	/**
	 * Danh sách bài viết được đưa vào slider
	 */
	private List<Post> mPosts;

	/**
	 * Ảnh mặc định sẽ hiển thị trên màn hình ở thời điểm ban đầu nếu mạng chưa
	 * load được ảnh từ URL
	 */
	private DisplayImageOptions mImageOptions;
	/**
	 * Chiều rộng màn hình tính theo đơn vị Pixel
	 */
	private int mScreenWidth;

	/**
	 * Vị trí của bài viết hiện hành.
	 */
	private int mPosition;

	/**
	 * View chứa các dot để hình dung ta đang ở bài viết nào
	 */
	private LinearLayout mDotsContainer;
	
	/******************************Fields for side bar  *************************************/
	
	private RelativeLayout mRelativeShareDay, mParentView ;
	
	/**
	 * Rows of the share panel. Each gets a MainActivity share tag and its own
	 * ManageSharingListener in initFacebookFriendsDialogViews.
	 */
	private LinearLayout mShareDialogMail , mShareDialogTwitter , mShareDialogFace ;
	
	/**
	 * mTvIndicator shows the "current/total" counter above the pager. The other two belong to the
	 * share panel and are looked up from mParentView.
	 */
	private TextView mTvIndicator , mTvClickToLogin, mTvCurrentlyLoged;
	
	/**
	 * Progress bar inside the share panel, found under mParentView.
	 */
	private ProgressBar mLoadingFace ;
	
	/******************************Fields for side bar  *************************************/
	
	/**Admob ad view **/
    AdView mAdmobView;
	
	/**
	 * The null check matters because the root click listener is set in onCreateView, before
	 * onActivityCreated assigns mRelativeShareDay.
	 */
	public void hideOpenedContextShareDialog(){
		if(mRelativeShareDay == null)return;
		if(mRelativeShareDay.getVisibility() == View.VISIBLE){
			mRelativeShareDay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each loader reads its asset file again. Caching the results here lets page building reuse
	 * them.
	 */
	public void initFonts(){
		mRobotoLight = loadFontRobotoLight();
		mRobotoMedium = loadFontRobotoMedium();
		mRobotoRegular = loadFontRobotoRelugar();
		mRobotoBlack = loadFontRobotoBlack();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters. mPosition must be read in initExtras before setUpPagerAndApter calls
		// setCurrentPostPosition, and getView() is only available now that onCreateView has
		// returned the root.
		initFonts();
		initExtras();
		setUpPagerAndApter();
		setUpDotsContainer();
		initFacebookFriendsDialogViews();
		initAdmobIfHaveto();
		setLitsenerShareIcon();
	}
	
	public void setLitsenerShareIcon(){
		// The cast requires the host to be ActCategoryPosts with a custom action-bar view that
		// contains btn_action_bar_share.
		ImageView ivShare = (ImageView) ((ActCategoryPosts)getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.btn_action_bar_share);
		
		ivShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// mPosition is read at click time, so the URL sent belongs to the page on screen.
				// For example, after swiping to the third page, mPosition is 2 and the third
				// post's URL is shared.
				sendIntent.putExtra(Intent.EXTRA_TEXT , mPosts.get(mPosition).getUrl());
				sendIntent.setType("text/plain");
				// Wraps the send intent in a system chooser titled with the share string, so the
				// user picks the target app each time.
				startActivity(Intent.createChooser(sendIntent , getResources().getText(R.string.share)));
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Returns false when this call closed a visible share panel, meaning the back press was used
	 * up here. It returns true when there was nothing to close.
	 */
	public boolean onBackPressed(){
		 boolean allowToFinishActivity = true ;
		if(mRelativeShareDay != null && mRelativeShareDay.getVisibility() == View.VISIBLE){
			mRelativeShareDay.setVisibility(View.GONE);
			allowToFinishActivity = false;
		}
		return allowToFinishActivity ;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
		setInflater(inflater);
		setHasOptionsMenu(true);
		// Keeps this fragment object, and with it mPosts and mPosition, across configuration
		// changes. initExtras relies on this.
		setRetainInstance(true);
		// Assumes the launching intent carries extras. getExtras() returning null would throw
		// here.
		setScreenWidth(getActivity().getIntent().getExtras().getInt(MainActivity.KEY_SCREEN_WIDTH));
		mParentView = (RelativeLayout) inflater.inflate(R.layout.fra_category_posts, null);
		// A tap on empty space in the root layout closes the share panel.
		mParentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOpenedContextShareDialog();
			}
		});
		
		return mParentView;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
	}
	
	public void setActiveDotForSlider(int position){
	}

	@Override
	public void shareViaFacebook(int postIndex) {
			
	}


	@Override
	public void shareViaTwitter(int postIndex) {
			
	}
	
	@Override
	public void shareViaMail(int postIndex) {
			
	}
	
	/**
	 * Adds one dot per post to mDotsContainer. Only the dot at mPosition is switched to red_dot;
	 * the others keep the image from slider_dot. The 5-pixel side margins are raw pixels, not
	 * density-scaled.
	 */
	private void fillDotsContainer(){
        for (int i = 0; i < mPosts.size(); ++i) {
            ImageView unselectedDot = (ImageView) mInflater.inflate(R.layout.slider_dot,null);
            if(i == mPosition){
            	unselectedDot.setImageResource(R.drawable.red_dot);
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 0, 5, 0);
            unselectedDot.setLayoutParams(lp);
            mDotsContainer.addView(unselectedDot);
        }
	}
	
	private void initAdmobIfHaveto(){
	}
	
	private void initExtras() {
		// The retained instance runs this again after a rotation, and keeps the post it shows.
		if (mPosts == null) {
			mPosition = getActivity().getIntent().getExtras().getInt(MainActivity.KEY_SELECTED_POSITION);
		}
		// Rebuilt on every call, including after a rotation, while the post list and position are
		// kept.
		mImageOptions = NewsApplication.buildImageOptions();
	}

	private void initFacebookFriendsDialogViews(){
		// Both getView() and mParentView give the same root here, since onCreateView returned
		// mParentView.
		mRelativeShareDay = (RelativeLayout) getView().findViewById(R.id.fra_category_post_facebook_dialog);
		mShareDialogMail = (LinearLayout) getView().findViewById(R.id.ll_share_day_mail);
		mShareDialogTwitter = (LinearLayout) getView().findViewById(R.id.ll_share_day_twitter);
		mShareDialogFace = (LinearLayout) getView().findViewById(R.id.ll_share_day_face);
		mTvClickToLogin = (TextView) mParentView.findViewById(R.id.tv_share_day_click_to_login);
		mTvCurrentlyLoged = (TextView) mParentView.findViewById(R.id.tv_share_day_logged_in);
		mLoadingFace = (ProgressBar) mParentView.findViewById(R.id.progress_bar_face);
		
		mShareDialogMail.setTag(MainActivity.TAG_SHARE_MAIL);
		mShareDialogTwitter.setTag(MainActivity.TAG_SHARE_TWITTER);
		mShareDialogFace.setTag(MainActivity.TAG_SHARE_FACE);
		
		//Set liseners
		mShareDialogMail.setOnClickListener(new ManageSharingListener(this, mShareDialogMail , mPosition));
		mShareDialogTwitter.setOnClickListener(new ManageSharingListener(this , mShareDialogTwitter , mPosition));
		mShareDialogFace.setOnClickListener(new ManageSharingListener(this , mShareDialogFace, mPosition));
	}
	
	/**
	 * Kiểm tra thiết bị có mạng đang hoạt động hay không
	 */
	
	private boolean isNetworkConnected(){
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();                                   
        if (ni != null) {                                                             
            connected = true;         
        }
        return connected;
	}
	
	/**
	 * Needs mPosts and mTvIndicator to be set and mPosition to lie in 0..size-1; otherwise get()
	 * throws IndexOutOfBoundsException. It runs once during setup; after that, onPageSelected
	 * repeats the counter and updateViews steps.
	 */
	private void setCurrentPostPosition(){
		mPostPager.setCurrentItem(mPosition);
		setTextForTextViewIndicator(mPosition);
		mPosts.get(mPosition).updateViews(getActivity());
	}
	
	private void setInflater(LayoutInflater inflater) {
		mInflater = inflater;
	}
	
	private void setPosts(List<Post> posts) {
		mPosts = posts;
	}
	
	private void setScreenWidth(int screenWidth){
		mScreenWidth = screenWidth;
	}

	private void setUpDotsContainer() {
	}
	
	public void setTextForTextViewIndicator(int position){
		// Formats from the field mPosition, not the argument, so callers must assign the field
		// first. Evaluation runs left to right: with mPosition 0 and 5 posts, 0 + 1 gives 1, then
		// the string becomes "1/5".
		mTvIndicator.setText(mPosition + 1 + "/" + mPosts.size());
	}

	/**
	 * Khởi tạo adapter và tạo các {@link View} bỏ vào pager, sau đó bắt sự kiện
	 * người dùng lướt qua lướt lại. Ứng với bài viết hiện tại là bài viết
	 * nào, sẽ change trạng thái của dot tương ứng.
	 */
	private void setUpPagerAndApter() {
		// The extra must hold an ArrayList of Post. The same list object becomes mPosts and the
		// adapter's list, so both see the same data.
		setPosts((ArrayList<Post>) (getActivity().getIntent().getExtras()
				.getSerializable(MainActivity.KEY_SELECTED_POSTS)));
		mPostAdapter = new PostPagerAdapter(mPosts, mInflater);
		mPostPager = (ViewPager) getView().findViewById(R.id.fra_category_posts_viewpager);
		mPostPager.setAdapter(mPostAdapter);
		
		mIndicator = (CirclePageIndicator) getView().findViewById(R.id.indicator);
		// The radius is 6 density-independent pixels turned into real pixels. For example, density
		// 2.0 gives a 12-pixel dot.
		final float density = getResources().getDisplayMetrics().density;
		
		mIndicator.setRadius(6 * density);
		
		mIndicator.setFillColor(getResources().getColor(R.color.act_main_cell_date_text_color));
		mIndicator.setPageColor(Color.WHITE);
		// setViewPager makes the indicator the pager's page-change listener. The listener below is
		// therefore set on the indicator, which passes the events on.
		mIndicator.setViewPager(mPostPager);
		mTvIndicator = (TextView) getView().findViewById(R.id.tv_indicator_title);
		// Must come after mTvIndicator is assigned, because it writes the counter.
		setCurrentPostPosition();
		mIndicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int selectedPage) {
				
				setActiveDotForSlider(selectedPage);
				// mPosition is updated before the counter is written, since
				// setTextForTextViewIndicator reads the field.
				mPosition = selectedPage;
				setTextForTextViewIndicator(mPosition);
				// Runs on every page selection, including a return to a page already seen.
				mPosts.get(mPosition).updateViews(getActivity());
			}
		});
		
		ImageView leftArrow = (ImageView) getView().findViewById(R.id.fra_category_post_navigate_left);
		ImageView rightArrow = (ImageView) getView().findViewById(R.id.fra_category_post_navigate_right);
		leftArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the first page. setCurrentItem raises onPageSelected, which then
				// updates mPosition and the counter.
				if(mPostPager.getCurrentItem() > 0){
					mPostPager.setCurrentItem(mPostPager.getCurrentItem()-1);
				}
			}
		});
		
		rightArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the last index, size - 1. With 4 posts, the arrow does nothing once the
				// current item is 3.
				if(mPostPager.getCurrentItem() < mPosts.size() -1 ){
					mPostPager.setCurrentItem(mPostPager.getCurrentItem()+1);
				}
			}
		});
		
	}

	
	/**
	 * {@link PagerAdapter} có nhiệm vụ tạo ra các {@link View}, ứng với các bài viết.
	 *
	 */
	private class PostPagerAdapter extends PagerAdapter {
		/**
		 * This is the same list object as mPosts, so posts and mPosts are used interchangeably
		 * inside instantiateItem.
		 */
		private List<Post> posts;
		private LayoutInflater inflater;
		
		public PostPagerAdapter(List<Post> posts , LayoutInflater inflater){
			this.posts = posts;
			this.inflater = inflater;
		}
		
		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			// Removes the page view that instantiateItem returned as the key for this position.
			collection.removeView((ScrollView) view);  
		}

		@Override
		public void finishUpdate(ViewGroup container) {
		}

		@Override
		public int getCount() {
			return posts.size();
		}

		
		@Override
		public Object instantiateItem(final ViewGroup collection,
				final int position) {
			// Inflated without a parent. It is attached to the pager later, at index 0, after its
			// listeners are wired.
			final CustomScrollView singlePostView = (CustomScrollView) inflater.inflate(R.layout.single_new, null);
			// Hands this fragment to the page as its ScrollViewMovable.
			singlePostView.setMovable(FraCategoryPosts.this);
			
			final LinearLayout loadingContainer = (LinearLayout) singlePostView.findViewById(R.id.loading_ll);
			final TextView titleText = (TextView) singlePostView.findViewById(R.id.title_text);
			final TextView newPrice = (TextView) singlePostView.findViewById(R.id.single_price_save_off);
			final TextView oldPrice = (TextView) singlePostView.findViewById(R.id.single_price_old);
			TextView sellerName = (TextView) singlePostView.findViewById(R.id.single_new_date);
			TextView dateText = (TextView) singlePostView.findViewById(R.id.single_new_sellername);
			TextView dateImageText = (TextView) singlePostView.findViewById(R.id.single_new_date_label);
			final ImageView image = (ImageView) singlePostView.findViewById(R.id.single_new_main_image);
			ImageView fontSizeControl = (ImageView) singlePostView.findViewById(R.id.font_size_icon_control);
			final Button btnBuyIt = (Button) singlePostView.findViewById(R.id.btn_buy_now);
			
			// The button label is replaced by the upper-cased coupon text only when custom fields
			// exist and the coupon text is non-null and non-empty. Otherwise the label from the
			// layout stays.
			if(mPosts.get(position).getCustomFeilds() != null 
					&& mPosts.get(position).getCustomFeilds().getCouponText() != null 
					&& !mPosts.get(position).getCustomFeilds().getCouponText().isEmpty()){
				String text = mPosts.get(position).getCustomFeilds().getCouponText();
				text = text.toUpperCase();
				btnBuyIt.setText(text);
			}
			titleText.setTypeface(mRobotoLight);
			
			newPrice.setSingleLine();
			
			// PostDataUtils fills the two price fields and the seller field from the post, using
			// fresh Black and Regular typefaces loaded for this page.
			PostDataUtils.setData(posts.get(position),
					oldPrice, newPrice, sellerName,
					getString(R.string.seller_location), loadFontRobotoBlack(),
					loadFontRobotoRelugar());
			
			dateText.setTypeface(mRobotoRegular);
			// The "posted" line is only filled when the post has a published date. Otherwise the
			// view keeps its layout text.
			if(posts.get(position).getPublishedDate() != null){
				dateText.setText( getString(R.string.lbl_posted) + " " + StringUtil.getHumanTime(posts.get(position).getPublishedDate()));
			}
			btnBuyIt.setTypeface(loadFontRobotoRelugar());
			
			btnBuyIt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A non-empty coupon code opens DialogCoupon with the code and the deal URL,
					// then returns. An empty or missing code opens the deal URL directly in a
					// browser.
					Post post = posts.get(position);
					String url = Post.getDealURL(post);
					CustomFeild customFeild = post.getCustomFeilds();
					if(customFeild != null && customFeild.getCouponCode() != null){
						if(!customFeild.getCouponCode().isEmpty()){
							String couponCode = customFeild.getCouponCode();
							DialogCoupon dialogCoupon = new DialogCoupon(v.getContext(), couponCode , url );
							dialogCoupon.show();
							return;
						}
					}
					IntentUtils.openBrowserWithUrl(v.getContext(), url);
				}
			});
			
			final TextView contentText = (TextView) singlePostView.findViewById(R.id.single_new_content);
			contentText.setTypeface(mRobotoRegular);
			final WebView commentPost = (WebView) singlePostView.findViewById(R.id.single_new_comment);
			
			final LinearLayout dialogFontSize = (LinearLayout) singlePostView.findViewById(R.id.ll_font_size_dialog);
			final ImageView fontImageSmallest = (ImageView) dialogFontSize.findViewById(R.id.image_smallest);
			final ImageView fontImageSmaller = (ImageView) dialogFontSize.findViewById(R.id.image_smaller);
			final ImageView fontImageLarger = (ImageView) dialogFontSize.findViewById(R.id.image_larger);
			final ImageView fontImageLargest = (ImageView) dialogFontSize.findViewById(R.id.image_largest);
			
			// Queued on the current thread's looper, so comment loading starts after
			// instantiateItem has returned rather than while the page is being built.
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					new WebViewCommentsUtil(getActivity(), posts.get(position).getUrl()).load(commentPost);
				}
			});
			
			// Opening the font panel also closes the share panel. A second tap hides the font
			// panel again.
			fontSizeControl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideOpenedContextShareDialog();
					if(dialogFontSize.getVisibility() == View.VISIBLE){
						dialogFontSize.setVisibility(View.GONE);
					} else {
						dialogFontSize.setVisibility(View.VISIBLE);
					}
				}
			});
			
			// Index 0 puts the new page at the front of the pager's child list. ViewPager
			// positions pages itself, so the index does not set their order on screen.
			collection.addView(singlePostView , 0);
			
			// Requires a non-null title, since it is upper-cased without a check.
			titleText.setText(posts.get(position).getTitle().toUpperCase());
			
			// Only the "full" photo size is requested. With no attachment, the image is made
			// INVISIBLE rather than GONE, so it still takes up its space.
			AttachmentType currentAttachment = posts.get(position).getDealPhoto("full");
			if(currentAttachment != null){
				ImageLoader.getInstance().displayImage(currentAttachment.getUrl(), image,
						mImageOptions);
				image.setVisibility(View.VISIBLE);
			} else {
				image.setVisibility(View.INVISIBLE);
			}
			
			
			//load image for the html.
			
			URLImageParser p = new URLImageParser(contentText, getActivity());
			// Two specific characters, given by their code values, are turned into plain spaces
			// and the result is trimmed before HTML parsing. URLImageParser supplies the drawables
			// for image tags in the content.
			contentText.setText(Html.fromHtml(posts.get(position).getContentString().replace((char) 160, ' ').replace((char) 65532, ' ').trim(),  p, null));
			// Needed so that links inside the parsed HTML respond to taps.
			contentText.setMovementMethod(LinkMovementMethod.getInstance());
			
			// Captured once, in pixels, after the content is set. The four buttons are offsets
			// from it: with 42px this gives 39, 42, 45 and 48px. Both getTextSize and
			// COMPLEX_UNIT_PX work in pixels.
			final float  defaultFontSize = contentText.getTextSize();
			
			// Each size button sets its own icon to the selected drawable and resets the other
			// three, so exactly one looks selected.
			fontImageSmallest.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					float size = defaultFontSize - 3 ;
					contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					fontImageSmallest.setImageResource(R.drawable.font_size_smallest_selected);
					fontImageSmaller.setImageResource(R.drawable.font_size_smaller);
					fontImageLarger.setImageResource(R.drawable.font_size_larger);
					fontImageLargest.setImageResource(R.drawable.font_size_largest);
				}
			});
			
			fontImageSmaller.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					float size = defaultFontSize ;
					contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					fontImageSmallest.setImageResource(R.drawable.font_size_smallest);
					fontImageSmaller.setImageResource(R.drawable.font_size_smaller_selected);
					fontImageLarger.setImageResource(R.drawable.font_size_larger);
					fontImageLargest.setImageResource(R.drawable.font_size_largest);
				}
			});
			
			fontImageLarger.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					float size = defaultFontSize + 3;
					contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					fontImageSmallest.setImageResource(R.drawable.font_size_smallest);
					fontImageSmaller.setImageResource(R.drawable.font_size_smaller);
					fontImageLarger.setImageResource(R.drawable.font_size_larger_selected);
					fontImageLargest.setImageResource(R.drawable.font_size_largest);
				}
			});
			
			
			fontImageLargest.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					float size = defaultFontSize + 6  ;
					contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size );
					fontImageSmallest.setImageResource(R.drawable.font_size_smallest);
					fontImageSmaller.setImageResource(R.drawable.font_size_smaller);
					fontImageLarger.setImageResource(R.drawable.font_size_larger);
					fontImageLargest.setImageResource(R.drawable.font_size_largest_selected);
				}
			});
			
			// Posted to the image view's queue, so the loading overlay hides once the page has
			// been attached. It does not wait for the image download to finish.
			image.post(new Runnable() {
				
				@Override
				public void run() {
					loadingContainer.setVisibility(View.GONE);
				}
			});
			
			// Taps on the content or the image close both the share panel and the font panel. Taps
			// on the date, title and date label close only the font panel.
			contentText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideOpenedContextShareDialog();
					if(dialogFontSize != null){
						if(dialogFontSize.getVisibility() == View.VISIBLE){
							dialogFontSize.setVisibility(View.GONE);
						}
					}
				}
			});
			
			image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideOpenedContextShareDialog();
					if(dialogFontSize != null){
						if(dialogFontSize.getVisibility() == View.VISIBLE){
							dialogFontSize.setVisibility(View.GONE);
						}
					}
				}
			});
			
			dateText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(dialogFontSize != null){
						if(dialogFontSize.getVisibility() == View.VISIBLE){
							dialogFontSize.setVisibility(View.GONE);
						}
					}
					
				}
			});
			
			titleText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialogFontSize != null){
						if(dialogFontSize.getVisibility() == View.VISIBLE){
							dialogFontSize.setVisibility(View.GONE);
						}
					}
					
				}
			});
			
			dateImageText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialogFontSize != null){
						if(dialogFontSize.getVisibility() == View.VISIBLE){
							dialogFontSize.setVisibility(View.GONE);
						}
					}
				}
			});
			
			return singlePostView;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, and restoreState does nothing to match.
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
	 * Each loader builds a new Typeface from the assets and needs the fragment to be attached,
	 * because it calls getActivity().
	 */
	public Typeface loadFontRobotoLight() {
		return Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Light_0.ttf");
	}

	public Typeface loadFontRobotoRelugar() {
		return Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Regular_0.ttf");
	}

	public Typeface loadFontRobotoMedium() {
		return Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Light_0.ttf");
	}

	/**
	 * Reads the Thin asset file. initFonts does not call this loader.
	 */
	public Typeface loadFontRobotoThin() {
		return Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Thin_0.ttf");
	}

	public Typeface loadFontRobotoBlack() {
		return Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Black_0.ttf");
	}

}
