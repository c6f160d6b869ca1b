/*
 * Delivers one install-referrer broadcast twice to MyInstallReceiver. It checks the stored install
 * flag after the first delivery, and then that each delivery logged the referrer under the
 * CampaignTracking tag.
 */
package com.ralrozo.an.jmchalllenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyInstallReceiverTest {

    @Test
    public void installBroadcastMarksTheInstallAndHandsEveryReferrerToTheCampaignTracker() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        MyInstallReceiver receiver = new MyInstallReceiver();
        receiver.onReceive(context, intent);
        assertTrue(context.getSharedPreferences("PREF_TRACK_INSTALL", Context.MODE_PRIVATE).getBoolean("KEY_TRACK_INSTALL", false));
        receiver.onReceive(context, intent);                 // marked already: the referrer still goes on
        // Only lines whose message is exactly the referrer line are counted, so other logging
        // under the same tag cannot change the expected 2.
        assertEquals(2, ShadowLog.getLogsForTag("CampaignTracking").stream().filter(l -> l.msg.equals("referrer: utm_source=test")).count());
    }
}
