/*
 * Robolectric tests of the Login screen against the server that the School rule starts, launched
 * without a stored sign-in, so the launcher leads to Login. signIn fills both fields, clicks the
 * button and idles the main looper, so the server's reply is handled before anything is asserted.
 * The tests check the stored profile, the caches, the toasts and the forgot-password dialog.
 */
package com.tortador.papps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;

import com.tortador.Databaseclass.DatabaseHandler;
import com.tortador.Databaseclass.PostsHandler;
import com.tortador.papps.model.Statics;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing in and the forgotten password, against the school server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The rule starts the server before each test and removes its data afterwards; JUnit requires
	 * the field to be public.
	 */
	@Rule
	public School school = new School();
	private Login login;

	@Before
	public void start() throws Exception {
		login = (Login) Phone.follow(Phone.launch());
	}

	private void signIn(String email, String password) {
		((EditText) login.findViewById(R.id.emailaddress)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		// School runs background work at once but delivers its results only on the next idle, so
		// this settle handles the reply.
		Phone.settle();
	}

	@Test
	public void signInStoresTheProfileCachesAndOpensHome() throws Exception {
		signIn("anna@example.org", "secret");
		// the password goes in the request's body, not in its address
		assertEquals("POST http://schoolapp.example/db/loginParent.php", school.server.requests.get(0));
		SharedPreferences sp = login.getSharedPreferences(Statics.getSharedToken(), Context.MODE_PRIVATE);
		assertEquals("7", sp.getString("id", ""));
		assertEquals("B", sp.getString("div", ""));
		assertEquals("Hill Road 9", sp.getString("schloc", ""));
		// Two gallery rows belong to school 1 and one belongs to school 2, so a count of two shows
		// that only the user's school was cached.
		assertEquals(2, new DatabaseHandler(login).getImagesCount());
		// the whole school's and class 5 B's posts, not another class's or school's
		assertEquals(3, new PostsHandler(login).getPostsCount());
		assertEquals(Home.class, Phone.follow(login).getClass());
	}

	@Test
	public void galleryShowsTheSchoolsImagesAfterSigningIn() throws Exception {
		// the second time the images are already cached, and the app's memory is new
		for (int time = 0; time < 2; time++) {
			Statics.getImages().clear();
			signIn("anna@example.org", "secret");
			Home home = (Home) Phone.follow(login);
			GridView grid = (GridView) Phone.choose(home, 1).findViewById(R.id.gallery_grid);
			assertEquals(2, grid.getAdapter().getCount());
			// Row 10 signs out and returns Login, which the next pass signs in on again.
			login = (Login) Phone.choose(home, 10);
		}
	}

	@Test
	public void signInRefusesEmptyFieldsAndAWrongPassword() {
		signIn("anna@example.org", "");
		assertEquals("All fields are mandatory", ShadowToast.getTextOfLatestToast());
		signIn("anna@example.org", "wrong");
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		// Neither refusal may start another activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordChecksTheAddressThenAsksTheServer() {
		login.findViewById(R.id.forgotpasstxt).performClick();
		Phone.settle();
		// Login adds the dialog under this tag.
		Fragment dialog = login.getSupportFragmentManager().findFragmentByTag("fregment");
		EditText email = (EditText) dialog.getView().findViewById(R.id.emailtxt);
		email.setText("anna at example");
		dialog.getView().findViewById(R.id.submitbtn).performClick();
		Phone.settle();
		assertEquals("Enter valid email id", ShadowToast.getTextOfLatestToast());
		email.setText("nobody@example.org");
		dialog.getView().findViewById(R.id.submitbtn).performClick();
		Phone.settle();
		assertEquals("No account for this email", ShadowToast.getTextOfLatestToast());
		// An unknown address keeps the dialog open for another try. A known address dismisses it,
		// which the tag lookup returning null confirms.
		assertTrue(dialog.isAdded());
		email.setText("anna@example.org");
		dialog.getView().findViewById(R.id.submitbtn).performClick();
		Phone.settle();
		assertEquals("Your password was sent to anna@example.org", ShadowToast.getTextOfLatestToast());
		assertNull(login.getSupportFragmentManager().findFragmentByTag("fregment"));
	}
}
