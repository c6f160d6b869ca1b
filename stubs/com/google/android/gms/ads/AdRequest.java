// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

	public static final class Builder {

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
			return this;
		}

		/**
		 * Network extras are dropped here, while the real builder keeps them.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
