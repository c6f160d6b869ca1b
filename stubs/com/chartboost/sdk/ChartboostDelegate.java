// Stand-in for the Chartboost SDK interface com.chartboost.sdk.ChartboostDelegate.
package com.chartboost.sdk;

public interface ChartboostDelegate {

	boolean shouldDisplayInterstitial(String location);

	boolean shouldDisplayMoreApps();

	boolean shouldRequestMoreApps();

	boolean shouldRequestInterstitial(String location);

	boolean shouldRequestInterstitialsInFirstSession();

	void didFailToLoadInterstitial(String location);

	void didFailToLoadMoreApps();

	void didDismissInterstitial(String location);

	void didCacheInterstitial(String location);

	void didClickMoreApps();

	void didClickInterstitial(String location);

	void didShowInterstitial(String location);

	void didCacheMoreApps();

	void didDismissMoreApps();

	void didCloseMoreApps();

	void didLoadMoreApps();

	void didCloseInterstitial(String location);
}
