/*
 * Stand-in for Play Games v1's OnRealTimeMessageReceivedListener (play-services-games, not served
 * here).
 */
package com.google.android.gms.games.multiplayer.realtime;

public interface OnRealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
