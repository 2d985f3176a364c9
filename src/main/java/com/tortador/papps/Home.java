/*
 * Main screen, holding a sliding side menu whose rows are built from the title, id and icon
 * resource arrays. Choosing a row calls displayView, which either swaps a fragment into the frame
 * container, starts another activity with a slide animation, or signs out. Sign-out removes the
 * session and profile keys from shared preferences and reopens Login as the only screen.
 * selectedPosition and the pane listener decide which title the action bar shows when the menu
 * closes.
 */
package com.tortador.papps;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortador.Adapters.sidemenuAdapter;
import com.tortador.papps.model.Statics;
import com.tortador.papps.model.sidemenu;

import java.util.ArrayList;
import java.util.List;

public class Home extends ActionBarActivity
{

	private List<sidemenu> list_menu;
	private ListView mMenuList;
	private sidemenuAdapter adapter;
	// nav drawer title
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;

	// slide menu items
	String[] menutitles, mid;

	TypedArray menuIcons;
	SharedPreferences sp;
	String id, passwrd;
	SharedPreferences sp2;
	SlidingPaneLayout mSlidingPanel;
	Fragment fragment;
	TextView TitleText;
	ImageView appImage;
	long currentweek;
	/**
	 * Stays 0 unless setSelectedPosition changes it, so by default closing the pane shows the
	 * first menu title.
	 */
	private int selectedPosition = 0;

	private String fileUri;
	private Menu menu;

	public void setSelectedPosition(int posi)
	{
		this.selectedPosition = posi;
	}

	SlidingPaneLayout.PanelSlideListener panelListener = new SlidingPaneLayout.PanelSlideListener()
	{

		@Override
		public void onPanelSlide(View panel, float slideOffset)
		{

		}

		@Override
		public void onPanelOpened(View panel)
		{
			getSupportActionBar().setTitle("Menu");
		}

		@Override
		public void onPanelClosed(View panel)
		{
			// For positions 3, 4 and 9 the title is left as it is when the pane closes; any other
			// position shows its menu title, e.g. 0 shows menutitles[0].
			if (selectedPosition != 9 && selectedPosition != 3 && selectedPosition != 4)
			{
				getSupportActionBar().setTitle(menutitles[selectedPosition]);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		list_menu = new ArrayList<sidemenu>();
		mTitle = mDrawerTitle = getTitle();
		menutitles = getResources().getStringArray(R.array.title);
		mid = getResources().getStringArray(R.array.ids);
		// This TypedArray must be recycled once the menu rows are built and not read afterwards.
		menuIcons = getResources().obtainTypedArray(R.array.icons);

		sp = getSharedPreferences(Statics.getSharedToken(), MODE_PRIVATE);
		id = sp.getString("id", "");
		passwrd = sp.getString("password", "");

		mSlidingPanel = (SlidingPaneLayout) findViewById(R.id.SlidingPanel);
		mMenuList = (ListView) findViewById(R.id.listView1);
		TitleText = (TextView) findViewById(android.R.id.title);
		mSlidingPanel.setPanelSlideListener(panelListener);
		mSlidingPanel.setParallaxDistance(200);

		for (int i = 0; i < menutitles.length; i++)
		{
			// The ids array must have at least as many entries as the titles, or mid[i] throws; a
			// missing icon yields a resource id of -1.
			sidemenu items = new sidemenu(menutitles[i],
					menuIcons.getResourceId(i, -1), mid[i]);
			list_menu.add(items);
		}
		menuIcons.recycle();

		adapter = new sidemenuAdapter(getApplicationContext(), list_menu);
		mMenuList.setAdapter(adapter);
		mMenuList
				.setOnItemClickListener(new SlideMenuClickListener());
		// Only on first creation; after recreation the fragment manager restores the shown
		// fragment, and calling displayView again would replace it.
		if (savedInstanceState == null)
		{
			// on first time display view for first nav item
			displayView(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// the home button toggles the sliding menu
		switch (item.getItemId())
		{
			case android.R.id.home:
			{

				// The action-bar home button toggles the pane and sets a matching title.
				if (mSlidingPanel.isOpen())
				{
					mSlidingPanel.closePane();
					getSupportActionBar().setTitle("Home");
				}
				else
				{
					mSlidingPanel.openPane();
					getSupportActionBar().setTitle("Menu");
				}

			}
				break;
		}
		// The home case also reaches the superclass call after the break.
		return super.onOptionsItemSelected(item);
	}

	private class SlideMenuClickListener implements
			ListView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// display view for selected nav drawer item
			displayView(position);
			// The pane is closed after the view is chosen, which fires onPanelClosed and updates
			// the title.
			mSlidingPanel.closePane();
		}
	}

	private void displayView(int position)
	{
		fragment = null;
		// Positions 0 and 9 show fragments, 1 to 8 start activities, 10 signs out, and any other
		// value leaves fragment null.
		switch (position)
		{
			case 0:
				fragment = new Dashboard();
				break;
             case 1:
	             Intent galleryIntent = new Intent(getApplicationContext(),
		            GalleryActivity.class);
	            startActivity(galleryIntent);
	            overridePendingTransition(R.anim.slide_in_right,
		           R.anim.slide_out_left);
	            break;

			case 2:
				Intent holidayIntent = new Intent(getApplicationContext(),
						Content.class);
				// The Content activity is the same for positions 2 to 5; only this "filename"
				// extra tells it which content to show.
				holidayIntent.putExtra("filename", "holiday");
				startActivity(holidayIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;

			case 3:
				Intent eventIntent = new Intent(getApplicationContext(),
						Content.class);
				eventIntent.putExtra("filename", "event");
				startActivity(eventIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;

			case 4:
				Intent aboutIntent = new Intent(getApplicationContext(),
						Content.class);
				aboutIntent.putExtra("filename", "about");
				startActivity(aboutIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;

			case 5:
				Intent philosophyIntent = new Intent(getApplicationContext(),
						Content.class);
				philosophyIntent.putExtra("filename", "phy");
				startActivity(philosophyIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;

			case 6:
				Intent phoneIntent = new Intent(getApplicationContext(),
						PhoneCall.class);
				startActivity(phoneIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;

			case 7:
				Intent locationIntent = new Intent(getApplicationContext(),
						Locationc.class);
				startActivity(locationIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;

			case 8:
				Intent profileIntent = new Intent(getApplicationContext(),
						EditProfile.class);
				startActivity(profileIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;

			case 9:
				fragment = new Changepassword();
				break;
			case 10:
				signout();
				break;
		}
		// fragment is cleared on each call, so positions that only start an activity leave the
		// shown fragment and its checked row as they are.
		if (fragment != null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();
			mMenuList.setItemChecked(position, true);
			mMenuList.setSelection(position);
		}
		else
		{
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	public void signout()
	{
		// Removes each session and profile key one by one, then commits synchronously before the
		// Login screen opens.
		SharedPreferences.Editor ed = sp.edit();
		ed.remove("email");
		ed.remove("password");
		ed.remove("id");
		ed.remove("name");
		ed.remove("classes");
		ed.remove("div");
		ed.remove("bdate");
		ed.remove("address");
		ed.remove("mobile");
		ed.remove("cast");
		ed.remove("fname");
		ed.remove("mname");
		ed.remove("schid");
		ed.remove("travel");
		ed.remove("img");
		ed.commit();
		openWelcomeScreen();
	}

	private void openWelcomeScreen()
	{
		Intent welcomeIntent = new Intent(getApplicationContext(), Login.class);
		// With these flags Login starts at the top of a task with the screens above it cleared,
		// and finish removes Home so Back cannot return to it.
		welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(welcomeIntent);
		finish();
	}

	public void openAlertDialog(String msg, String title)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set dialog message
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setPositiveButton("OK", null);

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
}
