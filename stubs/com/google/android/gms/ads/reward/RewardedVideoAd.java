// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.reward.RewardedVideoAd
// (obfuscated member names).
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

	boolean a();

	void b();

	void loadAd(String adUnitId, AdRequest adRequest);
}
