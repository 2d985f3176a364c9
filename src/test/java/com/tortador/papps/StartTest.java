package com.tortador.papps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher intent, as a phone opens the app. Prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void newUserReachesLogin() throws Exception {
		Activity splash = Phone.launch();
		assertTrue(splash instanceof Splash);
		Activity screen = Phone.follow(splash);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println("Title: " + screen.getTitle());
		System.out.println("Texts: " + Phone.texts(screen.getWindow().getDecorView()));
		assertEquals(Login.class, screen.getClass());
	}
}
