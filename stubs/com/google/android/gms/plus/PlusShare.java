// Stand-in for the Google+ SDK class com.google.android.gms.plus.PlusShare.
package com.google.android.gms.plus;

import android.content.Intent;

public final class PlusShare {

	// Intent extra that carries the deep-link id of a share.
	public static final String EXTRA_CONTENT_DEEP_LINK_ID = "com.google.android.apps.plus.CONTENT_DEEP_LINK_ID";

	public static String getDeepLinkId(Intent intent) {
		if (intent == null)
			return null;
		return intent.getStringExtra(EXTRA_CONTENT_DEEP_LINK_ID);
	}
}
