package com.ralrozo.about;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the game activity, set once in its onCreate, as the app-wide context.
 */
public class App {
	/**
	 * Null until init runs, and all three getters return this same activity.
	 */
	private static Activity activity;

	public static void init(Activity act) {
		activity = act;
	}

	public static Context getContext() {
		return activity;
	}

	public static Context getInstance() {
		return activity;
	}

	public static Activity getActivity() {
		return activity;
	}
}
