// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.AdSettings (obfuscated
// member names).
package com.facebook.ads;

public class AdSettings {

	public static void a(String deviceIdHash) {
	}
}
