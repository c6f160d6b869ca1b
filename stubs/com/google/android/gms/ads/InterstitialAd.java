// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.InterstitialAd
// (obfuscated member names). With no network no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	private static final int ERROR_CODE_NETWORK_ERROR = 2;

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	// setAdUnitId
	public void a(String adUnitId) {
	}

	// setAdListener
	public void a(AdListener adListener) {
		listener = adListener;
	}

	// loadAd
	public void a(AdRequest adRequest) {
		if (listener != null)
			listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
	}

	// isLoaded
	public boolean a() {
		return false;
	}

	// show
	public void b() {
	}
}
