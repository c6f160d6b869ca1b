// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.AdSettings.
package com.facebook.ads;

public class AdSettings {

	public static void addTestDevice(String deviceIdHash) {
	}
}
