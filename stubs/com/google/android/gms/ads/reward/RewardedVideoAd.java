// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.reward.RewardedVideoAd.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

	boolean isLoaded();

	void show();

	void loadAd(String adUnitId, AdRequest adRequest);
}
