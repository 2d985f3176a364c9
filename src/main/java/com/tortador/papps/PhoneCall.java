/*
 * Shows the school's contact details saved at login and places a phone call to the listed number.
 * onCreate fills the labels from shared preferences (name, location, mobile), adds fixed opening
 * times and a bundled picture, and wires the button to makeCall. makeCall reads the number back
 * from the contact label, not from preferences, so whatever that label shows is what gets dialled.
 */
package com.tortador.papps;

import Imageloader.ImageLoader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortador.papps.model.Statics;

public class PhoneCall extends ActionBarActivity {
	String email, password;
	private SharedPreferences sp;

	private Button call;
	private TextView schoolnametxt;
	private TextView headline;
	private TextView area;
	private TextView contactnum;
	private TextView opentime;
	private TextView closetime;
	private ImageView schoolpic;
	public ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clinic_call);
		sp = getSharedPreferences(Statics.getSharedToken(), MODE_PRIVATE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The stored credentials are loaded into fields when the screen is created.
		email = sp.getString("email", "");
		password = sp.getString("password", "");
		call = (Button) findViewById(R.id.phonecall);
		imageLoader = new ImageLoader(getApplicationContext());
		schoolnametxt = (TextView) findViewById(R.id.labname);
		headline = (TextView) findViewById(R.id.headlinetxt);
		area = (TextView) findViewById(R.id.areatxt);
		contactnum = (TextView) findViewById(R.id.contactnumtxt);
		opentime = (TextView) findViewById(R.id.opentime);
		closetime = (TextView) findViewById(R.id.closetime);
		schoolpic = (ImageView) findViewById(R.id.profilepic1);

		schoolnametxt.setText(sp.getString("schname", ""));
		area.setText(sp.getString("schloc", ""));
		contactnum.setText(sp.getString("schmobile", ""));
		// Opening and closing times are fixed strings, not values read from preferences.
		opentime.setText("6:00");
		closetime.setText("17:30");

		// The picture comes from a bundled drawable; the ImageLoader created above does not load
		// this view.
		schoolpic.setImageResource(R.drawable.school);

		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makeCall();
			}
		});
	}

	protected void makeCall() {

		Log.i("Make call", "");

		// ACTION_CALL places the call at once instead of opening the dialer, and the platform
		// requires the CALL_PHONE permission for it.
		Intent phoneIntent = new Intent(Intent.ACTION_CALL);

		// If "schmobile" was never saved, the label is empty and the URI is just "tel:".
		phoneIntent.setData(Uri.parse("tel:" + contactnum.getText().toString()));
		try {
			startActivity(phoneIntent);
		} catch (android.content.ActivityNotFoundException ex) {
			// This path runs only when no activity handles the call intent, and it shows a short
			// toast.
			Toast.makeText(PhoneCall.this,
					"Call faild, please try again later.", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.abc_slide_in_top,
				R.anim.abc_slide_out_bottom);
	}

}
