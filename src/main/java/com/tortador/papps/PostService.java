/*
 * Fetches posts newer than the latest locally stored one, saves them through PostsHandler and
 * raises one notification that lists their types. It runs on the IntentService worker thread. It
 * reads the school, student, class and division keys from the shared preferences file named by
 * Statics.getSharedToken(). Any failure along the way is logged and drops the whole run without a
 * notification.
 */
package com.tortador.papps;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tortador.Databaseclass.PostsHandler;
import com.tortador.papps.model.DBConnection;
import com.tortador.papps.model.Statics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostService extends IntentService {	
	public PostService(){
		super("post Service");
	}

	/**
	 * Collects the distinct "ty" values from one response. It is emptied once the notification
	 * text has been built.
	 */
	Set<String> types = new HashSet<String>();
	@Override
	protected void onHandleIntent(Intent intent) {		

		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		SharedPreferences  sp=getSharedPreferences(Statics.getSharedToken(), MODE_PRIVATE);
		parameters.add(new BasicNameValuePair("sc", sp.getString("schid","")));
		parameters.add(new BasicNameValuePair("st", sp.getString("id", "")));
		parameters.add(new BasicNameValuePair("c", sp.getString("classes", "")));
		parameters.add(new BasicNameValuePair("d", sp.getString("div", "")));
		
		PostsHandler ph=new PostsHandler(getApplicationContext());
		// The newest stored post date is sent as "date", so each request is keyed to what is
		// already saved.
		String date=ph.maxDate();
		// Closed before the network call, so no database handle stays open during the request.
		ph.close();
		
		parameters.add(new BasicNameValuePair("date",date));

		Log.d("classes",sp.getString("classes", "")+"-"+sp.getString("div", ""));

		DBConnection db=new DBConnection();
		try {
			JSONObject jObj=db.makeHttpRequest("http://school-posts.example/tnpr/db/"
					,"getPosts.php", "GET", parameters);

			// "data" is read before "success" is checked, so a reply without "data" throws into
			// the catch whatever its success value.
			JSONArray jarray=jObj.getJSONArray("data");
			int success=jObj.getInt("success");
			if(success==1){
				PostsHandler dh=new PostsHandler(getApplicationContext());				
				// The finally block closes the write handler even when a row lacks a key and
				// getString throws mid-loop, leaving earlier rows saved.
				try{
					for(int i=0;i<jarray.length();i++){
						JSONObject jo=jarray.getJSONObject(i);
						types.add(jo.getString("ty"));					
						dh.addPost(jo.getString("i"), jo.getString("d"),jo.getString("t")
								,jo.getString("n") ,jo.getString("ty"), jo.getString("fo"));
					}
				}finally{
					dh.close();
				}
				// Joins the types, for example {"news","event"} becomes "news,event," and is
				// trimmed to "news,event"; with no rows it stays "" and a notification is still
				// posted.
				String notify="";
				if(types.size()>0){
					Iterator<String> iter=types.iterator();
					while(iter.hasNext()){
						notify+=iter.next()+",";
					}
					notify=notify.substring(0, notify.lastIndexOf(","));			
				}
				NotificationManager mManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent intent1 = new Intent(getApplicationContext(), Home.class);
				Notification notification = new Notification(R.drawable.ic_launcher, "Post From School!",System.currentTimeMillis());
				// SINGLE_TOP with CLEAR_TOP reuses an existing Home instead of stacking a new one.
				intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(),0,  intent1,PendingIntent.FLAG_UPDATE_CURRENT);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.setLatestEventInfo(getApplicationContext(), "My School","You Have an Post For "+notify, pendingNotificationIntent);
				types.clear();
				// Id 0 means each new notification replaces the previous one.
				mManager.notify(0, notification);
			}

		} catch (Exception e) {		
			// Network, JSON and database errors all end here.
			e.printStackTrace();
		}
	}
}
