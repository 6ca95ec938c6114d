/*
 * Stand-in for Play Games v1's Multiplayer constants (play-services-games, not served here).
 */
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {
    /** Result extra of the invitation inbox: the Invitation accepted. */
    public static final String EXTRA_INVITATION = "invitation";

    private Multiplayer() {
    }
}
