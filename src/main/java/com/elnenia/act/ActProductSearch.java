/*
 * Builds a store search URL from the form and opens it through an ACTION_VIEW intent, so whichever
 * app handles web links shows the results. onCreate looks up the views, swaps in a custom action
 * bar with a back arrow and a title, fills the discount and region spinners, and then wires the
 * listeners. When the search button is clicked, its listener reads the fields and checks the
 * keyword and the price pair. It then formats the URL from the region domain, the discount, the
 * optional price range and brand, and the keyword. The two price fields also watch each other and
 * change each other's hint text.
 */
package com.elnenia.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elnenia.R;
import com.elnenia.adapter.DiscountPercentAdapter;
import com.elnenia.adapter.RegionValuesAdapter;

import java.util.Arrays;
import java.util.List;

public class ActProductSearch extends SherlockFragmentActivity {
	public static final String KEY_SELECTED_POSTS = "selected_posts";

	public ProgressBar mLoadingSearhing;

	// ACTIONBAR
	public LinearLayout mActionBarCustom;
	public ImageView mBtnBack;
	public Typeface mRoboLight, mRoboMedium;
	public DisplayImageOptions mDisplayOptions;

	public Button mBeginSearch;
	public EditText mKeywordInput, mBrandName, mPriceMin, mPriceMax;
	public Spinner mCategoryValues, mRegionValues, mDiscount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_product);

		// Order matters here. initViews must run before initData and attachLiseners, because both
		// use the spinners and fields it looks up. initActionbar must also run before
		// attachLiseners, which sets a listener on the mBtnBack it finds.
		initViews();
		initActionbar();
		initData();
		attachLiseners();
	}

	/**
	 * Handles the search button. Validation lives in checkIsValidInput and the domain lookup in
	 * getDomainFollowRegion, both declared inside this listener.
	 */
	public View.OnClickListener btnSearchBeginClickLitsener = new View.OnClickListener() {
		public static final int MAX_RESULT = 10;
		public static final String TAG = "ActProductSearch";

		@Override
		public void onClick(View v) {
			String keyword = mKeywordInput.getText().toString();

			// Brand and prices stay null when their fields are hidden, and checkIsValidInput
			// treats null the same as an empty string.
			String brand = null;
			String minPrice = null;
			String maxPrice = null;

			// The selected item's text is later matched, ignoring case, against the two-letter
			// codes in getDomainFollowRegion.
			String regionValue = ActProductSearch.this.mRegionValues
					.getSelectedItem().toString();

			if (mBrandName.getVisibility() == View.VISIBLE) {
				brand = mBrandName.getText().toString();
			}

			if (mPriceMin.getVisibility() == View.VISIBLE) {
				minPrice = mPriceMin.getText().toString();
			}

			if (mPriceMax.getVisibility() == View.VISIBLE) {
				maxPrice = mPriceMax.getText().toString();
			}

			// On invalid input a toast has already been shown by the check, and no intent is
			// started.
			boolean check = checkIsValidInput(v.getContext(), keyword,
					minPrice, maxPrice);

			if (check) {
				// The four %s slots are domain, tag, discount and keyword. The price and brand
				// parameters, when present, are appended after the keyword.
				String parrentURL = "%s/gp/search?ie=UTF8&tag=%s&pct-off=%s&field-keywords=%s";
				String paramPrice = "";

				// A price filter needs both bounds. For example, min "10" and max "50" give
				// "&field-price=1000-5000". A single bound never gets here, because
				// checkIsValidInput rejects it.
				if (minPrice != null && maxPrice != null
						&& minPrice.length() > 0 && maxPrice.length() > 0) {
					// Prices are sent in cents
					paramPrice = "&" + "field-price=" + minPrice + "00"
							+ "-" + maxPrice + "00";

				}

				String brandPrams = "";

				if (brand != null && brand.length() > 0) {
					brandPrams = "&" + "field-brandtextbin=" + Uri.encode(brand);
				}

				// The brand is URL-encoded, and its '%' escapes are doubled so that String.format
				// keeps them as text.
				parrentURL += paramPrice;
				// For example, brand "A B" encodes to "A%20B", becomes "A%%20B" here, and
				// String.format turns it back into "A%20B". The keyword needs no doubling because
				// format does not scan its arguments for placeholders.
				parrentURL += brandPrams.replace("%", "%%");
				// Arguments fill the four placeholders in order: domain slot, tag, pct-off from
				// the discount spinner, then the keyword read again from the input field, URL-encoded.
				String url = String.format(parrentURL, getDomainFollowRegion(regionValue), "dera1-20",
						mDiscount.getSelectedItem().toString(),
						Uri.encode(mKeywordInput.getText().toString()));

				// Android picks the activity that opens the link. startActivity throws
				// ActivityNotFoundException when no installed app can handle it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);

			}

		}

		// Maps a region code, compared without case, to a store base URL. For example, "UK" or
		// "uk" gives the co.uk address. A code not listed returns an empty string, so the
		// formatted URL then begins with "/gp/search".
		public String getDomainFollowRegion(String tag) {
			String regionValue = "";

			if (tag.equalsIgnoreCase("us")) {
				regionValue = "http://www.amazon.com";
			} else if (tag.equalsIgnoreCase("ca")) {
				regionValue = "http://www.amazon.ca";
			} else if (tag.equalsIgnoreCase("cn")) {
				regionValue = "http://www.amazon.cn";
			} else if (tag.equalsIgnoreCase("jp")) {
				regionValue = "http://www.amazon.co.jp";
			} else if (tag.equalsIgnoreCase("es")) {
				regionValue = "http://www.amazon.es";
			} else if (tag.equalsIgnoreCase("it")) {
				regionValue = "http://www.amazon.it";
			} else if (tag.equalsIgnoreCase("de")) {
				regionValue = "http://www.amazon.de";
			} else if (tag.equalsIgnoreCase("fr")) {
				regionValue = "http://www.amazon.fr";
			} else if (tag.equalsIgnoreCase("uk")) {
				regionValue = "http://www.amazon.co.uk";
			} else if (tag.equalsIgnoreCase("in")) {
				regionValue = "http://www.amazon.in";
			}
			return regionValue;
		}

		// Returns true only when the keyword is non-empty and the price bounds are either both
		// empty or both filled; null counts as empty. Each failure shows exactly one toast,
		// checked in this order: missing keyword first, then a missing minimum when only a maximum
		// is set, then a missing maximum when only a minimum is set.
		public boolean checkIsValidInput(Context ctx, String keyword,
				String minPrice, String maxPrice) {
			boolean isValid = false;

			if (keyword == null || keyword.length() == 0) {
				Toast.makeText(ctx,
						ctx.getString(R.string.enter_your_keyword_toast),
						Toast.LENGTH_SHORT).show();

			} else if (minPrice == null || minPrice.length() == 0) {
				if (maxPrice != null && maxPrice.length() > 0) {
					Toast.makeText(ctx,
							ctx.getString(R.string.enter_min_price_toast),
							Toast.LENGTH_SHORT).show();
				} else {
					isValid = true;
				}
			} else if (maxPrice == null || maxPrice.length() == 0) {
				if (minPrice != null && minPrice.length() > 0) {
					Toast.makeText(ctx,
							ctx.getString(R.string.enter_max_price_toast),
							Toast.LENGTH_SHORT).show();
				} else {
					isValid = true;
				}
			} else {
				isValid = true;
			}

			return isValid;

		}
	};

	public AdapterView.OnItemSelectedListener onRegionValuesSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			TextView tv = ((TextView) view
					.findViewById(R.id.spinner_item_tv_title));

			String tag = (String) tv.getTag();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	public AdapterView.OnItemSelectedListener onCategorySelectedLitsener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	public void initViews() {
		mLoadingSearhing = (ProgressBar) findViewById(R.id.act_search_product_pgrbar_loading);
		mDiscount = (Spinner) findViewById(R.id.act_search_product_spinner_discount_values);
		mRegionValues = (Spinner) findViewById(R.id.act_search_product_spinner_region_values);
		mCategoryValues = (Spinner) findViewById(R.id.act_search_product_spinner_category_values);
		mBeginSearch = (Button) findViewById(R.id.act_search_product_btn_search_begin);
		mKeywordInput = (EditText) findViewById(R.id.act_search_product_et_search_keyword);
		mBrandName = (EditText) findViewById(R.id.act_search_product_et_manufacturer);
		mPriceMax = (EditText) findViewById(R.id.act_search_product_et_max_price);
		mPriceMin = (EditText) findViewById(R.id.act_search_product_et_min_price);

	}

	/**
	 * Swaps the search button for the progress bar; endSearch swaps them back.
	 */
	public void showBeginSearch() {
		mBeginSearch.setVisibility(View.GONE);
		mLoadingSearhing.setVisibility(View.VISIBLE);
	}

	public void endSearch() {
		mBeginSearch.setVisibility(View.VISIBLE);
		mLoadingSearhing.setVisibility(View.GONE);
	}

	public List<String> getStringArrayValues(int arrayId) {

		// Arrays.asList wraps the resource array in a fixed-size list backed by that array.
		return Arrays.asList(getResources().getStringArray(arrayId));
	}

	public void initData() {
		DiscountPercentAdapter adapter = new DiscountPercentAdapter(
				ActProductSearch.this,
				getStringArrayValues(R.array.product_discount_price_ranges));
		mDiscount.setAdapter(adapter);
		// Preselects position 6, the seventh entry of the discount ranges. Its text becomes the
		// pct-off value unless the user picks another entry.
		mDiscount.setSelection(6);

		RegionValuesAdapter regionsAdapter = new RegionValuesAdapter(
				ActProductSearch.this,
				getStringArrayValues(R.array.region_values));
		mRegionValues.setAdapter(regionsAdapter);

	}

	public void attachLiseners() {
		mBtnBack.setOnClickListener(btnBackToCategories);
		mRegionValues.setOnItemSelectedListener(onRegionValuesSelectedListener);
		mBeginSearch.setOnClickListener(btnSearchBeginClickLitsener);
		mCategoryValues.setOnItemSelectedListener(onCategorySelectedLitsener);

		// While the maximum field has text, the minimum field's hint switches to the prompt used
		// by the missing-minimum toast. The hint reverts when the maximum is cleared. The next
		// watcher does the same for the maximum field.
		mPriceMax.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				check(s.toString());
			}

			public void check(String text) {
				if (text != null && text.length() > 0) {
					mPriceMin.setHint(ActProductSearch.this
							.getString(R.string.enter_min_price_toast));
				} else {
					mPriceMin.setHint(ActProductSearch.this
							.getString(R.string.enter_min_price));
				}
			}
		});

		mPriceMin.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				check(s.toString());
			}

			public void check(String text) {
				if (text != null && text.length() > 0) {
					mPriceMax.setHint(ActProductSearch.this
							.getString(R.string.enter_max_price_toast));
				} else {
					mPriceMax.setHint(ActProductSearch.this
							.getString(R.string.enter_max_price));
				}
			}
		});

	}

	public LayoutInflater getLayoutInfalter() {
		LayoutInflater layoutInfater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return layoutInfater;
	}

	public View.OnClickListener btnBackToCategories = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	private void initActionbar() {
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		mActionBarCustom = (LinearLayout) getLayoutInflater().inflate(
				R.layout.actionbar_customview_search_products, null);
		getSupportActionBar().setCustomView(mActionBarCustom);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// The back arrow is found inside the custom view just installed, so this lookup has to
		// follow setCustomView.
		mBtnBack = (ImageView) getSupportActionBar().getCustomView().findViewById(
				R.id.actionbar_custom_back_categories);

		String title = "SEARCH " + "AMAZON DEALS";
		setTitleActionBar(title);
	}

	/**
	 * Creates the font from assets on the first call and keeps it in the field, so later calls
	 * reuse the same Typeface.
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
	 * Relies on the custom action bar view installed by initActionbar; the title text is set in
	 * the cached light font.
	 */
	public void setTitleActionBar(String title) {
		TextView titleTxtView = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.tv_actionbar_title_category);

		Typeface font = loadRobotoLight();
		titleTxtView.setTypeface(font);
		titleTxtView.setText(title);
	}

}
