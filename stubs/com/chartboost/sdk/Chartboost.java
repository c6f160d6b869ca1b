// Stand-in for the Chartboost SDK class com.chartboost.sdk.Chartboost (old instance API and
// newer static lifecycle API). With no network no interstitial ever loads.
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {

	private static Chartboost sharedChartboost;

	private ChartboostDelegate delegate;

	private Chartboost() {
	}

	public static synchronized Chartboost sharedChartboost() {
		if (sharedChartboost == null)
			sharedChartboost = new Chartboost();
		return sharedChartboost;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate chartBoostDelegate) {
		delegate = chartBoostDelegate;
	}

	public void startSession() {
	}

	/**
	 * Failure is reported at once on every call, while the real SDK tries to cache an ad.
	 */
	public void cacheInterstitial() {
		if (delegate != null)
			delegate.didFailToLoadInterstitial("interstitial");
	}

	public void showInterstitial() {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}
}
