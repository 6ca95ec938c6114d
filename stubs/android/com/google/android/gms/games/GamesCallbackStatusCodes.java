/*
 * Stand-in for Play Games v1's GamesCallbackStatusCodes (play-services-games, not served here): the
 * status code that a room callback gets when its call succeeded.
 */
package com.google.android.gms.games;

public final class GamesCallbackStatusCodes {
    public static final int OK = 0;

    private GamesCallbackStatusCodes() {
    }
}
