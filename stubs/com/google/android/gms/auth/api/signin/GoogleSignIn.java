// Stand-in for the Google Sign-In SDK class com.google.android.gms.auth.api.signin.GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {

	// No player is ever signed in.
	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return null;
	}
}
