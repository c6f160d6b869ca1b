// Stand-in for the MoPub SDK enum com.mopub.mobileads.MoPubErrorCode.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	/**
	 * Only this code exists, unlike the SDK enum.
	 */
	NO_AD
}
