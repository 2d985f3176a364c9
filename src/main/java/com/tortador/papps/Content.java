/*
 * Shows a web page whose address is looked up from the server, chosen by the filename extra in the
 * launching intent. onCreate sets the action bar title for the five known keys, enables JavaScript
 * in the WebView and starts GetURLS with that key. The task sends the key as flag, together with
 * the stored schid, to getURL.php. On status 1 it saves the returned url in the URL field, which
 * onPostExecute then loads; otherwise a network toast appears.
 */
package com.tortador.papps;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.widget.Toast;

import com.tortador.papps.model.DBConnection;
import com.tortador.papps.model.Statics;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Content extends ActionBarActivity {

	private WebView contentWebView;
	private String filename = "", URL;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		filename = getIntent().getStringExtra("filename");
		contentWebView = (WebView) findViewById(R.id.contentWebView);
		contentWebView.getSettings().setJavaScriptEnabled(true);

		// Any other key leaves the title unchanged but still requests its URL.
		if (filename.equals("phy"))
			getSupportActionBar().setTitle("Philosophy");
		else if (filename.equals("news"))
			getSupportActionBar().setTitle("News");
		else if (filename.equals("event"))
			getSupportActionBar().setTitle("Events");
		else if (filename.equals("holiday"))
			getSupportActionBar().setTitle("Holiday List");
		else if (filename.equals("about"))
			getSupportActionBar().setTitle("About School");
		
		new GetURLS().execute(filename);

	}

	private class GetURLS extends AsyncTask<String, Integer, Boolean> {

		String message;
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Boolean doInBackground(String... params) {

			ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();
			// sp is assigned here on the background thread rather than in onCreate; an empty schid
			// is sent if none is stored.
			sp = getSharedPreferences(Statics.getSharedToken(), MODE_PRIVATE);
			httpParams.add(new BasicNameValuePair("flag", params[0]));
			httpParams.add(new BasicNameValuePair("schid",
					sp.getString("schid", "")));
							
			DBConnection dbcon = new DBConnection();
			try {
				JSONObject jObj = dbcon.makeHttpRequest("http://portal.example/db/",
						"getURL.php", "GET", httpParams);
				int status = jObj.getInt("status");
				// message is read before the status check, and a status other than 1 falls through
				// to the return false below.
				message = jObj.getString("message");
				if (status == 1) {
					URL = jObj.getString("url");
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = Statics.getErrorMessage();
				return false;
			}

			return false;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		
			if (result) {
				contentWebView.loadUrl(URL);
			} else {
				// The server message is not shown; both failure paths give this same toast.
				Toast.makeText(getApplicationContext(), "Check Network Connection",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays a slide transition when leaving the screen.
		overridePendingTransition(R.anim.abc_slide_in_top,
				R.anim.abc_slide_out_bottom);
	}

}
