/*
 * Robolectric tests of the Content pages, profile editing and the password change, reached from
 * Home's menu. Each test starts signed in, with the School rule's server running. The signIn
 * helper posts through DBConnection the same form Login sends and reads one field of the answer,
 * so the tests check what the server now holds and not only what the phone stored.
 */
package com.tortador.papps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tortador.papps.model.DBConnection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The school's pages, the profile and the password, against the school server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@Rule
	public School school = new School();
	private SharedPreferences sp;

	@Before
	public void start() throws Exception {
		sp = School.signedIn();
	}

	private Home home() throws Exception {
		return (Home) Phone.follow(Phone.launch());
	}

	/** What the school server answers to a sign-in, asked the way Login asks. */
	private static String signIn(String password, String field) throws Exception {
		// Only the email and password are sent, and the requested field of the reply is returned
		// as a string; JSONObject.getString throws if that field is absent.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", "anna@example.org"));
		params.add(new BasicNameValuePair("password", password));
		return new DBConnection().makeHttpRequest("http://schoolapp.example/db/", "loginParent.php",
				"POST", params).getString(field);
	}

	private static void type(View screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	@Test
	public void schoolPagesLoadTheServersUrlOrSayWhyNot() throws Exception {
		Home home = home();
		String[] titles = { "Holiday List", "Events", "About School", "Philosophy" };
		// Only holiday and about have rows in pages.tsv for school 1, so the other two pages load
		// nothing and must show the network toast.
		String[] urls = { "http://hill.example/holiday.html", null, "http://hill.example/about.html", null };
		for (int page = 0; page < 4; page++) {
			ShadowToast.reset();
			// Menu rows 2 to 5 open the four Content pages in the order of titles.
			Content content = (Content) Phone.choose(home, page + 2);
			Phone.settle();
			assertEquals(titles[page], content.getSupportActionBar().getTitle());
			WebView web = (WebView) content.findViewById(R.id.contentWebView);
			assertEquals(urls[page], shadowOf(web).getLastLoadedUrl());
			assertEquals(urls[page] == null ? "Check Network Connection" : null,
					ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void editProfileSavesOnTheServerAndThePhone() throws Exception {
		Activity profile = Phone.choose(home(), 8);
		assertEquals("Anna", ((TextView) profile.findViewById(R.id.name_value)).getText().toString());
		profile.findViewById(R.id.dates).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 2 is March and the field shows 05-03-2014.
		picker.updateDate(2014, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.settle();
		assertEquals("05-03-2014", ((TextView) profile.findViewById(R.id.date_value)).getText());
		type(profile.getWindow().getDecorView(), R.id.name_value, "Anna Maria");
		profile.findViewById(R.id.savebtn).performClick();
		Phone.settle();
		assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());
		assertEquals("Anna Maria", sp.getString("name", ""));
		assertEquals("05-03-2014", sp.getString("bdate", ""));
		// Reading the values back through a fresh sign-in shows that the server stored the new
		// name and birth date.
		assertEquals("Anna Maria", signIn("secret", "name"));
		assertEquals("05-03-2014", signIn("secret", "bdate"));
	}

	@Test
	public void refusedProfileKeepsTheStoredOne() throws Exception {
		// Id 99 is absent from students.tsv, so the server refuses the update and the stored name
		// must stay unchanged.
		sp.edit().putString("id", "99").commit();
		Activity profile = Phone.choose(home(), 8);
		type(profile.getWindow().getDecorView(), R.id.name_value, "Someone");
		profile.findViewById(R.id.savebtn).performClick();
		Phone.settle();
		assertEquals("No such student", ShadowToast.getTextOfLatestToast());
		assertEquals("Anna", sp.getString("name", ""));
	}

	@Test
	public void changePasswordChecksTheFormThenChangesItOnTheServer() throws Exception {
		Home home = home();
		Phone.choose(home, 9);
		Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		View form = fragment.getView();
		// Each row holds the current, new and confirmation passwords, answered by the toast at the
		// same index: an empty field, a wrong current password, a mismatched pair, then two valid
		// changes, the second starting from the first one's result.
		String[][] tries = { { "secret", "", "new1" }, { "wrong", "new1", "new1" },
				{ "secret", "new1", "new2" }, { "secret", "new1", "new1" }, { "new1", "new2", "new2" } };
		String[] answers = { "All fields are mandatory", "CurrentPasswrd not matched",
				"Passwrd not matched", "Password changed", "Password changed" };
		for (int i = 0; i < tries.length; i++) {
			type(form, R.id.passedt, tries[i][0]);
			type(form, R.id.newpassedt, tries[i][1]);
			type(form, R.id.confrmpassedt, tries[i][2]);
			form.findViewById(R.id.submitbtn1).performClick();
			Phone.settle();
			assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
		}
		// A successful change empties the form. Status 1 for the newest password and 0 for the
		// original show that both changes reached the server.
		assertEquals("", ((EditText) form.findViewById(R.id.passedt)).getText().toString());
		assertEquals("1", signIn("new2", "status"));
		assertEquals("0", signIn("secret", "status"));
	}
}
