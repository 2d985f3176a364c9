package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

/**
 * Stand-in for the AdBuddiz ad SDK, which no registry serves: it keeps the calls the app makes
 * and shows no ad.
 */
public class AdBuddiz {

	public static void setPublisherKey(String key) {
	}

	public static void cacheAds(Activity activity) {
	}

	public static void showAd(Activity activity) {
	}
}
