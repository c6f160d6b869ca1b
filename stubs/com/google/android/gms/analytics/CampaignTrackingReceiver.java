// Stand-in for the Google Analytics SDK class com.google.android.gms.analytics.CampaignTrackingReceiver.
// With no analytics service the referrer is only written to the log.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("CampaignTracking", "referrer: " + intent.getStringExtra("referrer"));
	}
}
