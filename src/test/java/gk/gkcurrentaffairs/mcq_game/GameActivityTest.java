/*
 * Tests GameActivity without ToolsTestSupport: setUp only starts the backend server, clears two
 * static singletons and points the app at the server. The first test checks the category grid
 * fetched by get-home-data (package id and parent_id 2) and that a click moves the check mark. It
 * also checks that a second screen reads the stored categories without a new request. The second
 * test shows that picking a play option without Play Games keeps the profile view and shows a
 * toast.
 */
package gk.gkcurrentaffairs.mcq_game;

import static com.config.ConfigTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.config.ConfigTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.GameEndpoints;
import gk.gkcurrentaffairs.R;

/**
 * The quiz game screen: its category grid comes from get-home-data and is then read from the
 * local table; without Play Games a round cannot start and the player is told so.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so the request count checked in the first test starts at zero.
        server = new BackendServer().start();
        // singletons of an earlier test's application
        ConfigTestSupport.clearStatic(DbHelper.class, "instance");
        ConfigTestSupport.clearStatic(AppApplication.class, "sharedPreferences");
        // The base URL is set after the singletons are cleared, so the screens of this test call
        // this test's server.
        AppApplication.setBaseUrl(RuntimeEnvironment.getApplication(), server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Titles of the laid-out cells only, in grid order, for comparing with the expected
     * categories.
     */
    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Builds a new GameActivity on each call and waits for the first cell, so the grid has been
     * filled from the server or the local table.
     */
    private static RecyclerView openGrid() throws InterruptedException {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.itemsRecyclerView);
        waitUntil(() -> grid.getChildCount() > 0);
        return grid;
    }

    @Test
    public void categoryGridIsLoadedFromTheBackendOnceAndSelectsACategory() throws Exception {
        RecyclerView grid = openGrid();
        // "All" comes first, then the server's three categories.
        assertEquals(List.of("All", "History", "Geography", "Science"), titles(grid));
        BackendServer.Request request = server.requests(GameEndpoints.GET_HOME_DATA).get(0);
        assertEquals("gk.gkcurrentaffairs", request.param("id"));
        assertEquals("2", request.param("parent_id"));

        // Clicks the third cell, Geography. After the looper idles, its check shows and the All
        // cell's check is hidden.
        grid.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.iv_check).getVisibility());

        // a second screen reads the stored categories
        assertEquals(List.of("All", "History", "Geography", "Science"), titles(openGrid()));
        // Still one request after the second screen, so the categories came from the local table.
        assertEquals(1, server.requests(GameEndpoints.GET_HOME_DATA).size());
    }

    @Test
    public void withoutPlayGamesARoundDoesNotStart() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        activity.findViewById(R.id.bt_play_quiz).performClick();
        // Clicking play shows a choice dialog; picking its first item tries to start a round.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();

        // The toast text doubles as the assertion message, so a failure shows what was said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("The game could not start"));
        // The profile panel stays visible and the quiz panel stays hidden, since no round began.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_profile).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_mcq).getVisibility());
    }
}
