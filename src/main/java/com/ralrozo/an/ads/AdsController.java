package com.ralrozo.an.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.PlusShare;

/**
 * Store links, sharing and Play Games reports for the game, created once by GameBase.initAds. The
 * screens it opens (leaderboards, achievements, share sheet) are shown by the activity through
 * ScreenCallback.
 */
public class AdsController {

	public interface Callback {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	public interface ScreenCallback {
		void showAchievements();
		void showLeaderboards();
		void share(String text, Activity activity);
	}

	/**
	 * Static, so it stays true once any controller has been made, even after that activity ends.
	 */
	private static boolean available = false;
	private final Activity activity;
	private Callback callback;
	private ScreenCallback screenCallback;

	public AdsController(Activity act) {
		activity = act;
		available = true;
	}

	public static boolean isAvailable() {
		return available;
	}

	/** GameBase asks for live ads; the ad stand-ins load none either way. */
	public void setTestMode(boolean test) {
	}

	public void setCallback(Callback cb) {
		callback = cb;
	}

	public void setScreenCallback(ScreenCallback cb) {
		screenCallback = cb;
	}

	/**
	 * After any screen the game started returns, the callback is told whether a player is signed
	 * in.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// setCallback must run first, because callback is called without a null check. The request
		// and result codes are not read.
		if (GoogleSignIn.getLastSignedInAccount(activity) != null)
			callback.onSignInSucceeded();
		else
			callback.onSignInFailed();
	}

	/**
	 * A plain-text share of text; the deep-link id travels under PlusShare's extra and comes back
	 * in the link that opens ParseDeepLinkActivity.
	 */
	public Intent getShareIntent(String text, Activity act, String deepLinkId) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(PlusShare.EXTRA_CONTENT_DEEP_LINK_ID, deepLinkId);
		return intent;
	}

	public void submitScore(String leaderboardId, int score) {
		// The account is read at each call, and this method starts no sign-in.
		Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
				.submitScore(leaderboardId, score);
	}

	/**
	 * incremental adds steps to the achievement; otherwise it is unlocked at once.
	 */
	public void unlockAchievement(String achievementId, boolean incremental, int steps) {
		if (incremental)
			Games.getAchievementsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
					.increment(achievementId, steps);
		else
			Games.getAchievementsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
					.unlock(achievementId);
	}

	// Called by the rank screen's buttons.
	public void showLeaderboards() {
		// setScreenCallback must run before any of the screen calls.
		screenCallback.showLeaderboards();
	}

	public void showAchievements() {
		screenCallback.showAchievements();
	}

	/**
	 * The app page is shared: the text given to GameBase.initAds goes out through the activity's
	 * share.
	 */
	public void openAppPage(String appName, Activity act) {
		screenCallback.share(appName, act);
	}

	public void openRatePage() {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
	}

	// The store's search for the maker's other apps, by the package prefix they share.
	public void openMorePage() {
		String packageName = activity.getPackageName();
		// For a package name a.b.game the query is a.b. A name without a dot throws, since
		// lastIndexOf returns -1.
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://search?q=" + packageName.substring(0, packageName.lastIndexOf('.')))));
	}
}
