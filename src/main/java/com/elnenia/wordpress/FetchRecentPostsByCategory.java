/*
 * Loads one page of category posts for MainActivity's main list. onPreExecute first updates the
 * activity: it closes the left menu, records page and category, retitles the action bar and shows
 * the loading view on the first page. It then formats the URL, falling back to the home-page
 * category when none was given. doInBackground fetches and parses the page total and posts.
 * onPostExecute stores the page counters and either replaces the data for page 1 or appends for
 * later pages. The activity's page number is set both before the request and after a successful
 * one.
 */
package com.elnenia.wordpress;

import android.os.AsyncTask;
import android.util.Log;

import com.elnenia.MainActivity;
import com.elnenia.cmn.Category;
import com.elnenia.cmn.Post;
import com.elnenia.settings.AppConstants;
import com.elnenia.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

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
 * Loads a list of Posts objects from a Wordpress server
 *
 */
public class FetchRecentPostsByCategory extends AsyncTask<Void, Void, ArrayList<Post>> {

    private final static String TAG = FetchRecentPostsByCategory.class.getSimpleName();

    private MainActivity mResponceActivity ;
    private Category mCategory;
    private int mPage;
    /**
     * Starts at 0 and changes only when a response is parsed. onPostExecute forwards it only when
     * it is above 0, so a zero "pages" value never overwrites the activity's total.
     */
    private int mPageTotal = 0;

    private String WORDPRESS_FETCH_POSTS_BY_CAT_URL = "%s?json=get_category_posts&category_id=%d&count=%s&page=%d";

    public FetchRecentPostsByCategory(MainActivity responceActivity, Category cat, int page) {
        mResponceActivity = responceActivity;
        mCategory = cat;
        mPage = page;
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
                // "posts" is read before "pages" here. Either key missing throws JSONException,
                // and the task returns null.
                JSONArray items = jObject.getJSONArray("posts");
                //Get page total
                mPageTotal = jObject.getInt("pages");

                recentPosts = new ArrayList<Post>();
                for (int i = 0;  i < items.length(); i++) {
                    recentPosts.add(new Post(items.getJSONObject(i)));
                }
            } else {
                //Closes the connection.
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (IOException e) {
            Log.i(TAG, "Throw IOException while parsing Post objects ");
        } catch (JSONException e) {
            Log.i(TAG, "Throw JSONException while parsing Post objects ");
        } catch (ParseException e) {
            Log.i(TAG, "Throw ParseException while parsing Post objects ");
        } catch (Exception e) {
            Log.i(TAG, "Throw Exception while parsing Post objects ");
            e.printStackTrace();
        }
        return recentPosts;
    }

    @Override
    protected void onPostExecute(ArrayList<Post> result) {
        super.onPostExecute(result);
        // A failed or empty load changes nothing in the activity's posts. For page 1 it still ends
        // the loading view shown in onPreExecute: with no posts to show, the slider is hidden.
        if (result == null || result.isEmpty()) {
            if (mPage <= 1) {
                mResponceActivity.hideSliderView();
            }
            return ;
        }

        if (mPageTotal > 0) {
            //Set total page for complete the loading
            mResponceActivity.setPageTotal(mPageTotal);
        }
        //Set current page
        mResponceActivity.setPageNumber(mPage);

        //Set adapter to display data
        if (mPage > 1) {
            // For later pages the posts go both into the activity's stored category list and into
            // the shown list, each with the append flag. Page 1 instead goes through
            // defineAndFillData.
            mResponceActivity.setAllPostsForCategory(result,true);
            mResponceActivity.fillListPosts(result, true);
        } else {
            mResponceActivity.defineAndFillData(result, false);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mResponceActivity.closeLeftMenu();
        mResponceActivity.setPageNumber(mPage);
        mResponceActivity.setCategory(mCategory);
        //Change title following category select
        mResponceActivity.setActionBarTitleFollowCategorySelected();
        //show loading view for first time only
        if (mPage <= 1) {
            // The loading view is shown only for page 1, matching onPostExecute, which hides the
            // slider when page 1 returns nothing.
            mResponceActivity.showSlidingLoadingView();
        }
        if (mCategory != null) {
            // With category id 4, page size 10 and page 2, the URL becomes
            // "...streamapi?json=get_category_posts&category_id=4&count=10&page=2". With no
            // category, the home-page constant fills category_id and must be an integer type for
            // %d.
            WORDPRESS_FETCH_POSTS_BY_CAT_URL = String.format(WORDPRESS_FETCH_POSTS_BY_CAT_URL,
            		"http://www.shop-portal.example/streamapi", mCategory.getId(), AppConstants.WORDPRESS_MAX_RESULT_QUERY, mPage);
        } else {
        	WORDPRESS_FETCH_POSTS_BY_CAT_URL = String.format(WORDPRESS_FETCH_POSTS_BY_CAT_URL,
            		"http://www.shop-portal.example/streamapi", AppConstants.WORDPRESS_CATEGORY_HOME_PAGE, AppConstants.WORDPRESS_MAX_RESULT_QUERY, mPage);
        }
    }

}
