/*
 * Loads the most recent posts in the background and hands them to MainActivity. doInBackground
 * builds the request URL, runs an HTTP GET, and turns each entry of the JSON "posts" array into a
 * Post. onPostExecute then calls defineAndFillData on the UI thread. A non-200 status, a missing
 * "posts" key or any exception leaves the result null, and a null result is only logged and never
 * reaches the activity.
 */
package com.elnenia.wordpress;

import android.os.AsyncTask;
import android.util.Log;

import com.elnenia.MainActivity;
import com.elnenia.cmn.Post;
import com.elnenia.settings.AppConstants;
import com.elnenia.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class FetchFeatedPostAsync 
extends AsyncTask<Void, Void, ArrayList<Post>>
{	
	
	public static final String TAG = FetchFeatedPostAsync.class.getName();
	public static final String URL_REQUEST_FEATURED_POST = "%s/get_recent_posts/?&count=%d";
	public MainActivity mResponeActivity;
	public FetchFeatedPostAsync(MainActivity act){
		this.mResponeActivity=act;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected ArrayList<Post> doInBackground(Void... params) {
		// The count fills %d, so the constant must be an integer type. This format runs outside
		// the try, so a mismatch would not be caught. With a count of 5, the URL ends in
		// "/streamapi/get_recent_posts/?&count=5".
		String url = String.format(URL_REQUEST_FEATURED_POST, "http://www.shop-portal.example/streamapi",AppConstants.MAX_QUERY_FEATURED_POSTS);
		Log.i(TAG, url);
		ArrayList<Post> listPost = null;
		try {
			
			HttpClient httpclient = new DefaultHttpClient();							
			HttpResponse response = httpclient.execute(new HttpGet(url));
			StatusLine statusLine = response.getStatusLine();
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();
				String responseString = out.toString();
				Log.i(TAG, responseString);
			    JSONObject jsonObject = JsonUtil.parseJson(responseString);			    
				// Without a "posts" key the list stays null rather than empty, so onPostExecute
				// skips the activity.
				if(jsonObject.has("posts")){
					Log.i(TAG, "contain post");
					listPost = new ArrayList<Post>();
					JSONArray jArray = jsonObject.getJSONArray("posts");
					for(int i=0;i<jArray.length();i++){
						Log.i(TAG, "add  post");
						JSONObject postJson = jArray.getJSONObject(i);
						Post post = new Post(postJson);
						listPost.add(post);
					}
				}								
			}									   
		} catch (Exception e) {e.printStackTrace();Log.e(TAG, String.valueOf(e));}
		return listPost;
	}
	@Override
	protected void onPostExecute(ArrayList<Post> result) {		
		super.onPostExecute(result);
		if(result==null){Log.e(TAG, "null roi");}else{
			Log.e(TAG, "size result"+ result.size());
			mResponeActivity.defineAndFillData(result, false);
		}				
	}

	

}
