/*
 * Shows interstitial ads from AdMob, with Chartboost and MoPub as fallbacks, at most once per
 * cooldown measured in minutes. infoAdMobMedInts must be called first: it builds the AdMob
 * interstitial and its request, starts a Chartboost session and caches an interstitial when the OS
 * version allows, creates the MoPub interstitial and reports an app open. requestAdMobMedInts then
 * loads from AdMob only on the first call or once the cooldown has passed. A received AdMob ad is
 * shown at once; a failed one falls to Chartboost on compatible versions, else to MoPub, which
 * shows itself when loaded. Both show paths restart the cooldown through the shared static
 * timestamp.
 */
package com.ralrozo.an.adlibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.InterstitialAd;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.mopub.mobileads.MoPubConversionTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class IGT_Ad_IntsData {

	public Chartboost _cb;
	public MoPubInterstitial mopubInts;
	CustomEventInterstitialListener customEventListener; // For adMobMediation
	/**
	 * Static, so every instance shares it, and each call to infoAdMobMedInts replaces it.
	 */
	static InterstitialAd adMobMedInts;
	AdRequest adReq;
	int nTimeIntervalMin = 15;
	/**
	 * Lets the first request after setup skip the cooldown check; infoAdMobMedInts sets it again.
	 */
	boolean bIsFirstTime = true;
	/**
	 * Seconds since the epoch, set when the class loads, so without bIsFirstTime the first request
	 * would have to wait a full interval.
	 */
	public static long lastIntsAdDisplayedTime = System.currentTimeMillis() / 1000;

	MoPubInterstitial.InterstitialAdListener mopubListener = new MoPubInterstitial.InterstitialAdListener() {

		@Override
		public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		}

		@Override
		public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
			customEventListener.onFailedToReceiveAd(); // For adMobMediation
		}

		@Override
		public void onInterstitialLoaded(MoPubInterstitial interstitial) {
			customEventListener.onReceivedAd(); // For adMobMediation
			// The cooldown restarts when MoPub loads, even though the show below happens only for
			// this object's interstitial.
			lastIntsAdDisplayedTime = System.currentTimeMillis() / 1000;
			if (interstitial == mopubInts)
				mopubInts.show();
		}

		@Override
		public void onInterstitialShown(MoPubInterstitial interstitial) {
		}

		@Override
		public void onInterstitialClicked(MoPubInterstitial interstitial) {
		}
	};

	com.google.ads.AdListener adMobMedIntsListener = new AdListener() {
		@Override
		public void onDismissScreen(Ad ad) {
		}

		@Override
		public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
			// Fallback order: Chartboost when the OS version allows it, otherwise MoPub when it
			// has been created; the MoPub listener shows the ad once it loads.
			if (isOsCompatible())
				_cb.showInterstitial();
			else if (mopubInts != null)
				mopubInts.load();
		}

		@Override
		public void onLeaveApplication(Ad ad) {
		}

		@Override
		public void onPresentScreen(Ad ad) {
		}

		@Override
		public void onReceiveAd(Ad ad) {
			// The interstitial is shown as soon as it arrives rather than being cached for later,
			// and the cooldown restarts from this show.
			adMobMedInts.show();
			lastIntsAdDisplayedTime = System.currentTimeMillis() / 1000;
		}
	};

	ChartboostDelegate chartBoostDel = new ChartboostDelegate() {

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			// Chartboost displays the interstitial that the admob failure fallback asks for.
			return true;
		}

		@Override
		public boolean shouldDisplayMoreApps() {
			return false;
		}

		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}

		@Override
		public boolean shouldRequestInterstitial(String location) {
			return true;
		}

		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}

		@Override
		public void didFailToLoadInterstitial(String location) {
		}

		@Override
		public void didFailToLoadMoreApps() {
		}

		@Override
		public void didDismissInterstitial(String location) {
		}

		@Override
		public void didCacheInterstitial(String location) {
		}

		@Override
		public void didClickMoreApps() {
		}

		@Override
		public void didClickInterstitial(String location) {
		}

		@Override
		public void didShowInterstitial(String location) {
		}

		@Override
		public void didCacheMoreApps() {
		}

		@Override
		public void didDismissMoreApps() {
		}

		@Override
		public void didCloseMoreApps() {
		}

		@Override
		public void didLoadMoreApps() {
		}

		@Override
		public void didCloseInterstitial(String location) {
		}
	};

	/**
	 * Compares prefixes of the version string, so "2.1-update1" also counts as 2.1 and returns
	 * false.
	 */
	public static boolean isOsCompatible() {
		// Excludes Android 1.6, 2.0 and 2.1
		if (Build.VERSION.RELEASE.startsWith("1.6") || Build.VERSION.RELEASE.startsWith("2.0")
				|| Build.VERSION.RELEASE.startsWith("2.1")) {
			return false;
		}
		return true;
	}

	private boolean isTimeToShowAd(int minInterval) {
		// With minInterval 15 the limit is 900 seconds; a last display 600 seconds ago gives 600 <
		// 900, so no ad yet.
		int nSecsDiff = (int) (System.currentTimeMillis() / 1000 - lastIntsAdDisplayedTime);
		if (nSecsDiff < minInterval * 60)
			return false;
		return true;
	}

	public MoPubInterstitial getMoPubInts() {
		return mopubInts;
	}

	public void infoAdMobMedInts(Context context, String adMobAdUnitId,
			String mopubInstanceID, String chartboostAppID,
			String chartboostAppSign, int timeIntervalMin) {

		bIsFirstTime = true;
		nTimeIntervalMin = timeIntervalMin;

		// The context must be an Activity; every SDK set up here receives it cast to one.
		adMobMedInts = new InterstitialAd((Activity) context, adMobAdUnitId);
		adReq = new AdRequest();
		adMobMedInts.setAdListener(adMobMedIntsListener);

		if (isOsCompatible()) {
			_cb = Chartboost.sharedChartboost();
			_cb.onCreate((Activity) context, chartboostAppID, chartboostAppSign, chartBoostDel);
			_cb.startSession();
			// Caching ahead of time gives the AdMob failure fallback an interstitial ready to
			// show.
			_cb.cacheInterstitial();
		}

		mopubInts = new MoPubInterstitial((Activity) context, mopubInstanceID);
		mopubInts.setInterstitialAdListener(mopubListener);

		new MoPubConversionTracker().reportAppOpen((Activity) context);

	}

	public void requestAdMobMedInts() {
		// The timestamp changes only when an ad is received or loaded, so once the cooldown has
		// passed, each call issues a new load until one arrives.
		if (isTimeToShowAd(nTimeIntervalMin) || bIsFirstTime) {
			adMobMedInts.loadAd(adReq);
			bIsFirstTime = false;
		}

	}

}
