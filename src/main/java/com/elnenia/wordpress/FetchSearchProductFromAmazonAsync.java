/*
 * Runs an Amazon product search off the UI thread and opens a results screen with what it finds.
 * The constructor stores the search filters. onPreExecute maps the region code to an ItemLookup
 * endpoint and a store base URL, and doInBackground passes both with the filters to searchProduct.
 * onPostExecute turns each valid AmazonInfo into a Post and starts ActProductSearchResult. The
 * Context must be an ActProductSearch, because it is cast to one to end the search and start the
 * next screen.
 */
package com.elnenia.wordpress;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elnenia.act.ActProductSearch;
import com.elnenia.act.ActProductSearchResult;
import com.elnenia.api.AmazonInfo;
import com.elnenia.api.ItemLookup;
import com.elnenia.cmn.CustomFeild;
import com.elnenia.cmn.Post;

import java.util.ArrayList;
import java.util.List;

public class FetchSearchProductFromAmazonAsync extends AsyncTask<Void, Void, Void> {

	public static final String TAG = "FetchSearchProductFromAmazonAsync";

	public String endPoint;
	public String httpHeaderUrl;
	/**
	 * Holds a region code such as "uk" until onPreExecute replaces it with that store's base URL,
	 * which is later used to build product links.
	 */
	String regionValue;

	Context mContext;
	String keyword;
	String searchIndex;
	int limit;
	String minPrice;
	String maxPrice;
	String minPercentOff;
	String brand;

	public FetchSearchProductFromAmazonAsync(Context ctx, String region, String keyword, String searchIndex, int limit, String minPrice, String maxPrice, String minPercentOff, String brand) {
		this.keyword = keyword;
		this.searchIndex = searchIndex;
		this.limit = limit;

		// A null or empty price leaves its field null, while any other value gets "00" appended,
		// so "25" is sent to searchProduct as "2500".
		if (maxPrice != null && maxPrice.length() > 0)
			this.maxPrice = maxPrice+"00";
		if (minPrice != null && minPrice.length() > 0)
			this.minPrice = minPrice+"00";
		
		this.minPercentOff = minPercentOff;
		this.brand = brand;
		regionValue = region;
		mContext = ctx;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Codes are compared case-insensitively, and a code outside these ten leaves endPoint null
		// and regionValue as the raw code.
		if (regionValue.equalsIgnoreCase("us")) {
			endPoint = ItemLookup.ENDPOINT_US;
			regionValue = "http://www.amazon.com";
		} else if (regionValue.equalsIgnoreCase("ca")) {
			endPoint = ItemLookup.ENDPOINT_CA;
			regionValue = "http://www.amazon.ca";
		} else if (regionValue.equalsIgnoreCase("cn")) {
			endPoint = ItemLookup.ENDPOINT_CN;
			regionValue = "http://www.amazon.cn";
		} else if (regionValue.equalsIgnoreCase("jp")) {
			endPoint = ItemLookup.ENDPOINT_JP;
			regionValue = "http://www.amazon.co.jp";
		} else if (regionValue.equalsIgnoreCase("es")) {
			endPoint = ItemLookup.ENDPOINT_ES;
			regionValue = "http://www.amazon.es";
		} else if (regionValue.equalsIgnoreCase("it")) {
			endPoint = ItemLookup.ENDPOINT_IT;
			regionValue = "http://www.amazon.it";
		} else if (regionValue.equalsIgnoreCase("de")) {
			endPoint = ItemLookup.ENDPOINT_DE;
			regionValue = "http://www.amazon.de";
		} else if (regionValue.equalsIgnoreCase("fr")) {
			endPoint = ItemLookup.ENDPOINT_FR;
			regionValue = "http://www.amazon.fr";
		} else if (regionValue.equalsIgnoreCase("uk")) {
			endPoint = ItemLookup.ENDPOINT_UK;
			regionValue = "http://www.amazon.co.uk";
		} else if (regionValue.equalsIgnoreCase("in")) {
			endPoint = ItemLookup.ENDPOINT_IN;
			regionValue = "http://www.amazon.in";
		}
	}

	@Override
	protected Void doInBackground(Void... args) {
		ItemLookup itemLookup = new ItemLookup(endPoint);
		// The list is written here on the worker thread and read in onPostExecute, which AsyncTask
		// runs only after this method returns.
		amazonInfos = itemLookup.searchProduct(keyword, searchIndex, limit,	minPrice, maxPrice, minPercentOff, brand);
		return null;
	}

	@Override
	protected void onPostExecute(Void results) {
		super.onPostExecute(results);
		if (amazonInfos != null && amazonInfos.size() > 0) {
			ArrayList<Post> posts = new ArrayList<Post>();
			for (AmazonInfo info : amazonInfos) {
				// Entries that fail the check are dropped, so if every entry fails, the result
				// screen still opens with an empty list.
				if (info.isValidInfo()) {
					Post post = new Post();
					post.setId(info.asin);
					post.setTitle(info.title);
					post.setContent(info.desc);
					post.setUrl(info.createLinkFollowAsin(regionValue));
					post.setUrlPhoto(info.photo);
					// set price
					CustomFeild ctf = new CustomFeild();
					// With both prices, price is the regular price and dealPrice the sale price.
					// With only dealPrice, it becomes the regular price. With neither, no price is
					// set.
					if (info.price != null) {
						ctf.setPrice(info.price);
						if (info.dealPrice != null) {
							ctf.setPriceSaleOff(info.dealPrice);
						}
					} else if (info.dealPrice != null) {
						ctf.setPrice(info.dealPrice);
					}

					post.setCustomFeilds(ctf);
					posts.add(post);

				}
			}
			((ActProductSearch) mContext).endSearch();
			Intent currentPage = new Intent(mContext, ActProductSearchResult.class);
			currentPage.putExtra(ActProductSearchResult.KEY_SELECTED_POSTS, posts);
			((ActProductSearch) mContext).startActivity(currentPage);
		} else {
			((ActProductSearch) mContext).endSearch();
			Toast.makeText(mContext, "No results found!", Toast.LENGTH_SHORT).show();
		}

	}

	List<AmazonInfo> amazonInfos;

}
