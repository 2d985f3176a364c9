package com.tortador.papps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/**
 * The start: the school server stand-in on the data in stubs/data, then the launcher intent, as a
 * phone opens the app. Prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void newUserReachesLogin() throws Exception {
		SchoolServer school = new SchoolServer(Integer.getInteger("http.proxyPort"),
				new File(System.getProperty("school.data")));
		try {
			Activity splash = Phone.launch();
			assertTrue(splash instanceof Splash);
			Activity screen = Phone.follow(splash);
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			System.out.println("Title: " + screen.getTitle());
			System.out.println("Texts: " + Phone.texts(screen.getWindow().getDecorView()));
			assertEquals(Login.class, screen.getClass());
		} finally {
			school.stop();
		}
	}
}
