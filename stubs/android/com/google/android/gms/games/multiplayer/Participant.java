/*
 * Stand-in for Play Games v1's Participant (play-services-games, not served here): a player in a
 * room.
 */
package com.google.android.gms.games.multiplayer;

public interface Participant {
    boolean isConnectedToRoom();
}
