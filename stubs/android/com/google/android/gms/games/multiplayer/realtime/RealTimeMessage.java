/*
 * Stand-in for Play Games v1's RealTimeMessage (play-services-games, not served here): a message
 * from another participant of a room. None arrives, as no room connects.
 */
package com.google.android.gms.games.multiplayer.realtime;

public final class RealTimeMessage {
    private final byte[] messageData;

    RealTimeMessage(byte[] messageData) {
        this.messageData = messageData;
    }

    public byte[] getMessageData() {
        return messageData;
    }
}
