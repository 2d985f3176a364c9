/*
 * Launch screen that routes to Login or Home from stored credentials and connectivity. When
 * credentials exist and a network is up, it starts a background post fetch and opens Home at once
 * without waiting. The fetch mirrors PostService: it sends the newest stored date, saves returned
 * rows, gathers their types in the static set and notifies on the main thread. Finishing the
 * splash after either route keeps it off the back stack.
 */
package com.tortador.papps;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.tortador.Databaseclass.DatabaseHandler;
import com.tortador.Databaseclass.PostsHandler;
import com.tortador.papps.model.DBConnection;
import com.tortador.papps.model.Statics;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends ActionBarActivity {

	private SharedPreferences sp;
	/**
	 * Static, so it outlives any one Splash. doInBackground fills it off the main thread and
	 * onPostExecute reads and clears it on the main thread.
	 */
	public static HashSet<String> types=new HashSet<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);	
	
		// The publisher key is set before ads are cached.
		AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
		AdBuddiz.cacheAds(this);
		

		sp=getSharedPreferences(Statics.getSharedToken(), MODE_PRIVATE);
		// Each launch resets the pin to 0.
		Statics.setMyPin(0);
		// Only the presence of both keys is checked, not their values.
		if(sp.contains("email") && sp.contains("password")) {
			if(CheckNetwork()){
				new getPosts().execute();
				// The task keeps running after finish() and later uses Splash.this as its Context
				// for the notification.
				openDashboard();
			}
			else{
				// Saved credentials without a network still lead to Login.
				openWelcomeScreen();
			}
			
		} else {
			openWelcomeScreen();
		}
	}

	
		private void openWelcomeScreen() {
			Intent in = new Intent(getApplicationContext(), Login.class);
			// CLEAR_TOP with NEW_TASK plus finish() means Back does not return to the splash.
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
			finish();
		}

		private void openDashboard() {
			DatabaseHandler dh = new DatabaseHandler(this);
			// Home reads the image list from Statics, so it is loaded from the database before
			// Home starts.
			Statics.setImages(dh.getAllImages());
			Intent in = new Intent(getApplicationContext(), Home.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
			finish();
		}

		
		private class  getPosts extends AsyncTask<String, Void, Boolean>{
		
			
			/**
			 * Holds the server's "message" or, after an exception, the generic error text followed
			 * by the exception message.
			 */
			String message;
			ProgressDialog pDialog;
		

			
			@Override
			protected Boolean doInBackground(String... params) {				

				ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
				SharedPreferences  sp=getSharedPreferences(Statics.getSharedToken(), MODE_PRIVATE);
				parameters.add(new BasicNameValuePair("sc", sp.getString("schid","")));
				parameters.add(new BasicNameValuePair("st", sp.getString("id", "")));
				parameters.add(new BasicNameValuePair("c", sp.getString("classes", "")));
				parameters.add(new BasicNameValuePair("d", sp.getString("div", "")));
				
				PostsHandler ph=new PostsHandler(Splash.this);
				String date=ph.maxDate();
				ph.close();
				
				parameters.add(new BasicNameValuePair("date",date));

				Log.d("classes",sp.getString("classes", "")+"-"+sp.getString("div", ""));

				DBConnection db=new DBConnection();
				try {
					JSONObject jObj=db.makeHttpRequest("http://school-posts.example/tnpr/db/"
							,"getPosts.php", "GET", parameters);

					JSONArray jarray=jObj.getJSONArray("data");
					int success=jObj.getInt("success");
					if(success==1){
						PostsHandler dh=new PostsHandler(Splash.this);
						try{
							// "message" is read before the loop, so a reply without it stores no
							// rows and returns false.
							message=jObj.getString("message");
							for(int i=0;i<jarray.length();i++){
								JSONObject jo=jarray.getJSONObject(i);
								types.add(jo.getString("ty"));
								dh.addPost(jo.getString("i"), jo.getString("d"),jo.getString("t")
										,jo.getString("n") ,jo.getString("ty"), jo.getString("fo"));
							}
						}finally{
							dh.close();
						}
						return true;

					}
					else{
						message=jObj.getString("message");							
					}
				} catch (Exception e) {	
					e.printStackTrace();
					message=Statics.getErrorMessage()+e.getMessage();

				}
				return false;
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// On false nothing is shown and the types set is left as it is.
				if(result){
				
					// Same join as in PostService: {"a","b"} gives "a,b".
					String notify="";
					if(types.size()>0){
						Iterator<String> iter=types.iterator();
						while(iter.hasNext()){
							notify+=iter.next()+",";
						}
						notify=notify.substring(0, notify.lastIndexOf(","));			
					}
					
					NotificationManager mManager = (NotificationManager) Splash.this.getSystemService(Context.NOTIFICATION_SERVICE);
					Intent intent1 = new Intent(Splash.this, Home.class);
					Notification notification = new Notification(R.drawable.ic_launcher, "Post From School!",System.currentTimeMillis());
					intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PendingIntent pendingNotificationIntent = PendingIntent.getActivity(Splash.this,0,  intent1,PendingIntent.FLAG_UPDATE_CURRENT);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.setLatestEventInfo(Splash.this, "My  School","You Have an Post For"+notify, pendingNotificationIntent);
					types.clear();
					// Uses the same id 0 as PostService, so a notification from either replaces
					// the other.
					mManager.notify(0, notification);

					

				}
			}
	    }
		
		private boolean CheckNetwork() {
			ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			// Requires an active network that is both available and connected. A null active
			// network returns false before the other calls.
			if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
				return true;
			} else {
				return false;
			}
		}
}
