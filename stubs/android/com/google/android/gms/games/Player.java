/*
 * Stand-in for Play Games v1's Player (play-services-games, not served here): the members the app
 * reads. Nothing hands one out without Play Games (see Games).
 */
package com.google.android.gms.games;

import android.net.Uri;

public interface Player {
    String getDisplayName();

    Uri getIconImageUri();
}
