// Stand-in for the Play Games SDK class com.google.android.gms.games.AchievementsClient.
// No player is signed in, so the task never succeeds.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {

	public Task<Intent> getAchievementsIntent() {
		return new Task<Intent>();
	}

	/** With no signed-in player nothing is unlocked; the attempt is logged. */
	public void unlock(String id) {
		Log.w("Games", "unlock " + id + ": no signed-in player");
	}

	/**
	 * Steps are only logged, never added.
	 */
	public void increment(String id, int numSteps) {
		Log.w("Games", "increment " + id + " " + numSteps + ": no signed-in player");
	}
}
