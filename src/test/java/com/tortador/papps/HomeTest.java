/*
 * Robolectric tests of Home's side menu. Each test starts from stored sign-in preferences,
 * launches the app and follows the started activity to Home, then picks menu rows through
 * Phone.choose. Rows that open fragments are checked in the frame container, and the other rows by
 * the activity they start. Further tests cover the pane's title toggle, sign-out clearing the
 * stored login, and the call and map intents built from stored school values.
 */
package com.tortador.papps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.SlidingPaneLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Home's side menu, reached by starting the app with a stored login. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private SharedPreferences sp;
	private Home home;

	@Before
	public void signedIn() throws Exception {
		sp = School.signedIn();
		home = (Home) Phone.follow(Phone.launch());
	}

	private Activity choose(int row) throws Exception {
		return Phone.choose(home, row);
	}

	@Test
	public void everyRowOpensItsScreen() throws Exception {
		// The index is the menu row. Rows 0 and 9 give fragments, because Phone.choose returns
		// null for them, and rows 2 to 5 all open Content.
		Class<?>[] screens = { Dashboard.class, GalleryActivity.class, Content.class,
				Content.class, Content.class, Content.class, PhoneCall.class, Locationc.class,
				EditProfile.class, Changepassword.class };
		for (int row = 0; row < screens.length; row++) {
			Activity opened = choose(row);
			Object screen = opened != null ? opened
					: home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
			assertEquals("row " + row, screens[row], screen.getClass());
		}
	}

	/** Presses the home button and runs the frames of the pane's slide, as drawing would. */
	private void pressHome(SlidingPaneLayout pane) {
		home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// Sixty 16 ms frames advance the main looper by about a second, and computeScroll steps
		// the pane's slide animation on each frame, so the slide can settle before isOpen is
		// checked.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pane.computeScroll();
		}
	}

	@Test
	public void homeButtonOpensAndClosesThePane() {
		SlidingPaneLayout pane = (SlidingPaneLayout) home.findViewById(R.id.SlidingPanel);
		pressHome(pane);
		assertTrue(pane.isOpen());
		assertEquals("Menu", home.getSupportActionBar().getTitle());
		pressHome(pane);
		assertFalse(pane.isOpen());
		// the closed pane shows the title of the selected row
		assertEquals("Dashboard", home.getSupportActionBar().getTitle());
	}

	@Test
	public void signOutForgetsTheLoginAndOpensLogin() throws Exception {
		Activity login = choose(10);
		assertEquals(Login.class, login.getClass());
		// Sign-out must remove the keys rather than blank them, so contains is checked for each
		// key.
		assertFalse(sp.contains("email") || sp.contains("password") || sp.contains("id"));
	}

	@Test
	public void callSchoolDialsTheStoredNumber() throws Exception {
		Activity call = choose(6);
		call.findViewById(R.id.phonecall).performClick();
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// The number comes from the schmobile value that School.signedIn stores.
		assertEquals("tel:0209876543", dial.getDataString());
	}

	@Test
	public void locationAsksForTheStoredPlace() throws Exception {
		Activity location = choose(7);
		location.findViewById(R.id.getDirectionbtn).performClick();
		Intent map = shadowOf(location).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:0,0?q=Hill%20Road%209", map.getDataString());
	}
}
