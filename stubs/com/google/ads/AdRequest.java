// Stand-in for the legacy AdMob SDK class com.google.ads.AdRequest.
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		NO_AD
	}
}
