/*
 * Stand-in for Play Games v1's LeaderboardScore (play-services-games, not served here): the
 * members the app reads.
 */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {
    String getDisplayRank();

    long getRawScore();
}
