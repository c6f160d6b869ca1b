/*
 * Manages one static rewarded video ad. loadRewardedVideoAd starts a load only when none is loaded
 * or in flight, and the listener keeps the loading and loaded flags current. After a failed load
 * it retries up to three times while a connection exists, and after a close it reloads. The wait
 * in videoTimeIntervalInSecs becomes the stored minutes × 60 after a reward, or 60 s if the video
 * closed without one. readValuesFromPhp fetches a space-separated reply and stores one number from
 * it in preferences. mRewardedVideoAdForLife, videoPref and videoEdit must be non-null before any
 * of this runs.
 */
package com.ralrozo.an.adlibrary2;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class IGT_Ad_RewardVideoAdManager {

	private static RewardedVideoAd mRewardedVideoAdForLife; 
	private static String AD_UNIT_ID="ca-app-pub-0000000000000000/0000000000";

	public static String ZONE_ID;

	/**
	 * Failure count starts at 0 and is reset on close, so each new cycle gets up to three retries.
	 */
	static int videoDefaultTimeInMins=0, onFailedToLoadAdCount=0;
	//time interval in which user sees the video
	static int videoTimeIntervalInSecs=0;

	public static boolean bReward_ForLife = false;
	static boolean mIsRewardedVideoLoading,bRewarded,bRewardVideoAdLoaded=false,bNonPersonalizedAds=false;
	public static boolean videoAdInstatiated = false;


	static VideoRewardListener videoRewardListener ;	

	/**
	 * Guards the check-and-set of mIsRewardedVideoLoading so two callers cannot both start a load.
	 */
	private static final Object mLock = new Object();

	static String phplink;

	static SharedPreferences videoPref;
	protected static SharedPreferences.Editor videoEdit;
	static String TIME_INTERVAL_IN_SECS_PREF = "timeIntervalInSecsPrefKey";
	protected static String LAST_VIDEO_WATCHED_TIME_PREF_MS = "lastVideoWatchedTimePrefKey";
	static int MSG_REWARD_SHOW_AD=1,MSG_REWARD_LOAD_AD=2;


	/**
	 * Loads a new rewarded video ad if one is not already loaded or loading.
	 */
	@SuppressWarnings("deprecation")
	static void loadRewardedVideoAd() {
		synchronized (mLock) {						
			System.out.println("PlayService In loadRewardVideo");			
			// Skips the request while one is in flight or an ad is already loaded;
			// onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad clears the flag.
			if (!mIsRewardedVideoLoading && !mRewardedVideoAdForLife.isLoaded()) {				
				System.out.println("PlayService In loadRewardVideo on false");
				bRewardVideoAdLoaded = false;
				mIsRewardedVideoLoading = true;				

				Bundle extras = new Bundle();
				extras.putBoolean("_noRefresh", true); 

				AdRequest adRequest;
				if(bNonPersonalizedAds)
				{
					Bundle extras1 = new Bundle();
					extras.putString("npa", "1");
					adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.addNetworkExtrasBundle(AdMobAdapter.class, extras1)
					.build();
				}
				else
				{
					adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
				}

				mRewardedVideoAdForLife.loadAd(AD_UNIT_ID,adRequest);
				
			}
		}
	}

	/**
	 * Shows the rewarded video ad if one is loaded, otherwise starts loading one.
	 */
	static void showRewardedVideo() {
		// A call made while nothing is loaded only starts a load; the caller has to call again to
		// show.
		if (mRewardedVideoAdForLife.isLoaded()) {
			mRewardedVideoAdForLife.show();
		} else {
			loadRewardedVideoAd();
		}
	}

	static RewardedVideoAdListener videoAdRewardListener = new RewardedVideoAdListener() {
		@Override
		public void onRewardedVideoAdLoaded() {
			mIsRewardedVideoLoading = false;
			bRewardVideoAdLoaded = true;                              
		}

		@Override
		public void onRewardedVideoAdOpened() {
			// Cleared on open so a reward from an earlier video cannot count for this one.
			bRewarded = false;
		}

		@Override
		public void onRewardedVideoStarted() {}

		@Override
		public void onRewardedVideoAdClosed() {

			if(videoRewardListener!=null)
				videoRewardListener.rewardedVideoAdClosed();

			// Reloads right after closing so the next video is ready.
			loadRewardedVideoAd();

			onFailedToLoadAdCount = 0;
			bRewardVideoAdLoaded = false;

			// No reward means a 60-second wait.
			if(!bRewarded){
				videoTimeIntervalInSecs=60;
			}

			// Stores the close time in milliseconds only when bReward_ForLife is set.
			if (bReward_ForLife) {
				videoEdit.putLong(LAST_VIDEO_WATCHED_TIME_PREF_MS, System.currentTimeMillis());
				videoEdit.commit();
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onRewardedVideoCompleted() {


		}

		@Override
		public void onRewardedVideoAdFailedToLoad(int errorCode) {
			mIsRewardedVideoLoading = false;
			bRewardVideoAdLoaded = false;

			//load once more
			if (onFailedToLoadAdCount < 3 && IGT_Ad_IntsData.getIntsDataObj().hasInternetConn()) {
				// Example: three failures in a row lead to three retries, and the fourth failure
				// stops; no retry happens without a connection.
				onFailedToLoadAdCount++;
				loadRewardedVideoAd();
			}
		}

		@Override
		public void onRewarded(RewardItem reward) {
			//read time interval saved in prefs
			videoTimeIntervalInSecs =  videoPref.getInt(TIME_INTERVAL_IN_SECS_PREF, videoDefaultTimeInMins)*60;                               

			// Set after the interval is read so the close callback keeps this value.
			bRewarded = true;      

			if(videoRewardListener!=null)
				videoRewardListener.rewardForVideoAd(reward);

		}


		@Override
		public void onRewardedVideoAdLeftApplication() {

		}

	};

	public interface VideoRewardListener {
		void rewardForVideoAd(RewardItem reward);
		void rewardedVideoAdClosed();
	}

	/**
	 * Reads the whole reply synchronously into one string. A bad URL or an I/O error falls back to
	 * the stored value.
	 */
	static void readValuesFromPhp(final String link){
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(link);
			urlConnection = (HttpURLConnection) url.openConnection();
			BufferedReader scan = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String response = "", temp;

			while ((temp = scan.readLine()) != null) {
				response += temp;
			}
			scan.close();
			assignValues(response);

		} catch (MalformedURLException e) {
			e.printStackTrace();
			readValuesFromPref();
		} catch (IOException e) {
			e.printStackTrace();
			readValuesFromPref();
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return ;
	}

	private static void assignValues(final String response)
	{
		// Picks a token by count: 4 tokens take index 3, 5 or 6 take index 2, any other count
		// takes index 0. For example, "a b c 10" stores 10.
		String[] paramArray = response.split(" ");
		int index=0;

		if (paramArray.length == 4)
			index = 3;
		else if (paramArray.length == 5 || paramArray.length == 6)
			index = 2;

		try {			
			// A non-numeric token is caught and the stored value is used. This stores minutes for
			// later use and leaves videoTimeIntervalInSecs unchanged.
			int readInt = Integer.parseInt(paramArray[index]);
			System.out.println("reward:time from php ===="+readInt);
			videoEdit.putInt(TIME_INTERVAL_IN_SECS_PREF, readInt);
			videoEdit.commit();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("reward:time from php Exception occurs ====");
			readValuesFromPref();
		}
	}

	private static void readValuesFromPref(){
		// Stored minutes × 60; with nothing stored it uses videoDefaultTimeInMins, 0 unless
		// changed.
		videoTimeIntervalInSecs = (videoPref.getInt(TIME_INTERVAL_IN_SECS_PREF, videoDefaultTimeInMins)*60);
		System.out.println("reward:read value from pref is ===="+videoTimeIntervalInSecs);
	}
}
