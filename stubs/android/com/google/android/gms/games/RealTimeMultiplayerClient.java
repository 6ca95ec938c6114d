/*
 * Stand-in for Play Games v1's RealTimeMultiplayerClient (play-services-games, not served here;
 * Google shut the real-time multiplayer service down). No room can be created or joined, so none
 * ever connects and no message is exchanged (see Games).
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.Task;

public class RealTimeMultiplayerClient {
    RealTimeMultiplayerClient() {
    }

    public Task<Void> create(RoomConfig config) {
        return Games.unavailable();
    }

    public Task<Void> join(RoomConfig config) {
        return Games.unavailable();
    }

    public Task<Void> leave(RoomConfig config, String roomId) {
        return Games.unavailable();
    }

    /** The screen to pick opponents from: fails, so it is not shown. */
    public Task<Intent> getSelectOpponentsIntent(int minPlayers, int maxPlayers) {
        return Games.unavailable();
    }

    public Task<Void> sendUnreliableMessageToOthers(byte[] messageData, String roomId) {
        return Games.unavailable();
    }
}
