/*
 * Fetches one page of posts from a single category for ActProductsCategory. onPreExecute formats
 * the URL template in place with the base URL, category id, page size and page number.
 * doInBackground requests it and reads the total page count and the "posts" array into Post
 * objects. onPostExecute runs on the UI thread and passes the page counters and posts to the
 * activity, appending for pages after the first. Any failure in the request or parsing yields a
 * null result.
 */
package com.elnenia.wordpress;

import android.os.AsyncTask;
import android.util.Log;

import com.elnenia.act.ActProductsCategory;
import com.elnenia.cmn.Category;
import com.elnenia.cmn.Post;
import com.elnenia.settings.AppConstants;
import com.elnenia.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a list of Posts objects from a Wordpress server
 *
 */
public class FetchLessonBySerieAsync extends AsyncTask<Void, Void, ArrayList<Post>> {

    private final static String TAG = FetchLessonBySerieAsync.class.getSimpleName();

    private ActProductsCategory mResponceActivity;
    private Integer mPage;
    private Integer mPageTotal;
    /**
     * Must be non-null, because onPreExecute calls getId on it outside any try.
     */
    private Category mCategory;

    /**
     * Replaced by the formatted URL in onPreExecute, which runs before doInBackground reads it.
     */
    private String WORDPRESS_FETCH_POSTS_BY_CAT_URL = "%s?json=get_category_posts&category_id=%d&count=%s&page=%d";

    /**
     * Create a new AsyncTask to load a list of Posts for a specific Category.
     */
    public FetchLessonBySerieAsync(ActProductsCategory responceActivity,Category serie, Integer page) {
        mPage = page;
        mCategory = serie;
        mResponceActivity = responceActivity;
    }

    @Override
    protected ArrayList<Post> doInBackground(Void... params) {
        ArrayList<Post> recentPosts = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(new HttpGet(WORDPRESS_FETCH_POSTS_BY_CAT_URL));
            StatusLine statusLine = response.getStatusLine();
            if(statusLine.getStatusCode() == HttpStatus.SC_OK){
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                String responseString = out.toString();

                JSONObject jObject = JsonUtil.parseJson(responseString);
                // Both "pages" and "posts" must be present. Either one missing throws
                // JSONException, caught below, so the task returns null and mPageTotal stays null.
                mPageTotal = jObject.getInt("pages");
                JSONArray items = jObject.getJSONArray("posts");
                recentPosts = new ArrayList<Post>();
                for (int i = 0;  i < items.length(); i++) {
                    Post post = new Post(items.getJSONObject(i));
                    if (post != null) {
                        recentPosts.add(post);
                    }
                }
            } else {
                //Closes the connection.
                response.getEntity().getContent().close();
                // The stream is closed first to free the connection. The exception then jumps to
                // the catch, leaving the result null.
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (Exception e) {
            Log.i(TAG, "Throw Exception while parsing Post objects ");
            e.printStackTrace();
        }
        return recentPosts;
    }

    @Override
    protected void onPostExecute(ArrayList<Post> result) {
        super.onPostExecute(result);
        // A null or empty result leaves the activity's posts and page counters untouched, and only
        // ends its loading state.
        if (result != null && result.size() > 0) {
        	mResponceActivity.setPage(mPageTotal, mPage);
            // mPage is unboxed for this comparison and in the else branch below, so the page given
            // to the constructor must be non-null.
            if (mPage > 1) {
                Log.i(TAG, "add more posts " + result.size());
                // if page > 1 so it scroll down for more item
                
                mResponceActivity.fillPosts(result, true);
            } else {
                Log.i(TAG, "add posts " + result.size());
                mResponceActivity.fillPosts(result, false);
            }
        } else {
            mResponceActivity.fillPosts(result, mPage > 1);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With category id 7, page size 10 and page 3, the URL becomes
        // "...streamapi?json=get_category_posts&category_id=7&count=10&page=3". getId must return
        // an integer type to fill %d.
        WORDPRESS_FETCH_POSTS_BY_CAT_URL = String.format(WORDPRESS_FETCH_POSTS_BY_CAT_URL,
        		"http://www.shop-portal.example/streamapi",mCategory.getId(), AppConstants.WORDPRESS_MAX_RESULT_QUERY, mPage);
    }
}
