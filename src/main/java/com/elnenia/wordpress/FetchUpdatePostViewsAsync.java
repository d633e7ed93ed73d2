/*
 * Tells a remote endpoint that one post was viewed. onPreExecute fills the URL template with the
 * base address and the post id, and doInBackground sends a single GET request and only logs
 * whether the status was 200.
 */
package com.elnenia.wordpress;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elnenia.cmn.Post;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FetchUpdatePostViewsAsync extends AsyncTask<Void, Void, Void> {

	public static final String TAG = "FetchUpdatePostViewsAsync";

	private Post mPostSelected;
	public Context mContext;
	
	public FetchUpdatePostViewsAsync(Context ctx, Post post) {
		mPostSelected = post;
		mContext = ctx;
	}

	/**
	 * Takes the base address and then the post id, and onPreExecute overwrites this field with the
	 * finished URL.
	 */
	public String WORDPRESS_FETCH_VIEWS = "%s/crazydata/deal/dealrazzi_update_views/?deal_id=%s";

	@Override
	protected void onPreExecute() {
		WORDPRESS_FETCH_VIEWS = String.format(WORDPRESS_FETCH_VIEWS, "http://www.shopfeed.example/dealstreeamapi", mPostSelected.getId());
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... path) {

		// Create a new HttpClient and GET request
		HttpClient httpclient = new DefaultHttpClient();
		// Send the request:
		try {
			HttpGet httpGet = new HttpGet(WORDPRESS_FETCH_VIEWS);
			HttpResponse httpResponse = httpclient.execute(httpGet);
			StatusLine status = httpResponse.getStatusLine();

			int statusCode = status.getStatusCode();

			// Any other status is neither logged nor reported, and nothing is returned to the
			// caller.
			if (statusCode == HttpStatus.SC_OK) {
				Log.i(TAG, "Update view successfull!");
			}

		} catch (Exception e) {

			// Every failure, including connection errors, is caught here, so the task still
			// finishes normally.
			e.printStackTrace();
			Log.i(TAG, "Update view failed!");
		} finally {
			// Closes the connection, whose answer is not read.
			httpclient.getConnectionManager().shutdown();
		}

		return null;
	}
}
