/*
 * Checks the start-up interstitial schedule. Server settings are stored through one
 * IGT_Ad_IntsData instance, and a second createIntsDataObj builds the instance that reads them.
 * Showing the start-up ad must then push the next due time one whole raised interval ahead.
 */
package com.ralrozo.an.adlibrary2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IGT_Ad_IntsDataTest {

    @Test
    public void afterTheStartUpAdNoInterstitialIsDueBeforeTheIntervalHasPassed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IGT_Ad_IntsData.createIntsDataObj(activity);
        IGT_Ad_IntsData stored = IGT_Ad_IntsData.getIntsDataObj();
        // Start-up ad on, and a server interval of 1 minute, which the schedule raises to 3.
        stored.adMonthPref.edit().putInt(stored.key_startUp, 1).putInt(stored.key_mins, 1).commit();

        // The commit above writes synchronously, so the rebuilt object reads the stored values,
        // and getIntsDataObj returns this new one.
        IGT_Ad_IntsData.createIntsDataObj(activity);
        IGT_Ad_IntsData ads = IGT_Ad_IntsData.getIntsDataObj();
        final int[] backgroundScreens = new int[1];
        // Counts the IntsBgScrStart calls; the other two callbacks are left empty.
        ads.igtIntsAdListener = new IGT_Ad_IntsDataHelper.IGT_IntsAdListener() {
            public void IntsAdClosed() {}
            public void IntsAdDisplayed() {}
            public void IntsBgScrStart() { backgroundScreens[0]++; }
        };
        ads.infoAdMobMedInts(activity, "unit", false);
        assertEquals(3, ads.nTimeIntervalMinForNextAd);
        assertTrue(ads.isTimeToShowAd());

        ads.showOrLoadAdMobMedInts();

        assertEquals(1, backgroundScreens[0]);
        assertFalse(ads.isTimeToShowAd());
        // The raised interval of 3 minutes is 180 s; the two clock reads can fall on either side
        // of a second boundary, so 179 is accepted too.
        long wait = ads.timeToShowNextAdInSecs - System.currentTimeMillis() / 1000;
        assertTrue(wait >= 179 && wait <= 180);
    }
}
