/*
 * Stand-in for Google Play Games Services v1 (com.google.android.gms:play-services-games, its
 * client API with a GoogleSignInAccount): not served here, and its real-time multiplayer service
 * has been shut down. It behaves as a device without Play Games: there is no Play Games sign-in,
 * so every call that needs the service completes unsuccessfully (SIGN_IN_REQUIRED), a score sent
 * is not kept and a room never connects.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** The entry point: one client per Play Games area, for the account signed in with Google. */
public final class Games {
    /** Result extra of the select-opponents screen: the ids of the players chosen. */
    public static final String EXTRA_PLAYER_IDS = "players";

    private Games() {
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient();
    }

    public static RealTimeMultiplayerClient getRealTimeMultiplayerClient(Context context, GoogleSignInAccount account) {
        return new RealTimeMultiplayerClient();
    }

    public static InvitationsClient getInvitationsClient(Context context, GoogleSignInAccount account) {
        return new InvitationsClient();
    }

    /** The answer of every call that needs the Play Games service. */
    static <T> Task<T> unavailable() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED,
                "Play Games sign-in is not available on this device")));
    }
}
