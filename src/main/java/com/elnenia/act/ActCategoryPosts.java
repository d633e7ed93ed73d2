/*
 * Hosts one FraCategoryPosts fragment under an action bar whose title and back arrow come from a
 * custom layout. onCreate adds the fragment only when the fragment manager has none in the
 * container, then builds the action bar, then fills the title from the shared
 * MainActivity.mCategory. The hardware back key and the custom back arrow both go through
 * onBackPressed, which asks the fragment first and runs the default back handling only when the
 * fragment returns true. Activity start and stop are reported to EasyTracker.
 */
package com.elnenia.act;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.elnenia.MainActivity;
import com.elnenia.R;
import com.elnenia.fragment.FraCategoryPosts;

public class ActCategoryPosts extends SherlockFragmentActivity {

	private LinearLayout mActionBarCustom;
	public static String TITLE_ACTION_BAR = "ABCDEF";
	private FraCategoryPosts mFragment;

	public LayoutInflater getInflater(){
		LayoutInflater inflater  = (LayoutInflater)  getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	@Override
	public void onBackPressed() {
		// A false return from the fragment means it handled back itself, so the activity stays
		// open.
		if(mFragment.onBackPressed())   {
			super.onBackPressed(); 
		}
	}
	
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

	private void initActionbar() {
		BitmapDrawable bg = (BitmapDrawable)getResources().getDrawable(R.drawable.actionbar_bg_striped);
		bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		getSupportActionBar().setBackgroundDrawable(null);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		// The custom view has to be set here before setActionBarTitleFollowCategorySelected can
		// find the title view through getCustomView().
		mActionBarCustom = (LinearLayout) getInflater().inflate(R.layout.actionbar_customview_posts, null);
		getSupportActionBar().setCustomView(mActionBarCustom);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		ImageView backButton = (ImageView) mActionBarCustom.findViewById(R.id.actionbar_custom_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routing the arrow through onBackPressed gives it the same fragment check as the
				// hardware back key.
				ActCategoryPosts.this.onBackPressed();
			}
		});

	}
	/**
	 * The Roboto Light font is applied even when MainActivity.mCategory is null; in that case the
	 * title keeps the layout's own text.
	 */
	public void setActionBarTitleFollowCategorySelected() {
		TextView titleTxtView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_actionbar_title_category);
		Typeface font = loadFontRobotoLight();
		titleTxtView.setTypeface(font);
		if (MainActivity.mCategory != null) {
			// For example, a category titled "Deals" is shown as "DEALS"; toUpperCase follows the
			// device's default locale.
			titleTxtView.setText(MainActivity.mCategory.getTitle().toUpperCase());
		}
	}



	/**
	 * Each of these loaders creates a new Typeface from the asset file on every call; nothing is
	 * cached.
	 */
	public Typeface loadFontRobotoLight() {
		return Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light_0.ttf");
	}
	public Typeface loadFontRobotoRelugar() {
		return Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular_0.ttf");
	}
	public Typeface loadFontRobotoMedium() {
		return Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium_0.ttf");
	}
	public Typeface loadFontRobotoThin() {
		return Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin_0.ttf");
	}
	public Typeface loadFontRobotoBlack() {
		return Typeface.createFromAsset(getAssets(), "fonts/Roboto-Black_0.ttf");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_posts);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The fragment is added in onCreate before the action bar setup; the title then depends on
		// MainActivity.mCategory at creation time. After a rotation the manager already holds the
		// retained fragment, which is kept rather than covered by a new one.
		mFragment = (FraCategoryPosts) manager.findFragmentById(R.id.fra_category_post);
		if (mFragment == null) {
			mFragment = new FraCategoryPosts(); 
			transaction.add(R.id.fra_category_post, mFragment);
		}
		// The commit runs even when no add was queued, in which case the transaction is empty.
		transaction.commit();
		//action bar 
		initActionbar();
		// This must follow initActionbar, because the title view lives inside the custom view set
		// there.
		setActionBarTitleFollowCategorySelected();

	}

}
