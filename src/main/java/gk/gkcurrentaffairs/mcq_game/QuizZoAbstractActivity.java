/*
 * Base screen for a quiz game that signs the player in to Google Play Games, shows their rank,
 * points and game count from two leaderboards, lists quiz categories from a local database, and
 * leaves the game itself to subclasses. onCreate builds the views and the sign-in client, starts
 * interactive sign-in and loads categories in the background. A successful sign-in result flows
 * through onConnected, which starts the profile and leaderboard loads and then calls the subclass
 * hook. Categories come from the database through DataFromDB; when none are stored, handleCat
 * fetches them from the server, stores them and reloads. Subclasses call updateScore and
 * updateGameCount to add to the leaderboard totals, and implement initGame, seeInvitation and the
 * sign-in hooks.
 */
package gk.gkcurrentaffairs.mcq_game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.CatBean;
import gk.gkcurrentaffairs.bean.CategoryBean;
import gk.gkcurrentaffairs.util.SupportUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Subclasses supply the game, invitations and sign-in reactions, while this class owns sign-in,
 * the profile header, leaderboard totals and the category grid. It is also the click, refresh and
 * category-selection listener for its own views.
 */
public abstract class QuizZoAbstractActivity extends AppApplication
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, QuizzoSelectSubjectAdapter.OnCustomClick {

    /**
     * Request code for the sign-in activity; onActivityResult only acts on results that carry this
     * code.
     */
    private int RC_SIGN_IN = 15484;
    private GoogleSignInClient mGoogleSignInClient = null;
    /**
     * Set only by onConnected with a non-null account, so it stays null until a sign-in succeeds.
     */
    protected GoogleSignInAccount mGoogleSignInAccount;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MenuItem menuItemLeave;
    private DbHelper dbHelper;
    private ArrayList<CategoryBean> categoryBeen;
    private QuizzoSelectSubjectAdapter mAdapter;
    protected ApiEndpointInterface apiEndpointInterface;
    private TextView tvRank, tvPoint, tvGameCount;
    /**
     * Shown by setLeaderBoardData; both stay 0 until the leaderboard callbacks fill them.
     */
    private long scorePoint = 0, gameCount = 0;
    private String rank;
    private boolean isFirstTimeData = true;
    /**
     * Working value shared by updateScore and updateGameCount: each callback loads a total into
     * it, adds to it and submits it straight away.
     */
    private long rawScore;
    protected View rlProfileLayout, rlMockLayout, llResultScreen;

    private ImageView ivProfilePic;
    private Uri photoUri;
    private String username;
    private  int PARENT_GK_ID=2;
    /**
     * Category whose children DataFromDB reads and handleCat requests; it starts at PARENT_GK_ID
     * and changes when the user taps a grid item.
     */
    protected int catId=PARENT_GK_ID;
    /**
     * Order matters: the dialog passes the tapped index to openDialogPlayerType, and index 0 means
     * a random opponent.
     */
    private CharSequence charSequence[] = new CharSequence[]{"Random", "Choose Friend"};
    private String TAG="Quizzo Module";

    /**
     * Builds the "All" entry that points back to PARENT_GK_ID. DataFromDB calls it on an empty
     * list, so the entry sits at index 0, ahead of the fetched categories.
     */
    private void addZeroCategory(ArrayList<CategoryBean> categoryBeanArrayList){
        CategoryBean categoryBean=new CategoryBean();
        categoryBean.setCategoryName("All");
        categoryBean.setCategoryId(PARENT_GK_ID);
        categoryBeanArrayList.add(categoryBean);
    }

    /**
     * Only logs the key set of the current intent's extras; nothing is acted on. Runs from
     * onCreate and onNewIntent.
     */
    private void checkForNotification() {
        Intent intentSent = getIntent();
        if (intentSent != null && intentSent.getExtras() != null && intentSent.getExtras().keySet() != null) {
            String nameKeys = intentSent.getExtras().keySet().toString();
            Log.d(TAG,"Keys "+ nameKeys);
        }
    }

    private GoogleSignInAccount getGoogleSignInAccount() {
        return GoogleSignIn.getLastSignedInAccount(this);
    }

    /**
     * Loads the player's own entry on the game-count leaderboard. A missing entry leaves gameCount
     * as it was, while a failed task makes getResult throw, so the catch resets it to 0. Either
     * way setLeaderBoardData then refreshes all three views.
     */
    private void getLeaderBoardGameData(GoogleSignInAccount googleSignInAccount) {
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_gamecount),
                2, 0)
                .addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onComplete(@NonNull Task<AnnotatedData<LeaderboardScore>> task) {
                        try {
                            AnnotatedData<LeaderboardScore> scores = task.getResult();
                            LeaderboardScore score = scores.get();
                            if (score != null) {
                                gameCount = score.getRawScore();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            gameCount = 0L;
                        }
                        Log.d(TAG, "Final game Count : " + gameCount);
                        setLeaderBoardData();
                    }
                });
    }

    /**
     * Same pattern as getLeaderBoardGameData, but for the score leaderboard, filling rank and
     * scorePoint. Both callbacks call setLeaderBoardData, which writes all three views each time,
     * so whichever finishes first shows the other's values still at their defaults until the
     * second arrives.
     */
    private void getLeaderBoardPointData(GoogleSignInAccount googleSignInAccount) {

        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_score_count),
                2, 0)
                .addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onComplete(@NonNull Task<AnnotatedData<LeaderboardScore>> task) {
                        try {
                            AnnotatedData<LeaderboardScore> scores = task.getResult();
                            LeaderboardScore score = scores.get();

                            if (score != null) {
                                rank = score.getDisplayRank();
                                scorePoint = score.getRawScore();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            rank = "0";
                            scorePoint = 0L;
                        }
                        Log.d(TAG, "Final rank Count : " + rank);
                        Log.d(TAG, "Final scorePoint Count : " + scorePoint);
                        setLeaderBoardData();
                    }
                });

    }

    /**
     * Loads the player's score-leaderboard entry for the last signed-in account and only logs its
     * display rank and raw score; no field or view changes.
     */
    private void getdata() {

        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_score_count),
                2, 0)
                .addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onComplete(@NonNull Task<AnnotatedData<LeaderboardScore>> task) {
                        try {
                            AnnotatedData<LeaderboardScore> scores = task.getResult();
                            LeaderboardScore score = scores.get();

                            if (score != null) {
                                Log.d(TAG, "score.getDisplayRank()" + score.getDisplayRank());
                                Log.d(TAG, "score.getRawScore()" + score.getRawScore());

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Does nothing when offline or when the server sends a missing or empty list. Otherwise the
     * categories are stored through dbHelper and a new DataFromDB runs, which reads them back with
     * the same catId and builds the grid.
     */
    private void handleCat() {
        if (!isNotConnected(this)) {
            apiEndpointInterface.getCatData(getPackageName(),catId).enqueue(new Callback<List<CatBean>>() {
                @Override
                public void onResponse(Call<List<CatBean>> call, Response<List<CatBean>> response) {
                    if (response != null && response.body() != null && response.body().size() > 0) {
                        dbHelper.callDBFunction(new Callable() {
                            @Override
                            public Object call() throws Exception {
                                dbHelper.insertCat(response.body());
                                new DataFromDB().execute();
                                return null;
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<List<CatBean>> call, Throwable t) {
                }
            });
        }
    }

    /**
     * requestWindowFeature has to run before setContentView or Android throws, which is why
     * onCreate calls this first.
     */
    private void hideStatusBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Must run before startSignInIntent and DataFromDB, which use the sign-in client and dbHelper
     * set here.
     */
    private void initObj() {
        mGoogleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        dbHelper=AppApplication.getInstance().getDBObject();
        apiEndpointInterface = AppApplication.getInstance().getNetworkObject();
    }


    /**
     * Asynchronously replaces the name and photo that onConnected took from the account with the
     * Play Games player's display name and icon, then draws them. Only the success path updates
     * the header.
     */
    private void initUserData(GoogleSignInAccount googleSignInAccount) {

        Games.getPlayersClient(QuizZoAbstractActivity.this,
                googleSignInAccount).getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                username = player.getDisplayName();
                photoUri = player.getIconImageUri();
                setUserProfileData();
            }

        });

    }

    /**
     * Every play, leaderboard and invite control routes to this activity's onClick.
     * swipeRefreshLayout has to be bound here before any onActivityResult, which stops its
     * spinner.
     */
    private void initView() {
        ivProfilePic = findViewById(R.id.ivProfilePic);
        tvRank = findViewById(R.id.tv_rank);
        tvPoint = findViewById(R.id.tv_point);
        tvGameCount = findViewById(R.id.tv_game_count);
        findViewById(R.id.bt_play_quiz).setOnClickListener(this);
        findViewById(R.id.ll_play_again).setOnClickListener(this);
        findViewById(R.id.ll_leader_board).setOnClickListener(this);
        findViewById(R.id.tv_invite).setOnClickListener(this);
        findViewById(R.id.tv_invite_view).setOnClickListener(this);
        findViewById(R.id.ll_open_leader_board).setOnClickListener(this);
        rlProfileLayout = findViewById(R.id.rl_profile);
        rlMockLayout = findViewById(R.id.rl_mcq);
        llResultScreen = findViewById(R.id.ll_result_screen);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Returns true when there is no active network. A connection that is still being set up counts
     * as connected, so the method returns false for it.
     */
    public static boolean isNotConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return !(networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Entry point after any successful sign-in, interactive or silent; a null account is skipped.
     * It keeps the account, seeds the name and photo from it, and starts the three independent
     * loads for profile, points and game count. It then hands the account to the subclass without
     * waiting for those loads.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        if (googleSignInAccount != null) {
            mGoogleSignInAccount = googleSignInAccount;
            photoUri = mGoogleSignInAccount.getPhotoUrl();
            username = mGoogleSignInAccount.getDisplayName();
            initUserData(googleSignInAccount);
            getLeaderBoardPointData(googleSignInAccount);
            getLeaderBoardGameData(googleSignInAccount);
            onSignInConnected(googleSignInAccount);
        }
    }

    private void onDisconnected() {
        onSignInDisconnected();
    }

    /**
     * Shows a two-item chooser built from charSequence, plus Cancel. Tapping "Random" (index 0)
     * calls initGame(true) and "Choose Friend" (index 1) calls initGame(false). On Lollipop and
     * later the dialog uses the platform Material light alert theme.
     */
    private void openDialogPlayerType() {
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Choose Player Type :")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setItems(charSequence, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        initGame(which == 0);
                    }
                });
        builder.create().show();
    }

    /**
     * Called only from the player-type dialog; true means a random opponent was picked.
     */
    abstract void initGame(boolean isRandomOpponent);

    /**
     * A null or empty rank is shown as "0", so before any callback lands the views read rank 0,
     * points 0 and games 0.
     */
    private void setLeaderBoardData() {
        if (SupportUtil.isEmptyOrNull(rank)) {
            rank = "0";
        }
        tvRank.setText("" + rank);
        tvPoint.setText("" + scorePoint);
        tvGameCount.setText("" + gameCount);
    }


    /**
     * Creates a new adapter over categoryBeen on each call and lays it out in three columns whose
     * layout manager refuses vertical scrolling.
     */
    private void setUpList() {
        mAdapter = new QuizzoSelectSubjectAdapter(categoryBeen, this,0);
        RecyclerView recyclerView = findViewById(R.id.itemsRecyclerView);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Only a non-empty name replaces the toolbar title. The photo is always redrawn and falls back
     * to the placeholder when photoUri is missing.
     */
    private void setUserProfileData() {
        if (!SupportUtil.isEmptyOrNull(username)) {
            getSupportActionBar().setTitle(username);
        }
        updateImage(ivProfilePic, photoUri);
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Opens the score leaderboard screen once its intent arrives. Request code 9004 is not matched
     * in onActivityResult, which only stops the refresh spinner for it. getdata runs alongside and
     * just logs the current entry.
     */
    private void showLeaderboard() {

        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .getLeaderboardIntent(getString(R.string.leaderboard_score_count))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, 9004);
                    }
                });
        getdata();
    }

    private void showToastInCentre() {
        Toast toast = Toast.makeText(this, "Refreshing Data. ", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Launches the interactive Google sign-in screen; its result returns to onActivityResult under
     * RC_SIGN_IN. Used on create and on each pull-to-refresh.
     */
    private void startSignInIntent() {
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Submits whatever rawScore holds at the moment of the call, so the caller must set rawScore
     * first.
     */
    private void submitScoreToLeaderBoard() {
        Games.getLeaderboardsClient(this, getGoogleSignInAccount())
                .submitScoreImmediate(getString(R.string.leaderboard_score_count), rawScore);
    }


    /**
     * The refresh spinner stops for every returned result, not only for sign-in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        swipeRefreshLayout.setRefreshing(false);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

            // Success is read from the Auth result, and the account is then taken from the
            // GoogleSignIn task built from the same intent.
            if (result.isSuccess()) {
                Task<GoogleSignInAccount> task =
                        GoogleSignIn.getSignedInAccountFromIntent(intent);
                try {
                    GoogleSignInAccount signInAccount = task.getResult(ApiException.class);
                    // If this throws, onDisconnected runs and nothing else happens. The other
                    // branch shows the result's message, or the sign-in failure text when that
                    // message is null or empty.
                    onConnected(signInAccount);
                } catch (ApiException apiException) {
                    onDisconnected();
                    return;
                }

            } else {
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.game_sign_in_failed);
                }
                new AlertDialog.Builder(QuizZoAbstractActivity.this).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
    }

    /**
     * Play and play-again open the player-type dialog, and both leaderboard controls open the
     * leaderboard. Invite shares through SupportUtil, and the invitation view is left to the
     * subclass.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_play_quiz || v.getId() == R.id.ll_play_again) {
            openDialogPlayerType();
        } else if (v.getId() == R.id.ll_leader_board || v.getId() == R.id.ll_open_leader_board) {
            showLeaderboard();
        }else if(v.getId()==R.id.tv_invite){
            SupportUtil.share("",QuizZoAbstractActivity.this);
        }else if(v.getId()==R.id.tv_invite_view){
            seeInvitation();
        }
    }
    /**
     * Called when the invitation view is tapped.
     */
    abstract void seeInvitation();

    /**
     * Order: the window feature goes before setContentView, and views are bound before the sign-in
     * client is built. initObj has to finish before sign-in starts and before DataFromDB reads the
     * database.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.mcq_game_activity_quizzo);
        setupToolbar();
        initView();
        initObj();
        startSignInIntent();
        new DataFromDB().execute();
        checkForNotification();

    }



    /**
     * The exit item starts hidden; menuItemLeave keeps the reference for subclasses.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mcq_game_home_menu, menu);
        menuItemLeave = menu.findItem(R.id.action_exit);
        menuItemLeave.setVisible(false);
        return true;
    }

    /**
     * position indexes categoryBeen, whose index 0 is the "All" entry, so tapping the first cell
     * resets catId to PARENT_GK_ID. Only the highlight and catId change; the grid is not reloaded.
     */
    @Override
    public void onCustomItemClick(int position) {
        mAdapter.setPosition(position);
        mAdapter.notifyDataSetChanged();
        catId=categoryBeen.get(position).getCategoryId();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkForNotification();
    }

    /**
     * Pull-to-refresh reruns the interactive sign-in, and the spinner keeps turning until
     * onActivityResult stops it.
     */
    @Override
    public void onRefresh() {
        startSignInIntent();
        showToastInCentre();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called after a successful sign-in, right after the profile and leaderboard loads are
     * started.
     */
    protected abstract void onSignInConnected(GoogleSignInAccount googleSignInAccount);

    /**
     * Called when silent sign-in fails or when the interactive sign-in task throws.
     */
    protected abstract void onSignInDisconnected();

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Switches to the result view by hiding the quiz and profile sections.
     */
    protected void showResultScreen() {
        llResultScreen.setVisibility(View.VISIBLE);
        rlMockLayout.setVisibility(View.GONE);
        rlProfileLayout.setVisibility(View.GONE);
    }

    /**
     * Tries to sign in without showing any UI. The listener is bound to this activity, so the
     * Tasks API drops it when the activity stops. Success goes through onConnected and failure
     * through onDisconnected.
     */
    public void signInSilently() {
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {

                            Log.d(TAG, "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Log.d(TAG, "signInSilently(): failure", task.getException());
                            onDisconnected();
                        }
                    }
                });
    }

    /**
     * Adds one game to the player's game-count leaderboard entry by reading the current value and
     * submitting that value plus one. Example: a stored count of 7 is submitted as 8, and with no
     * entry yet rawScore starts at 0 and 1 is submitted. Connectivity is checked before the load
     * and again in the callback. A failed load makes getResult throw, so nothing is submitted.
     */
    protected void updateGameCount() {
        if (!SupportUtil.isNotConnected(QuizZoAbstractActivity.this)) {
            final LeaderboardsClient leaderboardsClient =
                    Games.getLeaderboardsClient(QuizZoAbstractActivity.this, getGoogleSignInAccount());
            leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_gamecount),
                    2, 0)
                    .addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
                        @Override
                        public void onComplete(@NonNull Task<AnnotatedData<LeaderboardScore>> task) {

                            try {
                                if (!SupportUtil.isNotConnected(QuizZoAbstractActivity.this)) {
                                    AnnotatedData<LeaderboardScore> scores = task.getResult();
                                    LeaderboardScore score = scores.get();
                                    if (score != null) {
                                        rawScore = score.getRawScore();
                                    } else {
                                        rawScore = 0;
                                    }
                                    rawScore++;
                                    leaderboardsClient.submitScoreImmediate(
                                            getString(R.string.leaderboard_gamecount),
                                            rawScore);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }

    /**
     * A null or empty URI shows the placeholder profile drawable; otherwise Play Services'
     * ImageManager loads the image into the view.
     */
    protected void updateImage(final ImageView imageView, Uri imageUri) {

        if (imageUri != null && !imageUri.toString().equalsIgnoreCase("")) {
            ImageManager
                    .create(this)
                    .loadImage(imageView, imageUri);
        } else imageView.setImageResource(R.drawable.profile_black);
    }

    /**
     * Adds raw points to the player's score-leaderboard total: the stored value is loaded into
     * rawScore, raw is added, and submitScoreToLeaderBoard sends the sum. Example: a stored 120
     * plus raw 30 submits 150, and with no entry yet raw alone is submitted. A failed load throws
     * in getResult and nothing is submitted.
     */
    protected void updateScore(final int raw) {
        final LeaderboardsClient leaderboardsClient =
                Games.getLeaderboardsClient(QuizZoAbstractActivity.this, getGoogleSignInAccount());
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_score_count),
                2, 0)
                .addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onComplete(@NonNull Task<AnnotatedData<LeaderboardScore>> task) {
                        try {
                            AnnotatedData<LeaderboardScore> scores = task.getResult();
                            LeaderboardScore score = scores.get();
                            if (score != null) {
                                rawScore = score.getRawScore();
                            } else {
                                rawScore = 0;
                            }
                            Log.d(TAG, "Before raw Score : " + rawScore);
                            rawScore = rawScore + raw;
                            Log.d(TAG, "Final raw Score : " + rawScore);
                            submitScoreToLeaderBoard();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads the child categories of the current catId from the database in the background, then
     * builds the grid on the main thread if the list was filled. A non-empty result becomes a
     * fresh list with the "All" entry first, sized for that extra item. Example: three stored
     * categories give a list of four.
     */
    class DataFromDB extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            dbHelper.callDBFunction(new Callable() {
                @Override
                public Object call() throws Exception {
                    ArrayList<CategoryBean> categoryBeanArrayListTemp = dbHelper.fetchCategoryData(catId, null, R.drawable.circle);
                    if (categoryBeanArrayListTemp != null && categoryBeanArrayListTemp.size() > 0) {
                        categoryBeen = new ArrayList<>(categoryBeanArrayListTemp.size()+1);
                        addZeroCategory(categoryBeen);
                        categoryBeen.addAll(categoryBeanArrayListTemp);
                    } else {
                        // nothing cached yet, fetch categories from the server
                        handleCat();
                    }
                    return null;
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Builds the grid only when categoryBeen holds entries. After an empty read, the list
            // comes from the DataFromDB that handleCat starts once the server data is stored.
            if (categoryBeen != null && categoryBeen.size()>0)
            setUpList();
        }
    }

}
