// Stand-in for the Play Games SDK class com.google.android.gms.games.LeaderboardsClient.
// No player is signed in, so the task never succeeds.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {

	public Task<Intent> getAllLeaderboardsIntent() {
		return new Task<Intent>();
	}

	/** With no signed-in player the score is not sent; the attempt is logged. */
	public void submitScore(String leaderboardId, long score) {
		Log.w("Games", "submitScore " + leaderboardId + " " + score + ": no signed-in player");
	}
}
