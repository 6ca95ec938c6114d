/*
 * Stand-in for Play Games v1's PlayersClient (play-services-games, not served here). Without Play
 * Games there is no current player (see Games).
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    PlayersClient() {
    }

    public Task<String> getCurrentPlayerId() {
        return Games.unavailable();
    }

    public Task<Player> getCurrentPlayer() {
        return Games.unavailable();
    }
}
