// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.reward.RewardedVideoAdListener.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

	void onRewardedVideoAdLoaded();

	void onRewardedVideoAdOpened();

	void onRewardedVideoStarted();

	void onRewardedVideoAdClosed();

	void onRewardedVideoCompleted();

	void onRewardedVideoAdFailedToLoad(int errorCode);

	void onRewarded(RewardItem reward);

	void onRewardedVideoAdLeftApplication();
}
