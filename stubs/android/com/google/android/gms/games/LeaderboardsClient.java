/*
 * Stand-in for Play Games v1's LeaderboardsClient (play-services-games, not served here). Without
 * Play Games no score can be loaded, shown or kept (see Games).
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    LeaderboardsClient() {
    }

    /** The signed-in player's score on the leaderboard: fails, nobody is signed in. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        return Games.unavailable();
    }

    /** The leaderboard screen: fails, so it is not shown. */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Games.unavailable();
    }

    /** Sends a score in the background; without Play Games it is not kept. */
    public void submitScore(String leaderboardId, long score) {
    }

    /** Sends a score and reports the outcome: fails. */
    public Task<Void> submitScoreImmediate(String leaderboardId, long score) {
        return Games.unavailable();
    }
}
