/*
 * Two Robolectric checks of IGT_Ad_IntsData's interstitial listeners; each builds a fresh instance
 * and calls a listener method directly rather than waiting for an ad to arrive.
 */
package com.ralrozo.an.adlibrary;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IGT_Ad_IntsDataTest {

    @Test
    public void anAdmobInterstitialShownAfterTheIntervalStartsTheNextInterval() {
        IGT_Ad_IntsData ads = new IGT_Ad_IntsData();
        ads.infoAdMobMedInts(Robolectric.buildActivity(Activity.class).setup().get(), "unit", "mopub", "cb", "sign", 15);
        // Puts the last display 960 s (16 minutes) before now, one minute more than the 15 passed
        // above, so the received ad comes after the interval has passed.
        IGT_Ad_IntsData.lastIntsAdDisplayedTime = System.currentTimeMillis() / 1000 - 16 * 60;

        ads.adMobMedIntsListener.onReceiveAd(IGT_Ad_IntsData.adMobMedInts);

        // Passes only if onReceiveAd replaced the old time with one from the last minute.
        assertTrue("the shown ad's time is kept", System.currentTimeMillis() / 1000 - IGT_Ad_IntsData.lastIntsAdDisplayedTime < 60);
    }

    @Test
    public void chartboostMayDisplayTheInterstitialThatTheAdmobFallbackShows() {
        IGT_Ad_IntsData ads = new IGT_Ad_IntsData();
        assertTrue("Chartboost may display the fallback", ads.chartBoostDel.shouldDisplayInterstitial("interstitial"));
    }
}
