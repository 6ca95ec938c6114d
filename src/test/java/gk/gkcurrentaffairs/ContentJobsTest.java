/*
 * Walks the content screens the way a user reaches them: start the home screen, tap a tile by its
 * title, launch the screen that tile started, then wait on that screen's lists while checking the
 * requests the backend server recorded. openTile searches each home section's inner list of tiles,
 * clicks the match and returns its intent, skipping UserPreference screens started on the way.
 * page and list reach a ViewPager's fragments through its FragmentPagerAdapter and lay out their
 * RecyclerView so rows are bound; cards does the same for one day's card stack. Every test starts
 * through AppTestSupport.start, and tearDown stops the server and clears the shared statistics
 * path.
 */
package gk.gkcurrentaffairs;

import static gk.gkcurrentaffairs.AppTestSupport.launch;
import static gk.gkcurrentaffairs.AppTestSupport.layout;
import static gk.gkcurrentaffairs.AppTestSupport.texts;
import static gk.gkcurrentaffairs.AppTestSupport.waitForStarted;
import static gk.gkcurrentaffairs.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alrelor.activity.playlist.YTPlaylistVideoActivity;
import com.config.config.ConfigManager;
import com.google.gson.reflect.TypeToken;
import com.landelio.activity.MCQTestActivity;
import com.landelio.bean.MCQTestProperty;
import com.landelio.util.MCQConstant;
import com.pelvivik.activity.PDFDownloadActivity;
import com.pelvivik.model.PDFModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;
import gk.gkcurrentaffairs.activity.CategoryActivity;
import gk.gkcurrentaffairs.activity.CategoryHeaderActivity;
import gk.gkcurrentaffairs.activity.CategoryListActivity;
import gk.gkcurrentaffairs.activity.DescActivity;
import gk.gkcurrentaffairs.activity.HomeActivity;
import gk.gkcurrentaffairs.activity.PDFListActivity;
import gk.gkcurrentaffairs.bean.ServerBean;
import gk.gkcurrentaffairs.util.DbHelper;

/**
 * The content screens, each opened from its home tile: a category's articles and their paging, an
 * article kept as a favourite, the day-by-day stack, a PDF, the daily quiz, the paid module and a
 * video playlist.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {
    /**
     * Held per test so tearDown can stop it; null when start threw.
     */
    private BackendServer server;

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stop(server);
    }

    /** Taps the home tile titled title and returns the screen it started. */
    private static Intent openTile(HomeActivity home, String title) throws Exception {
        // Each row of the home list is a section with its own RecyclerView of tiles. Each inner
        // list is laid out before the search, because a list that was never laid out has no child
        // views to look through.
        RecyclerView sections = HomeJobsTest.homeList(home);
        for (int i = 0; i < sections.getChildCount(); i++) {
            RecyclerView tiles = layout(sections.getChildAt(i).findViewById(R.id.rv_list));
            for (int j = 0; j < tiles.getChildCount(); j++) {
                View tile = tiles.getChildAt(j);
                // Only a tile's first title text is compared, with line breaks turned into spaces,
                // so a title wrapped as "Current\nAffairs" matches "Current Affairs". A tile
                // without a tv_title view throws here.
                if (texts(tile, R.id.tv_title).get(0).replace('\n', ' ').equals(title)) {
                    tile.performClick();
                    // The tap may start UserPreference screens ahead of the content screen. These
                    // are consumed and skipped, and null comes back if nothing else was started.
                    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    while (intent != null && intent.getComponent().getClassName().startsWith("gk.gkcurrentaffairs.activity.UserPreference")) {
                        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    }
                    return intent;
                }
            }
        }
        // Reached when no laid-out tile in any section carries the title, including tiles not
        // bound because they lie off the laid-out area.
        throw new AssertionError("no tile " + title);
    }

    /**
     * The list is laid out again on each call, so its child views match the adapter's current
     * items when read.
     */
    private static RecyclerView list(Fragment page) {
        return layout(page.getView().findViewById(R.id.recyclerView));
    }

    /**
     * Takes a page fragment from the pager's adapter by position. Its view stays null until the
     * page is created, which is why callers wait before reading it.
     */
    private static Fragment page(ViewPager pager, int position) {
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    @Test
    public void aCategoryShowsItsArticlesFromTheBackendThenOlderOnesOnScrolling() throws Exception {
        server = AppTestSupport.start();
        HomeActivity home = HomeJobsTest.startHome();
        Intent intent = openTile(home, "Current Affairs");
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        CategoryActivity category = launch(CategoryActivity.class, intent);
        ViewPager pager = category.findViewById(R.id.viewPager);

        // The wait needs both the first request and at least five rows, so the request read below
        // exists. That first request carries max_content_id 999999999.
        waitUntil(() -> server.requests("get-previous-content-by-cat-id").size() >= 1 && list(page(pager, 0)).getAdapter().getItemCount() >= 5);
        assertEquals("999999999", server.requests("get-previous-content-by-cat-id").get(0).param("max_content_id"));
        // The item count can rise before rows are bound, so this waits for a drawn title before
        // reading the first row's text.
        waitUntil(() -> !texts(layout(list(page(pager, 0))), R.id.tv_title).isEmpty());
        RecyclerView articles = list(page(pager, 0));
        assertEquals("Monsoon forecast: a normal season expected", texts(layout(articles), R.id.tv_title).get(0));

        // at the end of the list the older articles are asked for, below the oldest shown
        articles.scrollToPosition(articles.getAdapter().getItemCount() - 1);
        // The older page takes the list to eight rows. Its request, the second one, carries 1004
        // as max_content_id.
        waitUntil(() -> layout(articles).getAdapter().getItemCount() == 8);
        assertEquals("1004", server.requests("get-previous-content-by-cat-id").get(1).param("max_content_id"));
    }

    @Test
    public void anOlderPageThatFailedIsAskedForAgainWhenTheListIsShownAgain() throws Exception {
        server = AppTestSupport.start();
        // Kept as an ActivityController so the screen can later be taken through pause, stop,
        // restart and resume.
        ActivityController<CategoryActivity> category = Robolectric.buildActivity(CategoryActivity.class,
                openTile(HomeJobsTest.startHome(), "Current Affairs")).setup().visible();
        ViewPager pager = category.get().findViewById(R.id.viewPager);
        // The pager creates page 0's view asynchronously, so its list and refresh views are read
        // only after this wait.
        waitUntil(() -> page(pager, 0).getView() != null);
        // laid out by the screen only: its first rows are shown, the last one is not yet
        RecyclerView articles = page(pager, 0).getView().findViewById(R.id.recyclerView);
        SwipeRefreshLayout refresh = page(pager, 0).getView().findViewById(R.id.swipeRefreshLayout);
        // Five rows and a single request: with only the screen's own layout, the last row has not
        // been shown, so no older page has been asked for yet.
        waitUntil(() -> articles.getAdapter().getItemCount() == 5);
        assertEquals(1, server.requests("get-previous-content-by-cat-id").size());

        // scrolled to the last row, the older page is asked for and fails once
        server.failNext("get-previous-content-by-cat-id", 1);
        articles.scrollToPosition(4);
        waitUntil(() -> server.requests("get-previous-content-by-cat-id").size() == 2 && !refresh.isRefreshing());

        // left and shown again, the list is redrawn at its last row, which asks for the page again
        category.pause().stop().restart().start().resume();
        // The repeated request is the third, again with max_content_id 1004, and this time it
        // succeeds, taking the list from five rows to eight.
        waitUntil(() -> articles.getAdapter().getItemCount() == 8);
        assertEquals("1004", server.requests("get-previous-content-by-cat-id").get(2).param("max_content_id"));
    }

    @Test
    public void anArticleMarkedFavouriteIsInTheFavouritesTab() throws Exception {
        server = AppTestSupport.start();
        HomeActivity home = HomeJobsTest.startHome();
        CategoryActivity category = launch(CategoryActivity.class, openTile(home, "Current Affairs"));
        ViewPager pager = category.findViewById(R.id.viewPager);
        waitUntil(() -> list(page(pager, 0)).getAdapter().getItemCount() >= 5);
        // Page 1, the favourites tab, starts empty, so the one row it shows later can only come
        // from the tap below.
        assertEquals(0, list(page(pager, 1)).getAdapter().getItemCount());

        AppTestSupport.clickRow(list(page(pager, 0)), R.id.tv_title, "India tops the para-athletics medal table");
        // The reader is launched from the intent the row tap started, picked out by class from
        // everything started so far.
        DescActivity reader = launch(DescActivity.class, waitForStarted(DescActivity.class));
        waitUntil(() -> texts(reader.getWindow().getDecorView(), R.id.tv_title).contains("India tops the para-athletics medal table"));
        // the article shown is marked read
        waitUntil(() -> gk.gkcurrentaffairs.util.DbHelper.getInstance(reader).fetchArticle(1007).isRead());
        shadowOf(reader).clickMenuItem(R.id.menu_fav);
        waitUntil(() -> gk.gkcurrentaffairs.util.DbHelper.getInstance(reader).fetchArticle(1007).isFav());

        pager.setCurrentItem(1);
        // Compared with a one-element list, so an extra favourite or a duplicated row also fails.
        waitUntil(() -> texts(list(page(pager, 1)), R.id.tv_title).equals(Arrays.asList("India tops the para-athletics medal table")));
    }

    @Test
    public void theDateStackMovesToThePreviousDate() throws Exception {
        server = AppTestSupport.start();
        HomeActivity home = HomeJobsTest.startHome();
        Intent intent = openTile(home, "Daily Digest");
        assertEquals(CategoryHeaderActivity.class.getName(), intent.getComponent().getClassName());
        CategoryHeaderActivity stack = launch(CategoryHeaderActivity.class, intent);
        // Locale.US keeps ASCII digits whatever the default locale. yesterday is today's calendar
        // less one day, so on the first of a month it is the last day of the previous month.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar day = Calendar.getInstance();
        String today = format.format(day.getTime());
        day.add(Calendar.DATE, -1);
        String yesterday = format.format(day.getTime());

        waitUntil(() -> cards(stack, 0).contains("Digest: world in brief"));
        // The first date request asks for today. Moving to page 1 below makes the second request
        // ask for yesterday.
        assertEquals(today, server.requests("get-contents-by-next-or-previous-date").get(0).param("date"));
        assertEquals(Arrays.asList("Digest: world in brief", "Digest: economy in brief", "Daily Digest"), cards(stack, 0));

        ((ViewPager) stack.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitUntil(() -> cards(stack, 1).contains("Digest: science in brief"));
        assertEquals(yesterday, server.requests("get-contents-by-next-or-previous-date").get(1).param("date"));

        // back on today's stack (whose stored rows yesterday's fetch replaced), a card opens its own article
        ((ViewPager) stack.findViewById(R.id.viewPager)).setCurrentItem(0);
        // Read more on this card fetches its article by id; 1101 is expected, so the card must
        // still point to its own article after its stored rows were replaced.
        card(stack, 0, "Digest: economy in brief").findViewById(R.id.btn_read_more).performClick();
        DescActivity reader = launch(DescActivity.class, waitForStarted(DescActivity.class));
        waitUntil(() -> texts(reader.getWindow().getDecorView(), R.id.tv_title).contains("Digest: economy in brief"));
        // get-content-by-id is expected to have been called once for this card, so index 0 is the
        // read-more fetch.
        assertEquals("1101", server.requests("get-content-by-id").get(0).param("id"));
    }

    @Test
    public void aFailedFetchKeepsTheDaysStoredCards() throws Exception {
        server = AppTestSupport.start();
        // The stored articles carry today in yyyy-MM-dd form, unlike the compact form in request
        // parameters.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        // Two articles are parsed with the app's Gson into ServerBean and inserted under 81 before
        // any screen opens. The date fetch is then set to fail once.
        List<ServerBean> stored = ConfigManager.getGson().fromJson("[{\"article\":{\"id\":1111,\"title\":\"Digest: rivers in brief\",\"date\":\"" + today
                + "\"}},{\"article\":{\"id\":1112,\"title\":\"Digest: budget in brief\",\"date\":\"" + today + "\"}}]", new TypeToken<List<ServerBean>>() {
        }.getType());
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).insertArticle(stored, 81, false, false);
        server.failNext("get-contents-by-next-or-previous-date", 1);

        // Opening the stack with the stored rows and the failing fetch is enough; nothing is
        // retried.
        CategoryHeaderActivity stack = launch(CategoryHeaderActivity.class, openTile(HomeJobsTest.startHome(), "Daily Digest"));
        // the stored cards are drawn before the day is fetched from the backend, which fails
        waitUntil(() -> server.requests("get-contents-by-next-or-previous-date").size() == 1);
        // Settling after the failed request lets its handling finish before the cards are read.
        AppTestSupport.settle();

        // the stored cards stay, followed by a single quiz card
        assertEquals(Arrays.asList("Digest: budget in brief", "Digest: rivers in brief", "Daily Digest"), cards(stack, 0));
    }

    @Test
    public void todaysQuizOpensFromTheDailyDigestsQuizCard() throws Exception {
        server = AppTestSupport.start();
        CategoryHeaderActivity stack = launch(CategoryHeaderActivity.class, openTile(HomeJobsTest.startHome(), "Daily Digest"));
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());
        waitUntil(() -> cards(stack, 0).contains("Digest: world in brief"));

        // The quiz card's button asks the backend for the day's sub category content: a request
        // with id 95 and today's compact date.
        card(stack, 0, "Daily Digest").findViewById(R.id.btn_quiz).performClick();

        Intent test = waitForStarted(MCQTestActivity.class);
        BackendServer.Request request = server.requests("get-content-for-date-by-sub-cat-id").get(0);
        assertEquals("95", request.param("id"));
        assertEquals(today, request.param("date"));
        MCQTestProperty property = (MCQTestProperty) test.getSerializableExtra(MCQConstant.TEST_PROPERTY);
        // The started quiz's test id is today's date read as a number, for example yyyyMMdd as one
        // integer.
        assertEquals(Integer.parseInt(today), property.getTestId());
    }

    /** The card of one day's stack that shows title. */
    private static View card(CategoryHeaderActivity stack, int day, String title) {
        // Called first for its measure and layout, so the card views exist when searched below.
        cards(stack, day);
        ViewGroup cards = page(((ViewPager) stack.findViewById(R.id.viewPager)), day).getView().findViewById(R.id.orientedViewPager);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (texts(cards.getChildAt(i), R.id.tv_title).contains(title)) return cards.getChildAt(i);
        }
        // Reached when no laid-out card of that day shows the title.
        throw new AssertionError("no card " + title);
    }

    /** The card titles of one day's stack (the quiz card last, with the stack's title). */
    private static List<String> cards(CategoryHeaderActivity stack, int day) {
        ViewPager pager = stack.findViewById(R.id.viewPager);
        View page = page(pager, day).getView();
        // An empty list while the day's page has no view yet, so waits on its content keep polling
        // instead of failing.
        if (page == null) return Arrays.asList();
        ViewGroup cards = page.findViewById(R.id.orientedViewPager);
        // Measured and laid out to a fixed 480 by 800, without which the stack would have no card
        // views to read titles from.
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 800);
        return texts(cards, R.id.tv_title);
    }

    @Test
    public void aPdfRowOpensThePdfViewer() throws Exception {
        server = AppTestSupport.start();
        HomeActivity home = HomeJobsTest.startHome();
        Intent intent = openTile(home, "PDF Notes");
        assertEquals(PDFListActivity.class.getName(), intent.getComponent().getClassName());
        PDFListActivity pdfs = launch(PDFListActivity.class, intent);
        ViewPager pager = pdfs.findViewById(R.id.viewPager);
        // Exactly two rows, both from the backend's PDF list.
        waitUntil(() -> list(page(pager, 0)).getAdapter().getItemCount() == 2);

        AppTestSupport.clickRow(list(page(pager, 0)), R.id.tv_title, "Polity Revision Sheet");

        Intent viewer = waitForStarted(PDFDownloadActivity.class);
        // The viewer gets a PDFModel extra whose URL joins the backend's base URL, the
        // download-pdf path, id 1202 and the file name.
        PDFModel model = (PDFModel) viewer.getSerializableExtra(PDFDownloadActivity.EXTRA_PDF_MODEL);
        assertEquals(1202, model.getId());
        assertEquals("Polity Revision Sheet", model.getTitle());
        assertEquals(server.baseUrl() + "download-pdf/1202/polity-notes.pdf", model.getPdfUrl());
        // the viewer downloads the file from the backend and hands it to the PDFView
        launch(PDFDownloadActivity.class, viewer);
        // The download lands in the app's files directory under the URL's file name. The request
        // is found by that name and its path checked.
        waitUntil(() -> new java.io.File(home.getFilesDir(), "polity-notes.pdf").exists());
        assertEquals("/download-pdf/1202/polity-notes.pdf", server.requests("polity-notes.pdf").get(0).path);
    }

    @Test
    public void aPaidCategoryOpensThePaidModule() throws Exception {
        server = AppTestSupport.start();
        HomeActivity home = HomeJobsTest.startHome();
        // The user is marked logged in and registered with id 7 before the tap. Only the package
        // of the started screen is checked, not which paid screen it is.
        com.login.LoginSdk.getInstance().setUserId("7");
        com.login.LoginSdk.getInstance().setLoginComplete(true);
        com.login.LoginSdk.getInstance().setRegComplete(true);

        Intent paid = openTile(home, "Test Series");

        assertTrue(paid.getComponent().getClassName(), paid.getComponent().getClassName().startsWith("gk.mokerlib.paid."));
    }

    @Test
    public void thePaidProfilesLogoutSignsTheUserOut() throws Exception {
        server = AppTestSupport.start();
        HomeActivity home = HomeJobsTest.startHome();
        // The user signs in through loginWithGoogle before the paid home opens, so the profile tab
        // can show the user's name.
        com.login.LoginTestSupport.loginWithGoogle("g-4102", "asha@example.org", "Asha Iyer");
        gk.mokerlib.paid.activity.PaidHomeActivity paid = launch(gk.mokerlib.paid.activity.PaidHomeActivity.class, openTile(home, "Test Series"));
        ViewPager pager = paid.findViewById(gk.mokerlib.paid.R.id.viewpager);
        waitUntil(() -> pager.getAdapter() != null);
        // The profile is the pager's last page. The wait below needs both its view and the user's
        // name in tvUserName before logout is tapped.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        Fragment tab = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getAdapter().getCount() - 1);
        waitUntil(() -> tab.getView() != null && "Asha Iyer".equals(texts(tab.getView(), gk.mokerlib.paid.R.id.tvUserName).get(0)));
        View profile = tab.getView();

        profile.findViewById(gk.mokerlib.paid.R.id.ll_menu_logout).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();

        // After logout, three checks: the login panel shows again, LoginSdk reports no login and
        // an empty user id, and FirebaseAuth has no current user.
        assertEquals(View.VISIBLE, profile.findViewById(gk.mokerlib.paid.R.id.rl_login).getVisibility());
        assertTrue(!com.login.LoginSdk.getInstance().isLoginComplete() && com.login.LoginSdk.getInstance().getUserId().isEmpty());
        assertEquals(null, com.login.LoginSdk.getInstance().getFirebaseAuth().getCurrentUser());
    }

    @Test
    public void aPlaylistCategoryOpensThePlaylistScreen() throws Exception {
        server = AppTestSupport.start();
        HomeActivity home = HomeJobsTest.startHome();
        Intent intent = openTile(home, "Videos and Courses");
        assertEquals(CategoryListActivity.class.getName(), intent.getComponent().getClassName());
        CategoryListActivity courses = launch(CategoryListActivity.class, intent);
        RecyclerView list = courses.findViewById(R.id.recycler_detail);
        // The course list loads asynchronously, so the wait lays it out again on each check until
        // the Video Lectures row is bound.
        waitUntil(() -> texts(layout(list), R.id.tv_title).contains("Video Lectures"));

        AppTestSupport.clickRow(list, R.id.tv_title, "Video Lectures");

        Intent playlists = waitForStarted(YTPlaylistVideoActivity.class);
        // The playlist screen receives the parent category title as playerName and the playlist
        // ids, joined by commas, in its data extra.
        assertEquals("Videos and Courses", playlists.getStringExtra("playerName"));
        assertTrue(playlists.getStringExtra("data").contains("PLgkHistory01,PLgkPolity02"));
    }
}
