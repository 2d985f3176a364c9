/*
 * Signs a parent in and prepares local data before opening Home. LoginListner checks the two
 * fields and the network, then runs CheckLogin, which posts the credentials and, on status 1,
 * writes the returned student and school fields to the shared preferences file. openDashboard then
 * either loads cached images from DatabaseHandler and opens Home, or, when the image table is
 * empty, chains getImages and then getPosts. Those two tasks read the school and student ids just
 * saved, so the preferences must be committed before they run. getPosts opens Home whatever its
 * result.
 */
package com.tortador.papps;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortador.Databaseclass.DatabaseHandler;
import com.tortador.Databaseclass.PostsHandler;
import com.tortador.papps.model.DBConnection;
import com.tortador.papps.model.Image;
import com.tortador.papps.model.Statics;
import com.tortador.papps.model.Student;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends ActionBarActivity {
	private EditText email;
	private EditText password;
	private Button login;
	private TextView forgotpass;
	private CheckBox showpass;
	private Student student;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		AdBuddiz.showAd(this);
		student = new Student();
		// Sets the pin held in Statics to 0 each time this screen is created.
		Statics.setMyPin(0);
		email = (EditText) findViewById(R.id.emailaddress);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
		showpass = (CheckBox) findViewById(R.id.checkBox1);
		forgotpass = (TextView) findViewById(R.id.forgotpasstxt);
		login.setOnClickListener(new LoginListner());
		forgotpass.setOnClickListener(new ForgotpassListner());
		// Keeps the soft keyboard hidden when the screen opens, even though the email field can
		// take focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		showpass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When checked, the input type is the password variation with no input class; when
				// unchecked, TYPE_CLASS_TEXT is combined with the password variation, which masks
				// the characters.
				if (isChecked) {
					password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});

	}

	/**
	 * Returns true only when an active network exists and reports itself both available and
	 * connected; each check calls getActiveNetworkInfo again.
	 */
	private boolean CheckNetwork() {
		ConnectivityManager CM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (CM.getActiveNetworkInfo() != null) {
			if (CM.getActiveNetworkInfo().isAvailable()) {
				if (CM.getActiveNetworkInfo().isConnected()) {
					return true;
				}
			}
		}
		return false;
	}

	private void openDashboard() {
		DatabaseHandler dh = new DatabaseHandler(Login.this);
		// A count of 0 sends the app through the download chain (getImages, then getPosts, then
		// Home); any stored image skips both downloads and opens Home at once.
		if (dh.getImagesCount() == 0) {
			if (CheckNetwork()) {
				new getImages().execute();
			} else {
				// With no network and no cached images, the user stays on this screen even though
				// the credentials are already saved in preferences.
				Toast.makeText(getApplicationContext(), "Check network Cnnection", Toast.LENGTH_LONG).show();
			}
		} else {
			Statics.setImages(dh.getAllImages());
			Intent in = new Intent(getApplicationContext(), Home.class);
			// CLEAR_TOP with NEW_TASK, together with finish(), keeps the login screen from
			// remaining below Home in the back stack.
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
			finish();
		}
		// The handler is closed on both paths; the download tasks open their own handlers.
		dh.close();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private class ForgotpassListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			FragmentManager fm = getSupportFragmentManager();
			ForgotPass dialogFragment = new ForgotPass();
			dialogFragment.show(fm, "fregment");

		}
	}

	private class LoginListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String emailaddress = email.getText().toString();
			String pass = password.getText().toString();
			// Only empty strings are rejected; a field holding just spaces passes and is sent to
			// the server.
			if (emailaddress.equals("") || pass.equals("")) {
				Toast.makeText(getApplicationContext(),
						Statics.getAllFieldsMessage(), Toast.LENGTH_SHORT)
						.show();
			} else if (CheckNetwork()) {
				// The argument order matters: CheckLogin reads params[0] as the email and
				// params[1] as the password.
				new CheckLogin().execute(emailaddress, pass);
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						Login.this);
				alertDialogBuilder.setMessage(Statics.getInternetErrormsg());
				alertDialogBuilder.setPositiveButton("OK", null);
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}

		}
	}

	private class CheckLogin extends AsyncTask<String, Integer, Boolean> {
		ProgressDialog pDialog;
		String message;

		@Override
		protected Boolean doInBackground(String... params) {

			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("email", params[0]));
			parameters.add(new BasicNameValuePair("password", params[1]));
			DBConnection db = new DBConnection();
			try {
				JSONObject inObj = db.makeHttpRequest("http://schoolapp.example/db/",
						"loginParent.php", "POST", parameters);
				// Any status other than 1 returns false, and onPostExecute shows the server's
				// message. A missing key throws JSONException, which the catch below turns into
				// the generic error message.
				int success = inObj.getInt("status");
				message = inObj.getString("message");
				if (success == 1) {
					String email = params[0];
					String password = params[1];
					String stdid = inObj.getString("stdid");
					String name = inObj.getString("name");
					String classes = inObj.getString("classes");
					String divs = inObj.getString("divs");
					String bdate = inObj.getString("bdate");
					String address = inObj.getString("address");
					String mobile = inObj.getString("mobile");
					String cast = inObj.getString("cast");
					String fname = inObj.getString("fname");
					String mname = inObj.getString("mname");
					String schid = inObj.getString("schid");
					String travel = inObj.getString("travel");
					String img = inObj.getString("img");
					String schmobile = inObj.getString("schmobile");
					String schname = inObj.getString("schname");
					String schloc = inObj.getString("schloc");

					// Every field is read before the editor is opened, so a reply missing any key
					// throws before anything is written to the preferences.
					SharedPreferences sp = getSharedPreferences(Statics.getSharedToken(), MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("email", email);
					ed.putString("password", password);
					ed.putString("id", stdid);
					ed.putString("schmobile", schmobile);
					ed.putString("schname", schname);
					ed.putString("schloc", schloc);
					ed.putString("name", name);
					ed.putString("classes", classes);
					ed.putString("div", divs);
					ed.putString("bdate", bdate);
					ed.putString("address", address);
					ed.putString("mobile", mobile);
					ed.putString("cast", cast);
					ed.putString("fname", fname);
					ed.putString("mname", mname);
					ed.putString("schid", schid);
					ed.putString("travel", travel);
					ed.putString("img", img);
					// commit() writes synchronously on this background thread, so the values are
					// stored before onPostExecute calls openDashboard and the chained tasks read
					// them.
					ed.commit();
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Replaces any message already read from the server with the generic error text.
				message = Statics.getErrorMessage();
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Login.this);
			// The dialog cannot be dismissed by the user while the request runs; onPostExecute
			// dismisses it.
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setMessage("Please wait while we verify your details...");
			pDialog.show();
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				openDashboard();
			} else {
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
			}
			// Dismissed after openDashboard, which may already have started Home and called
			// finish() on this activity.
			pDialog.dismiss();
		}
	}

	private class getImages extends AsyncTask<String, Void, Boolean> {
		ProgressDialog pDialog;
		String message;

		@Override
		protected Boolean doInBackground(String... params) {
			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			SharedPreferences sp = getSharedPreferences(Statics.getSharedToken(), MODE_PRIVATE);
			// The school id comes from preferences saved by CheckLogin; if it is absent, an empty
			// value is sent.
			parameters.add(new BasicNameValuePair("schid", sp.getString("schid", "")));
			DBConnection con = new DBConnection();
			try {
				JSONObject jObj = con.makeHttpRequest("http://schoolapp.example/db/",
						"getGaleryImages.php", "GET", parameters);
				// "data" is read before "success", so a reply without a data array throws and
				// reaches the catch even when success is not 1.
				JSONArray jarray = jObj.getJSONArray("data");
				int success = jObj.getInt("success");
				ArrayList<Image> images = new ArrayList<Image>();
				if (success == 1) {
					DatabaseHandler dh = new DatabaseHandler(Login.this);
					try {
						message = jObj.getString("message");
						// Each row goes into the database as soon as it is parsed. If a later
						// entry lacks a field, the rows already added stay stored, the list is not
						// published, and the finally still closes the handler.
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject jo = jarray.getJSONObject(i);
							Image im = new Image(jo.getString("i"),
									jo.getString("d"), jo.getString("t"));
							images.add(im);
							dh.addImage(jo.getString("i"), jo.getString("d"),
									jo.getString("t"));
						}
					} finally {
						dh.close();
					}
					// The list is handed to Statics only after every entry has been parsed and
					// stored.
					Statics.setImages(images);
					return true;
				} else {
					message = jObj.getString("message");
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = Statics.getErrorMessage() + e.getMessage();
				return false;
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Login.this);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setMessage("Please wait...");
			pDialog.show();
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Both branches start getPosts, so a failed image download still continues to the
			// posts fetch and then to Home.
			if (result) {
				new getPosts().execute();
			} else {

				new getPosts().execute();
			}
			pDialog.dismiss();
		}
	}

	private class getPosts extends AsyncTask<String, Void, Boolean> {
		ProgressDialog pDialog;
		String message;

		@Override
		protected Boolean doInBackground(String... params) {
			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			SharedPreferences sp = getSharedPreferences(Statics.getSharedToken(), MODE_PRIVATE);
			// The keys sc, st, c and d carry the school id, student id, class and division saved
			// at login.
			parameters.add(new BasicNameValuePair("sc", sp.getString("schid", "")));
			parameters.add(new BasicNameValuePair("st", sp.getString("id", "")));
			parameters.add(new BasicNameValuePair("c", sp.getString("classes", "")));
			parameters.add(new BasicNameValuePair("d", sp.getString("div", "")));
			Log.d("classes", sp.getString("classes", "") + "-" + sp.getString("div", ""));
			DBConnection con = new DBConnection();
			try {
				JSONObject jObj = con.makeHttpRequest(
						"http://schoolapp.example/db/", "getPosts.php", "GET", parameters);
				// As in getImages, a reply without "data" throws before success is checked.
				JSONArray jarray = jObj.getJSONArray("data");
				int success = jObj.getInt("success");
				if (success == 1) {
					PostsHandler dh = new PostsHandler(Login.this);
					try {
						message = jObj.getString("message");
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject jo = jarray.getJSONObject(i);
							dh.addPost(jo.getString("i"), jo.getString("d"),
									jo.getString("t"), jo.getString("n"),
									jo.getString("ty"), jo.getString("fo"));
						}
					} finally {
						dh.close();
					}
					return true;
				} else {
					message = jObj.getString("message");
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = Statics.getErrorMessage() + e.getMessage();
				return false;
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Login.this);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setMessage("Please wait...");
			pDialog.show();
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog is closed before Home starts. Both branches open Home, so a failed posts
			// fetch leaves Home showing whatever the local table holds.
			pDialog.dismiss();
			if (result) {
				Intent in = new Intent(getApplicationContext(), Home.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
				finish();
			} else {
				Intent in = new Intent(getApplicationContext(), Home.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
				finish();
			}
		}
	}
}
