/*
 * Plays one quiz round against a single opponent in a Play Games real-time room. initGame either
 * auto-matches or opens the player picker, and seeInvitation opens the invitation inbox;
 * onActivityResult then creates a room with the picked player or joins the chosen invitation. When
 * every participant is connected, roomUpdateCallback stores the room and loadQuestions fetches the
 * questions of the selected category. startRound hands them to StartGame, which calls
 * onNextQuestion after each question and onFinalResult at the end. The shared room field is set by
 * the callback and cleared by leaveRoom, so a room is only left once.
 */
package gk.gkcurrentaffairs.mcq_game;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.MockTestBean;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The quiz game screen: the home of QuizZoAbstractActivity (sign-in, leaderboard stats, category
 * grid) and a round against one other player in a Play Games real-time room. Both players get the
 * questions of the selected category for their room (get-content-by-cat-and-room-id) and send each
 * other their score after every question.
 */
public class GameActivity extends QuizZoAbstractActivity
        implements StartGame.OnNextQuestion, OnRealTimeMessageReceivedListener {
    /**
     * Request codes that tell onActivityResult which screen returned, the player picker or the
     * invitation inbox.
     */
    private static final int RC_SELECT_PLAYERS = 10000;
    private static final int RC_INVITATION_INBOX = 10001;

    /**
     * Kept because leaving a room passes the same config that created or joined it.
     */
    private RoomConfig roomConfig;
    private Room room;
    private StartGame startGame;

    /**
     * One callback serves every room this screen creates or joins. Creating or joining only stores
     * the room; questions are loaded once the room reports it is connected.
     */
    private final RoomUpdateCallback roomUpdateCallback = new RoomUpdateCallback() {
        @Override
        public void onRoomCreated(int statusCode, Room room) {
            // A failed status is shown as its number, and the stored room is left as it was.
            if (statusCode != CommonStatusCodes.SUCCESS) showError(String.valueOf(statusCode));
            else GameActivity.this.room = room;
        }

        @Override
        public void onJoinedRoom(int statusCode, Room room) {
            if (statusCode != CommonStatusCodes.SUCCESS) showError(String.valueOf(statusCode));
            else GameActivity.this.room = room;
        }

        @Override
        public void onLeftRoom(int statusCode, String roomId) {
        }

        @Override
        public void onRoomConnected(int statusCode, Room room) {
            // This is the only place a round starts, so the questions are always requested with
            // the id of a connected room.
            if (statusCode == CommonStatusCodes.SUCCESS) {
                GameActivity.this.room = room;
                loadQuestions(room.getRoomId());
            } else {
                showError(String.valueOf(statusCode));
            }
        }
    };

    @Override
    void initGame(boolean isRandomOpponent) {
        if (isRandomOpponent) {
            // One automatched opponent at minimum and at maximum, and an exclusive bitmask of 0.
            createRoom(RoomConfig.builder(roomUpdateCallback)
                    .setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)));
        } else {
            // The picker allows exactly one opponent; the chosen player ids come back under
            // RC_SELECT_PLAYERS.
            multiplayer().getSelectOpponentsIntent(1, 1)
                    .addOnSuccessListener(intent -> startActivityForResult(intent, RC_SELECT_PLAYERS))
                    .addOnFailureListener(e -> showError(e.getMessage()));
        }
    }

    @Override
    void seeInvitation() {
        Games.getInvitationsClient(this, mGoogleSignInAccount).getInvitationInboxIntent()
                .addOnSuccessListener(intent -> startActivityForResult(intent, RC_INVITATION_INBOX))
                .addOnFailureListener(e -> showError(e.getMessage()));
    }

    /**
     * QuizZoAbstractActivity has already loaded the player's name, photo and stats.
     */
    @Override
    protected void onSignInConnected(GoogleSignInAccount googleSignInAccount) {
    }

    @Override
    protected void onSignInDisconnected() {
        Toast.makeText(this, R.string.game_sign_in_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker or inbox, or one with no data, changes nothing and the home screen
        // stays.
        if (resultCode != RESULT_OK || intent == null) return;
        if (requestCode == RC_SELECT_PLAYERS) {
            ArrayList<String> playerIds = intent.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
            createRoom(RoomConfig.builder(roomUpdateCallback).addPlayersToInvite(playerIds));
        } else if (requestCode == RC_INVITATION_INBOX) {
            Invitation invitation = intent.getParcelableExtra(Multiplayer.EXTRA_INVITATION);
            // The join config is built here rather than in createRoom, but it sets the same
            // message listener, so score messages arrive whether the player created the room or
            // joined it.
            roomConfig = RoomConfig.builder(roomUpdateCallback).setOnMessageReceivedListener(this)
                    .setInvitationIdToAccept(invitation.getInvitationId()).build();
            multiplayer().join(roomConfig).addOnFailureListener(e -> showError(e.getMessage()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen, while the exit action ends the round and returns to the home
        // layout.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_exit) {
            leaveGame();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The round is stopped before the room is left, so StartGame calls back no more once the
        // screen is gone.
        if (startGame != null) startGame.stop();
        leaveRoom();
        super.onDestroy();
    }

    private RealTimeMultiplayerClient multiplayer() {
        // Built on each call from the signed-in account, so it is only usable after sign-in has
        // set mGoogleSignInAccount.
        return Games.getRealTimeMultiplayerClient(this, mGoogleSignInAccount);
    }

    private void createRoom(RoomConfig.Builder builder) {
        // Every created room gets this activity as its message listener, so the opponent's scores
        // reach onRealTimeMessageReceived.
        roomConfig = builder.setOnMessageReceivedListener(this).build();
        multiplayer().create(roomConfig).addOnFailureListener(e -> showError(e.getMessage()));
    }

    private void loadQuestions(String roomId) {
        // The room id goes with the category id, so both players of one room ask for the same
        // pair.
        apiEndpointInterface.getMockData(catId, roomId).enqueue(new Callback<List<MockTestBean>>() {
            @Override
            public void onResponse(Call<List<MockTestBean>> call, Response<List<MockTestBean>> response) {
                // A null body and an empty list both count as failure. For example, an empty list
                // with HTTP 200 shows "200". The room is left because no round can start.
                if (response.body() != null && response.body().size() > 0) {
                    startRound(response.body());
                } else {
                    showError(String.valueOf(response.code()));
                    leaveRoom();
                }
            }

            @Override
            public void onFailure(Call<List<MockTestBean>> call, Throwable t) {
                showError(t.getMessage());
                leaveRoom();
            }
        });
    }

    private void startRound(List<MockTestBean> questions) {
        rlProfileLayout.setVisibility(View.GONE);
        llResultScreen.setVisibility(View.GONE);
        rlMockLayout.setVisibility(View.VISIBLE);
        if (menuItemLeave != null) menuItemLeave.setVisible(true);
        // A new StartGame is made for each round, and this screen becomes its listener.
        startGame = new StartGame(this, questions);
        startGame.setOnNextQuestion(this);
        startGame.startMockTest();
    }

    /**
     * After each question the player's score goes to the other player.
     */
    @Override
    public void onNextQuestion() {
        if (room != null) {
            // The score is sent as decimal text; for example, 7 becomes the bytes of "7". The
            // message is unreliable and may be lost, and the receiver keeps whatever value arrived
            // last.
            byte[] score = String.valueOf(startGame.getMyScore()).getBytes(StandardCharsets.UTF_8);
            multiplayer().sendUnreliableMessageToOthers(score, room.getRoomId());
        }
    }

    @Override
    public void onFinalResult() {
        // The other score shown is the last value received. The result is saved, and then the room
        // is left.
        showResultScreen();
        if (menuItemLeave != null) menuItemLeave.setVisible(false);
        ((TextView) findViewById(R.id.tv_result)).setText(
                getString(R.string.game_result, startGame.getMyScore(), startGame.getOtherScore()));
        updateScore(startGame.getMyScore());
        updateGameCount();
        leaveRoom();
    }

    /**
     * The other player's score.
     */
    @Override
    public void onRealTimeMessageReceived(RealTimeMessage message) {
        // A message that arrives before a round has started is dropped.
        if (startGame != null) {
            startGame.setOtherScore(Integer.parseInt(new String(message.getMessageData(), StandardCharsets.UTF_8)));
        }
    }

    private void leaveGame() {
        // Ends the round and shows the home layout again, without closing the screen.
        if (startGame != null) startGame.stop();
        leaveRoom();
        if (menuItemLeave != null) menuItemLeave.setVisible(false);
        rlMockLayout.setVisibility(View.GONE);
        llResultScreen.setVisibility(View.GONE);
        rlProfileLayout.setVisibility(View.VISIBLE);
    }

    private void leaveRoom() {
        // The null check and the reset let onFinalResult, onDestroy, leaveGame and the load
        // failures all call this without leaving the same room twice.
        if (room != null) {
            multiplayer().leave(roomConfig, room.getRoomId());
            room = null;
        }
    }

    private void showError(String message) {
        Toast.makeText(this, getString(R.string.game_error, message), Toast.LENGTH_SHORT).show();
    }
}
