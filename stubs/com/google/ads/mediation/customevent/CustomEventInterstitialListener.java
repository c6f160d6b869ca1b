// Stand-in for the legacy AdMob SDK interface
// com.google.ads.mediation.customevent.CustomEventInterstitialListener.
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener {

	void onFailedToReceiveAd();

	void onReceivedAd();
}
