/*
 * Lets a signed-in user change their password from a fragment form. On submit, the click handler
 * checks that all three fields are filled, that a network is connected, that the typed current
 * password equals the one cached in shared preferences, and that the new and confirm entries
 * match. Only then does it start the Changepass task with the new password. The task posts the
 * email, the cached password and the new password to the patient API's changepasswords endpoint
 * and reads status and message from the response's data object. On success it writes the new
 * password back into the same preferences and clears the form.
 */
package com.tortador.papps;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tortador.papps.model.DBConnection;
import com.tortador.papps.model.Statics;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Changepassword extends Fragment {

	private EditText currentpass, newpass, confrmpass;
	private Button submitbtn;
	private SharedPreferences sp;
	/**
	 * Cached login values read once in onCreateView and shared with the task; currentpass1 is also
	 * updated after a successful change, so a second change in the same session is checked against
	 * the new password.
	 */
	String email, currentpass1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_changepassword,
				container, false);

		currentpass = (EditText) rootView.findViewById(R.id.passedt);
		newpass = (EditText) rootView.findViewById(R.id.newpassedt);
		confrmpass = (EditText) rootView.findViewById(R.id.confrmpassedt);
		submitbtn = (Button) rootView.findViewById(R.id.submitbtn1);

		// The same preferences object is reused by the task's onPostExecute to store the new
		// password.
		sp = getActivity().getSharedPreferences(Statics.getSharedToken(),
				Context.MODE_PRIVATE);
		email = sp.getString("email", "");
		currentpass1 = sp.getString("password", "");

		getActivity().setTitle("Change Password");

		submitbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String passwd = currentpass.getText().toString();
				String confrmpass1 = confrmpass.getText().toString();
				String newpasswd = newpass.getText().toString();
				// The empty-field check comes first, so an empty form shows the all-fields message
				// even when offline.
				if (!(passwd.equals("")) && !(confrmpass1.equals(""))
						&& !(newpasswd.equals(""))) {
					if (CheckNetwork()) {
						// The current password is compared only against the cached copy, with no
						// server round trip.
						if (!(passwd.equals(currentpass1))) {
							Toast.makeText(getActivity(),
									"CurrentPasswrd not matched", Toast.LENGTH_LONG).show();
						} else {
							if (!(newpasswd.equals(confrmpass1)))
								Toast.makeText(getActivity(),
										"Passwrd not matched", Toast.LENGTH_LONG).show();
							else
								new Changepass().execute(newpasswd);
						}
					} else {
						openAlertDialog(Statics.getInternetErrormsg());
					}
				} else {
					Toast.makeText(getActivity(), Statics.getAllFieldsMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return rootView;
	}

	public void openAlertDialog(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton("OK", null);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * True only when an active network exists and reports both available and connected; a null
	 * result short-circuits before the other two calls.
	 */
	private boolean CheckNetwork() {
		ConnectivityManager con_manager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return con_manager.getActiveNetworkInfo() != null
				&& con_manager.getActiveNetworkInfo().isAvailable()
				&& con_manager.getActiveNetworkInfo().isConnected();
	}

	private class Changepass extends AsyncTask<String, Void, Boolean> {
		String message;
		ProgressDialog pDialog;

		@Override
		protected Boolean doInBackground(String... params) {
			ArrayList<NameValuePair> httpparams = new ArrayList<NameValuePair>();
			httpparams.add(new BasicNameValuePair("email", email));
			httpparams.add(new BasicNameValuePair("cpassword", currentpass1));
			httpparams.add(new BasicNameValuePair("npassword", params[0]));
			DBConnection dbcon = new DBConnection();
			try {
				// Any failure here, including a missing data, status or message key, ends in the
				// catch below, which shows the generic error text plus the exception message.
				JSONObject jObj = dbcon.makeHttpRequest(Statics.getPatientAPI(),
						"changepasswords", "POST", httpparams).getJSONObject(
						"data");
				int status = jObj.getInt("status");
				// Status 1 means success and any other value is a failure; in both cases the
				// server's message is shown.
				if (status == 1) {
					message = jObj.getString("message");
					return true;
				} else {
					message = jObj.getString("message");
					return false;
				}
			} catch (Exception e) {
				message = Statics.getErrorMessage() + e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The dialog cannot be cancelled, so the form stays blocked until onPostExecute
			// dismisses it.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setMessage("Please wait...");
			pDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
						.show();
				// The new password is re-read from the field when the task completes and cached,
				// so the next current-password check uses it.
				currentpass1 = newpass.getText().toString();
				sp.edit().putString("password", currentpass1).commit();
				currentpass.setText("");
				newpass.setText("");
				confrmpass.setText("");
			} else {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
						.show();
			}
			// Dismissed on both outcomes, after the toast is queued.
			pDialog.dismiss();
		}

	}

}
