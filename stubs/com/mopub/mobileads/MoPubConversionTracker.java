// Stand-in for the MoPub SDK class com.mopub.mobileads.MoPubConversionTracker.
// With no network no conversion is reported.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubConversionTracker {

	public void reportAppOpen(Activity activity) {
	}
}
