/*
 * Stand-in for Play Games v1's InvitationsClient (play-services-games, not served here). Without
 * Play Games there is no invitation inbox (see Games).
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class InvitationsClient {
    InvitationsClient() {
    }

    /** The screen listing the invitations received: fails, so it is not shown. */
    public Task<Intent> getInvitationInboxIntent() {
        return Games.unavailable();
    }
}
