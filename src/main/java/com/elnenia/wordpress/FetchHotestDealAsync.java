/*
 * Fetches one page of posts ordered by view count, highest first, for ActHotestPost. onPreExecute
 * fills the URL template in place with the base URL, page size and page number. doInBackground
 * then requests that URL, reads the total page count and the "posts" array, and builds Post
 * objects. onPostExecute runs on the UI thread and reports the page counters and posts to the
 * activity, appending for pages after the first. mPageTotal is written in the background and read
 * only in onPostExecute.
 */
package com.elnenia.wordpress;

import android.os.AsyncTask;
import android.util.Log;

import com.elnenia.act.ActHotestPost;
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
public class FetchHotestDealAsync extends AsyncTask<Void, Void, ArrayList<Post>> {

    private final static String TAG = FetchHotestDealAsync.class.getSimpleName();

    private ActHotestPost mResponceActivity;
    private Integer mPage;
    /**
     * Stays null until a 200 response with a "pages" key is parsed. onPostExecute reads it only
     * when posts came back.
     */
    private Integer mPageTotal;

    /**
     * Holds the raw template until onPreExecute overwrites it with the formatted URL.
     * doInBackground runs after onPreExecute, so it requests the final URL.
     */
    private String WORDPRESS_FETCH_HOTTEST_POSTS_URL = "%s?json=get_recent_posts&count=%s&page=%d&orderby=meta_value_num&meta_key=views&order=DESC";

    /**
     * Create a new AsyncTask to load a page of the most viewed Posts.
     */
    public FetchHotestDealAsync(ActHotestPost responceActivity, Integer page) {
        mPage = page;
        mResponceActivity = responceActivity;
    }

    @Override
    protected ArrayList<Post> doInBackground(Void... params) {
        ArrayList<Post> recentPosts = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(new HttpGet(WORDPRESS_FETCH_HOTTEST_POSTS_URL));
            StatusLine statusLine = response.getStatusLine();
            if(statusLine.getStatusCode() == HttpStatus.SC_OK){
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                String responseString = out.toString();

                JSONObject jObject = JsonUtil.parseJson(responseString);
                // Both "pages" and "posts" are required. Either key missing throws JSONException,
                // which the catch below turns into a null result.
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
                // Closing the content stream releases the connection before the exception sends
                // control to the catch, which leaves the result null.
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
        // A null or empty result leaves the activity's page state and list unchanged, and only
        // ends its loading state.
        if (result != null && result.size() > 0) {
        	mResponceActivity.setPage(mPageTotal, mPage);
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
        // With a page size of 10 and page 2, the URL becomes
        // "...streamapi?json=get_recent_posts&count=10&page=2&orderby=meta_value_num&meta_key=views&order=DESC".
        // The page size fills %s, so any type prints.
        WORDPRESS_FETCH_HOTTEST_POSTS_URL = String.format(WORDPRESS_FETCH_HOTTEST_POSTS_URL,
                "http://www.shop-portal.example/streamapi", AppConstants.WORDPRESS_MAX_RESULT_QUERY, mPage);
    }
}
