/*
 * Lets the signed-in user view and edit their stored profile and send the changes to the server.
 * onCreate fills the form from the shared preferences file named by Statics and wires a birth-date
 * picker and a save button. Save checks connectivity and a non-empty name, then runs the
 * editProfile task. That task copies the form text into the activity's string fields, sends them
 * with the stored id and email as a GET request, and returns whether the reply reports success.
 * Only on success does onPostExecute write those same strings back to preferences, so the stored
 * profile changes only after the server accepts it.
 */
package com.tortador.papps;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortador.papps.model.DBConnection;
import com.tortador.papps.model.Statics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditProfile extends ActionBarActivity
{

	EditText name, classes, divs, mobile, address, cast, fname, mname, travel,blood;
	TextView displaydate;
	/**
	 * myCalendar holds the date chosen in the picker and starts at the current moment; mCal is the
	 * current moment moved back 100 years and serves only as the picker's lower bound.
	 */
	Calendar myCalendar,mCal;
	TextView date1;
	Button save;
	/**
	 * Working copies of the form values, shared by onCreate, the background task and
	 * onPostExecute; id and email come only from preferences and are sent back unchanged.
	 */
	String name1,classes1,divs1,displdate1,mobile1,address1,cast1,fname1,mname1,travel1,blood1,id,email;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		name = (EditText) findViewById(R.id.name_value);
		classes = (EditText) findViewById(R.id.classes_value);
		divs = (EditText) findViewById(R.id.divs_value);
		mobile = (EditText) findViewById(R.id.mobile_value);
		address = (EditText) findViewById(R.id.address_value);
		cast = (EditText) findViewById(R.id.cast_value);
		fname = (EditText) findViewById(R.id.fname_value);
		mname = (EditText) findViewById(R.id.mname_value);
		travel = (EditText) findViewById(R.id.travel_value);
		blood = (EditText) findViewById(R.id.blood_value);
		displaydate=(TextView) findViewById(R.id.date_value);
		date1 = (TextView) findViewById(R.id.dates);
		save=(Button) findViewById(R.id.savebtn);
		
	
		// These keys must match the ones written in onPostExecute; the division value is stored
		// under "div" although the request parameter is "divs".
		sp = getSharedPreferences(Statics.getSharedToken(), MODE_PRIVATE);
		
		name1=sp.getString("name", "");
		classes1=sp.getString("classes", "");
		divs1=sp.getString("div", "");
		displdate1=sp.getString("bdate", "");
		address1=sp.getString("address", "");
		mobile1=sp.getString("mobile", "");
		cast1=sp.getString("cast", "");
		fname1=sp.getString("fname", "");
		
		mname1=sp.getString("mname", "");
		travel1=sp.getString("travel", "");
		blood1=sp.getString("blood", "");
		id=sp.getString("id","");
		email=sp.getString("email","");
		
		name.setText(name1);
		classes.setText(classes1);
		divs.setText(divs1);
		displaydate.setText(displdate1);
		address.setText(address1);
		mobile.setText(mobile1);
		cast.setText(cast1);
		fname.setText(fname1);
		mname.setText(mname1);
		travel.setText(travel1);
		blood.setText(blood1);
		
		
		mCal = Calendar.getInstance();
		// Moving this copy back 100 years makes it the earliest date the picker accepts, so a
		// birth date can range from a century ago up to today.
		mCal.add(Calendar.YEAR, -100);
		// The stored birth date is only shown as text and is not parsed into this calendar, so the
		// picker opens on today until a date is chosen here.
		myCalendar = Calendar.getInstance();

		save.setOnClickListener(new savebtnListener());

		final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener()
		{

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				// monthOfYear is zero-based like Calendar.MONTH, so it is stored without
				// adjustment.
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateLabel();
			}

		};
		date1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				try
				{
					// The dialog opens on myCalendar's date, which is the last date picked on this
					// screen, or today.
					DatePickerDialog dp=new DatePickerDialog(EditProfile.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
							myCalendar.get(Calendar.DAY_OF_MONTH));
					DatePicker dp1=dp.getDatePicker();
					dp1.setMaxDate(System.currentTimeMillis());
					dp1.setMinDate(mCal.getTimeInMillis());
					dp.show();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Concatenating with an empty string logs "null" when the exception carries no
					// message, instead of passing null as the message.
					Log.e("Error",e.getMessage()+"");
				}
			}
		});

	}

	public void openAlertDialog(String msg)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this);

		// set dialog message
		alertDialogBuilder.setMessage(msg);
		// A null listener means OK only closes the dialog.
		alertDialogBuilder.setPositiveButton("OK", null);

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	private boolean CheckNetwork()
	{
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, so that check comes
		// first and short-circuits the calls that follow.
		return conMgr.getActiveNetworkInfo() != null && conMgr
				.getActiveNetworkInfo().isAvailable() && conMgr
				.getActiveNetworkInfo().isConnected();
	}

	private class savebtnListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (CheckNetwork())
			{
				// An empty name leaves the click with no request and no message shown.
				if (name.getText().toString().equals(""))
				{

				}
				else
				{
					new editProfile().execute();
				}
			}
			else
			{
				openAlertDialog(Statics.getInternetErrormsg());
			}
		}
	}

	private void updateLabel()
	{
		// Formats with a fixed US locale; a picked day 7 with monthOfYear 4 is shown as "07-05-"
		// followed by the four-digit year.
		String myFormat = "dd-MM-yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		displaydate.setText(sdf.format(myCalendar.getTime()));
	}

	private class editProfile extends AsyncTask<String, Void, Boolean>
	{

		ProgressDialog pDialog;
		String message;

		@Override
		protected Boolean doInBackground(String... arg0)
		{
			boolean flag = false;
			// Snapshot of the form text into the shared fields; onPostExecute saves exactly these
			// values if the server accepts them.
			name1 = name.getText().toString();
			classes1 = classes.getText().toString();
			divs1 = divs.getText().toString();
			mobile1 = mobile.getText().toString();
			address1 = address.getText().toString();
			cast1 = cast.getText().toString();
			fname1 = fname.getText().toString();
			mname1= mname.getText().toString();
			travel1 = travel.getText().toString();
			blood1 = blood.getText().toString();
			displdate1 = displaydate.getText().toString();
			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("name", name1));
			parameters.add(new BasicNameValuePair("classes", classes1));
			parameters.add(new BasicNameValuePair("divs", divs1));
			parameters.add(new BasicNameValuePair("mobile", mobile1));
			parameters.add(new BasicNameValuePair("address", address1));
			parameters.add(new BasicNameValuePair("cast", cast1));
			parameters.add(new BasicNameValuePair("fname", fname1));
			parameters.add(new BasicNameValuePair("mname", mname1));
			parameters.add(new BasicNameValuePair("travel", travel1));
			parameters.add(new BasicNameValuePair("blood", blood1));
			// The birth date sent is the label text: either the stored value or a dd-MM-yyyy
			// string from the picker.
			parameters.add(new BasicNameValuePair("bdate", displdate1));			
			parameters.add(new BasicNameValuePair("id", id));
			parameters.add(new BasicNameValuePair("email", email));
			DBConnection db = new DBConnection();
			
			try
			{
				JSONObject inObj = db.makeHttpRequest(Statics.getConnectionUrl(),"tnpr/db/editProfile.php","GET", parameters);
				// Only a success value of 1 counts as accepted; any other value returns false
				// along with the server's message.
				int success = inObj.getInt("success");
				if (success == 1)
				{
					message=inObj.getString("message");
					
					flag = true;
				}
				else
				{
					message=inObj.getString("message");
					flag = false;
				}
			}
			catch (Exception e)
			{
				// Network failures and missing JSON keys both land here, so the toast shows the
				// generic error text followed by the exception message.
				message=Statics.getErrorMessage()+e.getMessage();
				flag = false;
			}
			return flag;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(EditProfile.this);
			// The dialog cannot be dismissed by the user; it stays up until onPostExecute closes
			// it.
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setMessage("Please wait...");
			pDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			if (result)
			{
				 // Preferences are written only in this branch, so a rejected or failed update
				 // leaves the stored profile as it was.
				 SharedPreferences spp = getSharedPreferences(Statics.getSharedToken(), MODE_PRIVATE);
				 SharedPreferences.Editor ed=spp.edit();
				 ed.putString("name", name1);
				ed.putString("classes", classes1);
				ed.putString("div", divs1);
				ed.putString("mobile", mobile1);
				ed.putString("address", address1);
				ed.putString("cast", cast1);
				ed.putString("fname", fname1);
				ed.putString("bdate", displdate1);
				ed.putString("mname", mname1);
				ed.putString("travel", travel1);
				ed.putString("blood", blood1);
				
				// commit writes synchronously, so the new values are stored before the toast
				// appears.
				ed.commit();
				
				Toast.makeText(EditProfile.this,message, Toast.LENGTH_SHORT).show();				
			}
			else
			{
				Toast.makeText(EditProfile.this,message, Toast.LENGTH_SHORT).show();
			}
		// The progress dialog is closed after both outcomes.
		pDialog.dismiss();
		}

	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Set after super so the exit uses a top-to-bottom slide.
		overridePendingTransition(R.anim.abc_slide_in_top,R.anim.abc_slide_out_bottom);
	}

}
