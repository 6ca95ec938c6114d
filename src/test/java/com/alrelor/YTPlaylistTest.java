/*
 * Robolectric tests of the playlist screen as YTPlayer opens it. Each test starts a local backend,
 * loads the config from it and sets up the YTPlayer singleton, then replays the intent that
 * openPlaylistMultipleIds starts. The first test checks the request, the rows, the toolbar title,
 * the view intent a tap starts, the watched mark after returning and the reload after recreation.
 * The second checks that a failed request offers a retry that loads the list.
 */
package com.alrelor;

import static com.config.ConfigTestSupport.clearStatic;
import static com.config.ConfigTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrelor.activity.playlist.YTPlaylistVideoActivity;
import com.config.ConfigTestSupport;
import com.config.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.PdfVideoEndpoints;
import gk.gkcurrentaffairs.R;

@RunWith(RobolectricTestRunner.class)
public class YTPlaylistTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The static instance is cleared so that getInstance(app, key) builds a new player tied to
        // this test's config manager, instead of reusing one from an earlier test.
        clearStatic(YTPlayer.class, "instance");
        server = ConfigTestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        ConfigManager configManager = ConfigManager.getInstance(app, "sec-code");
        configManager.loadConfig();
        // The config loads in the background. Waiting for it, while the main looper runs, makes
        // the host aliases known before the screen asks for its playlists.
        waitUntil(configManager::isConfigLoaded);
        YTPlayer.getInstance(app, "api-key").setConfigManager(configManager)
                .setPlayerType(YTPlayer.VideoType.OPEN_INTERNAL_PLAYER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen as a video category does, and waits for its list. */
    private ActivityController<YTPlaylistVideoActivity> openPlaylists(String playlistIds) {
        // The title argument comes back as the toolbar title checked below. The comma-joined ids
        // are sent unchanged as the playlist_ids parameter.
        YTPlayer.getInstance().openPlaylistMultipleIds(12, "Video lectures", "host_video_other", playlistIds);
        // Robolectric only records the started intent, so it is taken here and used to build the
        // activity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(YTPlaylistVideoActivity.class.getName(), next.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, and visible() attaches its
        // window so its views can be laid out and clicked.
        return Robolectric.buildActivity(YTPlaylistVideoActivity.class, next).setup().visible();
    }

    private static List<String> rows(RecyclerView list) {
        // Robolectric does no layout by itself. Without this fixed 1080x1920 measure and layout,
        // the RecyclerView would have no child rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String text = ((TextView) row.findViewById(R.id.tv_title)).getText() + " / " + ((TextView) row.findViewById(R.id.tv_desc)).getText();
            // Each row reads as "title / description", with " / watched" added when the watched
            // mark shows, e.g. "Modern Indian History / 3 videos / watched".
            if (row.findViewById(R.id.tv_watched).getVisibility() == View.VISIBLE) text += " / watched";
            rows.add(text);
        }
        return rows;
    }

    @Test
    public void aPlaylistScreen_listsThePlaylistsFromTheBackend_andATapReachesThePlayer() throws Exception {
        ActivityController<YTPlaylistVideoActivity> controller = openPlaylists("PLgkPolity02,PLgkHistory01");
        YTPlaylistVideoActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list loads asynchronously, so the test waits until both playlists are in the
        // adapter.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        assertEquals("PLgkPolity02,PLgkHistory01", server.requests(PdfVideoEndpoints.PLAYLISTS_METADATA).get(0).param("playlist_ids"));
        assertEquals(List.of("Indian Polity Basics / 2 videos", "Modern Indian History / 3 videos"), rows(list));
        assertEquals("Video lectures", ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_data).getVisibility());

        // Row 1 is the second id given, PLgkHistory01. Its tap starts an ACTION_VIEW intent that
        // carries that id as the list query parameter.
        list.getChildAt(1).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("PLgkHistory01", player.getData().getQueryParameter("list"));

        // back on the screen, the opened playlist is marked watched
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> rows(list).get(1).endsWith("watched"));
        assertEquals("Indian Polity Basics / 2 videos", rows(list).get(0));

        // a recreated screen (a rotation) loads its playlists again
        RecyclerView recreated = controller.recreate().get().findViewById(R.id.recycler_view);
        waitUntil(() -> recreated.getAdapter().getItemCount() == 2);
        assertEquals("Indian Polity Basics / 2 videos", rows(recreated).get(0));
    }

    @Test
    public void aFailedRequest_offersARetry_thatLoadsTheList() throws Exception {
        // Only the first playlists request fails, so the request that the retry makes succeeds.
        server.failNext(PdfVideoEndpoints.PLAYLISTS_METADATA, 1);
        YTPlaylistVideoActivity activity = openPlaylists("PLgkScience03").get();
        View noData = activity.findViewById(R.id.ll_no_data);
        // The retry view is found by its tag inside the no-data container. The test waits until it
        // is both present and visible.
        waitUntil(() -> noData.findViewWithTag("com.helper.retry") != null && noData.findViewWithTag("com.helper.retry").getVisibility() == View.VISIBLE);

        noData.findViewWithTag("com.helper.retry").performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // A single video shows as "1 video", without the plural.
        assertEquals(List.of("General Science / 1 video"), rows(list));
        assertEquals(View.GONE, noData.getVisibility());
    }
}
