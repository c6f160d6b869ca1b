// Stand-in for the MoPub SDK class com.mopub.mobileads.MoPubInterstitial.
// With no network no ad ever loads.
package com.mopub.mobileads;

import android.app.Activity;

/**
 * Unlike MoPub, load fails at once with NO_AD and show does nothing.
 */
public class MoPubInterstitial {

	public interface InterstitialAdListener {

		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private InterstitialAdListener listener;

	public MoPubInterstitial(Activity activity, String adUnitId) {
	}

	public void setInterstitialAdListener(InterstitialAdListener adListener) {
		listener = adListener;
	}

	public void load() {
		if (listener != null)
			listener.onInterstitialFailed(this, MoPubErrorCode.NO_AD);
	}

	public void show() {
	}
}
