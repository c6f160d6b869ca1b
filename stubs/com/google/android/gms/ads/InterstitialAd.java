// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.InterstitialAd.
// With no network no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		// Failure is reported inside loadAd, while the real SDK calls back later.
		if (listener != null)
			listener.onAdFailedToLoad(0);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
