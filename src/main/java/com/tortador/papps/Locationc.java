/*
 * Shows the school location saved at login and, on a button press, hands it to a maps app as a geo
 * search query. onCreate reads the location once from the shared preferences file named by
 * Statics.getSharedToken() and gives that same string to the label and to the click listener, so
 * both match for the life of the screen. Leaving the screen plays slide animations chosen just
 * after the activity finishes.
 */
package com.tortador.papps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tortador.papps.model.Statics;

import java.util.Locale;

public class Locationc extends ActionBarActivity {
	SharedPreferences sp;
	private TextView address;
	private Button direction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationc);

		address = (TextView) findViewById(R.id.lablocation);
		direction = (Button) findViewById(R.id.getDirectionbtn);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		sp = getSharedPreferences(Statics.getSharedToken(), MODE_PRIVATE);
		// "schloc" is written by the login flow; when it is absent, the empty default leaves both
		// the label and the later map query empty.
		String loc = sp.getString("schloc", "");

		address.setText(loc);
		// The listener keeps its own copy of the string, so a later change to the preference only
		// reaches it when the activity is created again.
		direction.setOnClickListener(new GetDirectionsListner(loc));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.locationc, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button reuses the back path; the overridePendingTransition call after
			// finish() comes last, so its left/right slide replaces the top/bottom slide chosen
			// inside onBackPressed.
			onBackPressed();
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.abc_slide_in_top,
				R.anim.abc_slide_out_bottom);
	}

	private class GetDirectionsListner implements View.OnClickListener {
		String address;

		public GetDirectionsListner(String childText) {
			address = childText;
		}

		@Override
		public void onClick(View v) {
			// Uri.encode escapes spaces and commas, so "12 Main St, Town" becomes
			// q=12%20Main%20St%2C%20Town. The 0,0 coordinates leave the position to the query, and
			// Locale.ENGLISH keeps the formatting independent of the device language.
			String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s",
					Uri.encode(address));
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(uri));
			// The first attempt names the Maps activity directly; if that component is absent,
			// startActivity throws ActivityNotFoundException and the catch below retries with no
			// target class.
			intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			try {
				Locationc.this.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				// Google Maps missing: let any app handling geo URIs open it
				try {
					Intent unrestrictedIntent = new Intent(
							android.content.Intent.ACTION_VIEW, Uri.parse(uri));
					Locationc.this.startActivity(unrestrictedIntent);
				} catch (ActivityNotFoundException innerEx) {
					Toast.makeText(getApplicationContext(),
							"Please install a maps application",
							Toast.LENGTH_LONG).show();
				}
			}

		}
	}
}
