/*
 * Runs a keyword search against the posts API and hands one page of results to
 * ActProductSearchLocal. The key and page come from the constructor, and the execute arguments are
 * ignored. doInBackground encodes the key, builds the URL, and parses the page total and the
 * "posts" array. onPostExecute passes the posts, page total and an append flag to the activity.
 * Failures are only logged and leave the result null, and that null is still handed to the
 * activity.
 */
package com.elnenia.wordpress;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.elnenia.act.ActProductSearchLocal;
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

public class FetchSearchPost extends AsyncTask<String, Void, ArrayList<Post>>{
    /**
     * Must be an ActProductSearchLocal, since onPostExecute casts it to that type.
     */
    private Context mResponceActivity;
    private String mKeySearch;
    /**
     * Set only when a response is parsed, so it stays null when the request fails and is passed on
     * as null.
     */
    private Integer pageTotal;
    private Integer pageCurent;
    public static final String WORDPRESS_SEARCH_URL_TEMP="%s/?json=get_search_results&search=%s&count=%s&page=%d";
    private static final String TAG = FetchSearchPost.class.getSimpleName();
    public FetchSearchPost(Context m, String key, Integer page){
        this.mResponceActivity=m;
        this.mKeySearch=key;
        this.pageCurent=page;
    }
    @Override
    protected void onPreExecute() {
    }
    @Override
    protected ArrayList<Post> doInBackground(String... params) {
        ArrayList<Post> recentPosts = null;
        // Encode the whole search key so it cannot alter the query string
        mKeySearch = Uri.encode(mKeySearch);
        
        // With that key, page size 10 and page 1, the URL becomes
        // "...streamapi/?json=get_search_results&search=red%20shoes&count=10&page=1".
        String url = String.format(WORDPRESS_SEARCH_URL_TEMP,
        		"http://www.shop-portal.example/streamapi",mKeySearch,AppConstants.WORDPRESS_MAX_RESULT_QUERY,pageCurent);
        
        Log.i(TAG,url);
       
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(new HttpGet(url));
            StatusLine statusLine = response.getStatusLine();
            if(statusLine.getStatusCode() == HttpStatus.SC_OK){
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                String responseString = out.toString();

                JSONObject jObject = JsonUtil.parseJson(responseString);
                pageTotal =  jObject.getInt("pages");                
                JSONArray items = jObject.getJSONArray("posts");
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
        }
        return recentPosts;
    }
    
    @Override
    protected void onPostExecute(ArrayList<Post> result) {
        // Only pages after the first append; page 1 or below replaces the shown results.
        // pageCurent is unboxed in the comparison below, so it must be non-null.
        boolean isAppend = false;
        if (pageCurent>1)
            isAppend = true;
        
            ((ActProductSearchLocal) mResponceActivity).fillPost(result, pageTotal,isAppend);
    }

}
