// Stand-in for the legacy AdMob SDK class com.google.ads.InterstitialAd.
// With no network no ad ever loads.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {

	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/**
	 * Fails inside loadAd, before the real SDK's later callback would come.
	 */
	public void loadAd(AdRequest adRequest) {
		if (listener != null)
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_AD);
	}

	public void show() {
	}
}
