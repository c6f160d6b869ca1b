/*
 * Handles an install broadcast by recording once, in the PREF_TRACK_INSTALL preferences, that an
 * install was seen, then passing the same context and intent to a new CampaignTrackingReceiver.
 * The flag is written with a synchronous commit only while it is still false; the forwarding
 * happens on every broadcast.
 */
package com.ralrozo.an.jmchalllenge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class MyInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //if the install has not been recorded yet
        if(!context.getSharedPreferences("PREF_TRACK_INSTALL", Context.MODE_PRIVATE).getBoolean("KEY_TRACK_INSTALL", false)){

            SharedPreferences.Editor prefs = context.getSharedPreferences("PREF_TRACK_INSTALL", Context.MODE_PRIVATE).edit();
            prefs.putBoolean("KEY_TRACK_INSTALL",true);
            prefs.commit();
        }
        CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
        receiver.onReceive(context, intent);
    }
}
