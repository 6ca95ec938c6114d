/*
 * Stand-in for Play Games v1's real-time Room (play-services-games, not served here; the service
 * is shut down, so no room is ever handed out): the members the app reads.
 */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public interface Room {
    String getRoomId();

    /** The id in this room of the player with the given player id. */
    String getParticipantId(String playerId);

    ArrayList<Participant> getParticipants();
}
