/*
 * Stand-in for Play Games v1's Invitation (play-services-games, not served here): an invitation to
 * a room, handed back by the invitation inbox.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

public interface Invitation extends Parcelable {
    String getInvitationId();
}
