package com.ralrozo.an.jmchalllenge;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyInstallReceiverTest {

    @Test
    public void installBroadcastMarksTheInstallOnceAndKeepsIt() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        MyInstallReceiver receiver = new MyInstallReceiver();
        receiver.onReceive(context, intent);
        assertTrue(context.getSharedPreferences("PREF_TRACK_INSTALL", Context.MODE_PRIVATE).getBoolean("KEY_TRACK_INSTALL", false));
        receiver.onReceive(context, intent);
        assertTrue(context.getSharedPreferences("PREF_TRACK_INSTALL", Context.MODE_PRIVATE).getBoolean("KEY_TRACK_INSTALL", false));
    }
}
