/*
 * Shows a dialog that asks for an email address, checks it against a local pattern and, if it
 * matches, asks the server to start a password reset. The ForgotPassword task sends the address to
 * the patient API's "forgotpassword" endpoint and reads a nested data object for its status and
 * message. The message is toasted whatever the outcome, and the dialog closes only when the status
 * is 1.
 */
package com.tortador.papps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tortador.papps.model.DBConnection;
import com.tortador.papps.model.Statics;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgotPass extends DialogFragment
{
	private SharedPreferences sp;
	private Button submit;
	private EditText emailid;
	public final Pattern EMAIL_ADDRESS_Pattern = Pattern.compile("[a-zA-Z0-9+._%-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}"
            + "(\\.[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fview = inflater.inflate(R.layout.activity_forgot_pass, container);
		getDialog().setTitle("Forgot Password");
		sp = this.getActivity().getSharedPreferences(
				Statics.getSharedToken(), Context.MODE_PRIVATE);
		submit = (Button) fview.findViewById(R.id.submitbtn);
		emailid = (EditText) fview.findViewById(R.id.emailtxt);
		submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Validation runs before any request, so an address that does not match never
				// reaches the server.
				if(!checkemail(emailid.getText().toString()))
				{
					Toast.makeText(getActivity(), "Enter valid email id",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					new ForgotPassword().execute(emailid.getText().toString());
				}
			}
		});
		return fview;
	}

	private class ForgotPassword extends AsyncTask<String, Void, Boolean>
	{

		ProgressDialog pDialog;
		String message;

		@Override
		protected Boolean doInBackground(String... params)
		{
			boolean flag = false;
			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("email", params[0]));
			DBConnection db = new DBConnection();
			try
			{
				JSONObject inObj = db.makeHttpRequest(Statics.getPatientAPI(),
						"forgotpassword", "GET", parameters);
				// Status and message sit inside the "data" object; if it or either key is missing,
				// the exception path reports a failure.
				JSONObject dataObj = inObj.getJSONObject("data");
				int success = dataObj.getInt("status");
				if (success == 1)
				{
					message = dataObj.getString("message");
					flag = true;
				}
				else
				{
					message = dataObj.getString("message");
					flag = false;
				}
			}
			catch (Exception e)
			{
				// Only the generic error text is shown here; the exception's own message is not
				// added.
				message = Statics.getErrorMessage();
				flag = false;
			}
			return flag;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setMessage("Please wait...");
			pDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			// The toast shows on both outcomes, but the dialog is dismissed only on success, so
			// after a failure the user can correct the address and submit again.
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			if (result)
			{
				dismiss();
			}
			pDialog.dismiss();
		}

	}

	 private boolean checkemail(String email) 
	 {
     // matches() must cover the whole string, so leading or trailing spaces make the address fail.
     return EMAIL_ADDRESS_Pattern.matcher(email).matches();

	 }
	 
	public interface ForgotPassListener
	{
		void onFinishEditDialog(String inputText);
	}
}
