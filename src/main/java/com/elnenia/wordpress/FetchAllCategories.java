/*
 * Loads the category index off the main thread and delivers it on the main thread. doInBackground
 * makes one GET, parses the categories array, drops forbidden titles and sorts the rest.
 * onPostExecute hands a non-null list to the activity's fillSlidingMenu.
 */
package com.elnenia.wordpress;

import android.os.AsyncTask;
import android.util.Log;

import com.elnenia.MainActivity;
import com.elnenia.cmn.Category;
import com.elnenia.settings.AppConstants;
import com.elnenia.util.CategoryIndexComparator;
import com.elnenia.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the category index from the deal server and hands it, ordered by slug and without the
 * forbidden titles, to MainActivity's side menu.
 */
public class FetchAllCategories extends AsyncTask<Void, Void, ArrayList<Category>> {

	public static final String TAG = FetchAllCategories.class.getName();
	/**
	 * The %s takes the API base url, giving base?json=get_category_index.
	 */
	public static final String URL_REQUEST_CATEGORIES = "%s?json=get_category_index";
	public MainActivity mResponeActivity;

	public FetchAllCategories(MainActivity act) {
		this.mResponeActivity = act;
	}

	@Override
	protected ArrayList<Category> doInBackground(Void... params) {
		String url = String.format(URL_REQUEST_CATEGORIES, "http://www.shop-portal.example/streamapi");
		ArrayList<Category> categories = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(new HttpGet(url));
			StatusLine statusLine = response.getStatusLine();
			// Any status other than 200 skips parsing.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();
				// The body is decoded with the platform's default charset before parsing.
				JSONObject jsonObject = JsonUtil.parseJson(out.toString());
				JSONArray jArray = jsonObject.getJSONArray("categories");
				categories = new ArrayList<Category>();
				for (int i = 0; i < jArray.length(); i++) {
					Category category = new Category(jArray.getJSONObject(i));
					// A title on the forbidden list drops its category; an empty list is still
					// returned and fills the menu with nothing.
					if (!AppConstants.FORBIDDEN_CATEGORY_TITLES.contains(category.getTitle())) {
						categories.add(category);
					}
				}
				Collections.sort(categories, new CategoryIndexComparator());
			}
		} catch (Exception e) {
			// Network, read and JSON errors all end here and are only logged.
			Log.e(TAG, "categories not loaded", e);
		}
		// Null on any failure, so the side menu is left as it was.
		return categories;
	}

	@Override
	protected void onPostExecute(ArrayList<Category> result) {
		super.onPostExecute(result);
		// Runs on the main thread, so the activity's menu can be touched here.
		if (result != null) {
			mResponeActivity.fillSlidingMenu(result);
		}
	}
}
