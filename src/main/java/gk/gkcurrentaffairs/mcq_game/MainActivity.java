/*
 * Play Games screen that signs the user in or out, adds one to a leaderboard score, opens the
 * leaderboard UI, and starts or leaves an auto-matched real-time room. Sign-in runs through
 * startActivityForResult and is finished in onActivityResult, which swaps the sign-in and sign-out
 * buttons. Start goes from startQuickGame() through connectingPlayers() to startQuickGame(long).
 * That method builds a RoomConfig wired to the room callbacks, keeps the screen on, saves the
 * config and asks the client to create the room. The callbacks then keep mRoom, mJoinedRoomConfig
 * and mMyParticipantId up to date, and each exit path clears the keep-screen-on flag. The Games
 * clients are built from GoogleSignIn.getLastSignedInAccount, so they rely on a prior sign-in.
 */
package gk.gkcurrentaffairs.mcq_game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import gk.gkcurrentaffairs.R;

import java.util.List;

/**
 * The activity is its own click listener for every button and is also passed as the room's message
 * listener in startQuickGame(long).
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, OnRealTimeMessageReceivedListener {

    /**
     * Request code that marks the sign-in result in onActivityResult. It must differ from
     * RC_LEADERBOARD_UI.
     */
    private int RC_SIGN_IN = 15484;

    /**
     * Passed when opening the leaderboard. onActivityResult has no branch for it.
     */
    private static final int RC_LEADERBOARD_UI = 9004;

    /**
     * Role bit masks for auto-match criteria. This class passes only ROLE_ANY, so matching
     * requests no role exclusivity.
     */
    private static final long ROLE_ANY = 0;
    private static final long ROLE_FARMER = 1;
    private static final long ROLE_ARCHER = 2;
    private static final long ROLE_WIZARD = 4;

    // How many players do we need?
    static final int MIN_PLAYERS = 2;

    // Room of the currently active game; null if we're not in a room.
    private Room mRoom;

    /**
     * Read by the peer callbacks; they start or cancel the game only while this is false.
     */
    boolean mPlaying = false;

    // My participant ID in the currently active game
    String mMyParticipantId;

    /**
     * The config the room was created with. It is kept so the leave calls can pass it and is set
     * to null on disconnect.
     */
    private RoomConfig mJoinedRoomConfig;
    /**
     * onJoinedRoom and onRoomCreated store the room only when the status is OK; any other status
     * leaves mRoom as it was. A failed creation also undoes the keep-screen-on flag set in
     * startQuickGame(long) and tells the user.
     */
    RoomUpdateCallback mRoomUpdateCallback =
            new RoomUpdateCallback() {

                @Override
                public void onJoinedRoom(int statusCode, @Nullable Room room) {
                    log("onJoinedRoom");
                    if (statusCode == GamesCallbackStatusCodes.OK) mRoom = room;
                }

                @Override
                public void onLeftRoom(int statusCode, @NonNull String s) {
                    log("onLeftRoom");
                }

                @Override
                public void onRoomConnected(int statusCode, @Nullable Room room) {
                    log("onRoomConnected");
                }

                @Override
                public void onRoomCreated(int statusCode, @Nullable Room room) {
                    log("onRoomCreated");
                    if (statusCode != GamesCallbackStatusCodes.OK) {
                        MainActivity.this.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        new AlertDialog.Builder(MainActivity.this).setMessage("Could not create the game room. Please try again.")
                                .setNeutralButton(android.R.string.ok, null).show();
                    } else {
                        mRoom = room;
                    }
                }
            };
    /**
     * Last raw score loaded from the leaderboard. It persists across clicks while the activity
     * lives and is raised by one before each submit.
     */
    private long rawScore;

    /**
     * Leaves mRoom, which is set once the room is created, joined or connected; without a room
     * only the screen flag is cleared.
     */
    private void leaveRoom() {
        if (mRoom != null) {
            Games.getRealTimeMultiplayerClient(thisActivity, GoogleSignIn.getLastSignedInAccount(MainActivity.this))
                    .leave(mJoinedRoomConfig, mRoom.getRoomId());
        }
        thisActivity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Starts matching with no role restriction. The Start button reaches this through
     * startQuickGame().
     */
    private void connectingPlayers() {
        startQuickGame(ROLE_ANY);

    }

    private void exchangeData() {
    }

    /**
     * Initialized to the activity itself when it is constructed. It is used as the Activity or
     * Context inside the anonymous callbacks.
     */
    private Activity thisActivity = MainActivity.this;

    private void openAct() {
        Intent intent = new Intent(thisActivity, GameActivity.class);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain all six button ids used below, or findViewById returns null and
        // setting the listener throws.
        setContentView(R.layout.activity_main);

        // Set the onClick listeners
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.score_inc).setOnClickListener(this);
        findViewById(R.id.start).setOnClickListener(this);
        findViewById(R.id.leave).setOnClickListener(this);
        findViewById(R.id.show_leaderboard).setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == RC_SIGN_IN) {

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

            // Only the button visibility changes on success. The account is not stored, because
            // every later call gets it again through GoogleSignIn.getLastSignedInAccount.
            if (result.isSuccess()) {

                // Signed in successfully.
                result.getSignInAccount();
                findViewById(R.id.sign_in_button).setVisibility(View.GONE);
                findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
            } else {
                // Let's show an error dialog here so the user knows something is wrong.
                String message = result.getStatus().getStatusMessage();
                // Falls back to a string resource when the status carries no message, so the
                // dialog is never blank.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.game_sign_in_failed);
                }
                new AlertDialog.Builder(this).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
    }

    private void startSignInIntent() {
        // Uses the default games sign-in options. The result comes back to onActivityResult tagged
        // with RC_SIGN_IN.
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);

    }

    private void signOut() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        // The completion listener does nothing; onClick swaps the buttons right away without
        // waiting for the sign-out task.
        signInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

            }
        });

    }

    private void startQuickGame() {
        connectingPlayers();

    }

    private void startQuickGame(long role) {

        // Auto-match criteria of one minimum and one maximum opponent produce a two-player room,
        // which matches MIN_PLAYERS. The room is then configured with both callback objects and
        // this activity as message listener.
        Bundle am = RoomConfig.createAutoMatchCriteria(1, 1, role);

// Build the room config:
        RoomConfig roomConfig =
                RoomConfig.builder(mRoomUpdateCallback).setOnMessageReceivedListener(this)
                        .setRoomStatusUpdateCallback(mRoomStatusCallbackHandler)
                        .setAutoMatchCriteria(am).build();

// prevent screen from sleeping during handshake
        thisActivity.getWindow().addFlags(
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

// save room config so we can leave the room later
        mJoinedRoomConfig = roomConfig;

        // Room creation is asynchronous. Results arrive through mRoomUpdateCallback and
        // mRoomStatusCallbackHandler, and this requires a signed-in account.
        Games.getRealTimeMultiplayerClient(this, GoogleSignIn.getLastSignedInAccount(this)).create(roomConfig);

    }

    @Override
    public void onRealTimeMessageReceived(@NonNull RealTimeMessage realTimeMessage) {

    }

    private void updateScore() {
        final LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(MainActivity.this));
        // Loads the current player's score for the leaderboard named by the string resource, using
        // the time-span and collection arguments 2 and 0.
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_score_count), 2,
                0).addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onComplete(@NonNull Task<AnnotatedData<LeaderboardScore>> task) {
                if (!task.isSuccessful()) {
                    log("loadCurrentPlayerLeaderboardScore failed");
                    return;
                }
                // The loaded value may be null when the player has never submitted to this
                // leaderboard.
                LeaderboardScore leaderboardScore = task.getResult().get();
                // No score is returned before the player's first submission
                if (leaderboardScore != null) {
                    rawScore = leaderboardScore.getRawScore();
                }
                // Example: a loaded score of 7 becomes 8 and is submitted. With no score loaded
                // and the field still at 0, the first submission is 1.
                MainActivity.this.rawScore = MainActivity.this.rawScore + 1;
                leaderboardsClient.submitScore(getString(R.string.leaderboard_score_count), MainActivity.this.rawScore);

            }
        });

    }

    private void showLeaderboard() {
        // The leaderboard screen opens only from the success listener of the intent task. It is
        // started with RC_LEADERBOARD_UI.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .getLeaderboardIntent(getString(R.string.leaderboard_score_count))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, and each id maps to one action.
        if (v.getId() == R.id.sign_in_button)
            startSignInIntent();
        else if (v.getId() == R.id.sign_out_button) {
            signOut();
            // Buttons switch back immediately, independent of whether signOut has finished.
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_out_button).setVisibility(View.GONE);
        } else if (v.getId() == R.id.score_inc) {
            updateScore();
        } else if (v.getId() == R.id.show_leaderboard) {
            showLeaderboard();
        } else if (v.getId() == R.id.start) {
            startQuickGame();
        } else if (v.getId() == R.id.leave)
            leaveRoom();

    }

    private void log(String s) {
        // Every message goes to debug logcat under one tag with " #" appended.
        Log.d("Sam", s + " #");
    }

    /**
     * Tracks room state: mRoom is set again on connect and cleared on disconnect.
     */
    private RoomStatusUpdateCallback mRoomStatusCallbackHandler =
            new RoomStatusUpdateCallback() {
                @Override
                public void onConnectedToRoom(@Nullable Room room) {
                    mRoom = room;
                    // The current player id arrives asynchronously. mRoom is checked again inside
                    // the listener because a disconnect in the meantime may have cleared it. The
                    // player id is then mapped to this room's participant id.
                    Task<String> participantToken = Games.getPlayersClient(thisActivity,
                            GoogleSignIn.getLastSignedInAccount(thisActivity)).getCurrentPlayerId();
                    participantToken.addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String participantId) {
                            if (mRoom != null) {
                                mMyParticipantId = mRoom.getParticipantId(participantId);
                            }
                        }
                    });
                    log("onConnectedToRoom");
                }

                @Override
                public void onDisconnectedFromRoom(@Nullable Room room) {
                    // leave the room
                    Games.getRealTimeMultiplayerClient(MainActivity.this, GoogleSignIn.getLastSignedInAccount(MainActivity.this))
                            .leave(mJoinedRoomConfig, room.getRoomId());

                    // clear the flag that keeps the screen on
                    thisActivity.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    // Clear the room
                    mRoom = null;
                    // Once mRoom and mJoinedRoomConfig are null, a later Leave click skips the
                    // leave call and only clears the screen flag.
                    mJoinedRoomConfig = null;
                    log("onDisconnectedFromRoom");
                }

                @Override
                public void onP2PConnected(@NonNull String participantId) {
                    log(participantId + "-onP2PConnected");
                }

                @Override
                public void onP2PDisconnected(@NonNull String participantId) {
                    log(participantId + "-onP2PDisconnected");
                }

                @Override
                public void onPeerDeclined(@Nullable Room room,
                                           @NonNull List<String> peers) {
                    if (!mPlaying && shouldCancelGame(room)) {
                        // cancel the game
                        Games.getRealTimeMultiplayerClient(thisActivity, GoogleSignIn.getLastSignedInAccount(thisActivity))
                                .leave(mJoinedRoomConfig, room.getRoomId());
                        thisActivity.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    log("onPeerDeclined");
                }

                @Override
                public void onPeerInvitedToRoom(@Nullable Room room,
                                                @NonNull List<String> peers) {
                    log("onPeerInvitedToRoom");
                }

                @Override
                public void onPeerJoined(@Nullable Room room,
                                         @NonNull List<String> peers) {
                    log("onPeerJoined");
                }

                @Override
                public void onPeerLeft(@Nullable Room room,
                                       @NonNull List<String> peers) {
                    if (!mPlaying && shouldCancelGame(room)) {
                        // cancel the game
                        Games.getRealTimeMultiplayerClient(thisActivity, GoogleSignIn.getLastSignedInAccount(thisActivity))
                                .leave(mJoinedRoomConfig, room.getRoomId());
                        thisActivity.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    log("onPeerLeft");
                }

                @Override
                public void onPeersConnected(@Nullable Room room,
                                             @NonNull List<String> peers) {
                    if (!mPlaying) {
                        shouldStartGame(room);
                    }
                    log("-onPeersConnected");
                }

                @Override
                public void onPeersDisconnected(@Nullable Room room,
                                                @NonNull List<String> peers) {
                    if (!mPlaying && shouldCancelGame(room)) {
                        // cancel the game
                        Games.getRealTimeMultiplayerClient(thisActivity, GoogleSignIn.getLastSignedInAccount(thisActivity))
                                .leave(mJoinedRoomConfig, room.getRoomId());
                        thisActivity.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }


                    log("-onPeersDisconnected");
                }

                @Override
                public void onRoomAutoMatching(@Nullable Room room) {
                    log("onRoomAutoMatching");
                }

                @Override
                public void onRoomConnecting(@Nullable Room room) {
                    log("onRoomConnecting");

                }
            };


    boolean shouldCancelGame(Room room) {
        // The game is never cancelled yet.
        return false;
    }

    /**
     * Counts participants currently connected to the room and compares the total with MIN_PLAYERS.
     * For example, two participants with one connected give 1, which is less than 2, so the result
     * is false. Both connected give true.
     */
    boolean shouldStartGame(Room room) {
        int connectedPlayers = 0;
        for (Participant p : room.getParticipants()) {
            if (p.isConnectedToRoom()) {
                ++connectedPlayers;
            }
        }
        return (connectedPlayers >= MIN_PLAYERS);
    }
}
