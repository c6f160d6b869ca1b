// Stand-in for the Google+ SDK class com.google.android.gms.plus.PlusShare.
package com.google.android.gms.plus;

import android.content.Intent;

public final class PlusShare {

	// Intent extra that carries the deep-link id of a share.
	public static final String EXTRA_CONTENT_DEEP_LINK_ID = "deep_link_id";

	// A shared post opens the app with a link (vnd.google.deeplink://link/?deep_link_id=...) that
	// carries the id as this query parameter.
	public static final String PARAM_CONTENT_DEEP_LINK_ID = "deep_link_id";

	public static String getDeepLinkId(Intent intent) {
		if (intent == null || intent.getData() == null)
			return null;
		return intent.getData().getQueryParameter(PARAM_CONTENT_DEEP_LINK_ID);
	}
}
