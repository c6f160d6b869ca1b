// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.InterstitialAd
// (obfuscated member names). With no network no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void a(String adUnitId) {
	}

	public void a(AdListener adListener) {
		listener = adListener;
	}

	public void a(AdRequest adRequest) {
		if (listener != null)
			listener.onAdFailedToLoad(0);
	}

	public boolean a() {
		return false;
	}

	public void b() {
	}
}
