/*
 * Exercises the profile tab of the module's home screen: saved questions, test language, the
 * leaderboard, and the tab's rows after its view is rebuilt. setUp stores mock 11 from the
 * server's fixture straight into the device database, so tests can open its question screen
 * without a download. Leaderboard results are posted to the backend over plain HTTP rather than
 * through the app, and the home screen then reads them. Every test reaches the profile through the
 * pager's last page.
 */
package gk.mokerlib.paid;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.config.ConfigTestSupport;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import gk.mokerlib.paid.activity.BookmarkListActivity;
import gk.mokerlib.paid.activity.BookmarkViewActivity;
import gk.mokerlib.paid.activity.ExamSelectionActivity;
import gk.mokerlib.paid.activity.MockLeaderBoardActivity;
import gk.mokerlib.paid.activity.PaidHomeActivity;
import gk.mokerlib.paid.activity.PaidMCQActivity;
import gk.mokerlib.paid.model.PaidMockTest;
import gk.mokerlib.paid.setting.LanguageSettingActivity;
import gk.mokerlib.paid.setting.SettingPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the home's profile tab: saved questions, the test language and the leaderboard.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidProfileJobsTest {

    private BackendServer server;


    @Before
    public void setUp() throws Exception {
        server = PaidTestSupport.start(PaidTestSupport.NO_WINDOWS);
        PaidTestSupport.login(PaidTestSupport.USER);
        PaidTestSupport.loadConfig();
        // Mock 11 is read from the "11" entry of paid/mocks.json and stored locally, which takes
        // the place of the download the package screen would do.
        PaidMockTest mock = new Gson().fromJson(server.json("paid/mocks.json").getAsJsonObject().get("11"), PaidMockTest.class);
        MockerPaidSdk.getInstance().getDbHelper().insertPaidMock(mock);
    }

    @After
    public void tearDown() {
        PaidTestSupport.logout();
        server.stop();
    }

    /** The module's home, turned to its profile tab. */
    private static View profileTab(PaidHomeActivity home) throws InterruptedException {
        // Checks that the last page is titled "Profile", selects it, and idles the looper so its
        // fragment has a view to return.
        ViewPager pager = home.findViewById(R.id.viewpager);
        ConfigTestSupport.waitUntil(() -> pager.getAdapter() != null);
        int last = pager.getAdapter().getCount() - 1;
        assertEquals("Profile", pager.getAdapter().getPageTitle(last));
        pager.setCurrentItem(last);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment profile = ((FragmentPagerAdapter) pager.getAdapter()).getItem(last);
        ConfigTestSupport.waitUntil(() -> profile.getView() != null);
        return profile.getView();
    }

    private static PaidMCQActivity startFreeMock() throws InterruptedException {
        // Mock 11 is started directly with its package title and package 1, skipping the package
        // and instruction screens. The wait ends once the question counter has text.
        Intent intent = new Intent().putExtra("data", 11).putExtra("Title", "SSC CGL Mock Series").putExtra("cat_id", 1);
        PaidMCQActivity test = PaidTestSupport.launch(PaidMCQActivity.class, intent);
        ConfigTestSupport.waitUntil(() -> ((TextView) test.findViewById(R.id.tv_total_que)).getText().length() > 0);
        return test;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aQuestionBookmarkedInATestIsInTheSavedList() throws Exception {
        // The flag is set so the saved-questions row shows on the profile tab, as checked below.
        MockerPaidSdk.getInstance().setProfileBookmarkViewVisible(true);
        SettingPreference.setLanguage(org.robolectric.RuntimeEnvironment.getApplication(), true);
        PaidMCQActivity test = startFreeMock();
        // The bookmark is taken on Reasoning Q2, so the saved list has exactly one row, showing
        // that question's text and section.
        test.findViewById(R.id.tv_next).performClick();          // Reasoning Q2
        test.findViewById(R.id.iv_bookmark).performClick();
        ConfigTestSupport.waitUntil(() -> MockerPaidSdk.getInstance().getDbHelper().fetchBookmark().size() == 1);

        PaidHomeActivity home = PaidTestSupport.launch(PaidHomeActivity.class, new Intent());
        View profile = profileTab(home);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_menu_saved_que).getVisibility());
        profile.findViewById(R.id.ll_menu_saved_que).performClick();
        Intent listIntent = PaidTestSupport.waitForStarted(home, BookmarkListActivity.class);
        // The list screen is built through a kept ActivityController so it can be paused and
        // resumed once the view screen is left, which makes it reload its rows.
        ActivityController<BookmarkListActivity> listScreen = Robolectric.buildActivity(BookmarkListActivity.class, listIntent).setup();
        BookmarkListActivity saved = listScreen.get();
        RecyclerView list = saved.findViewById(R.id.itemsRecyclerView);
        ConfigTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View first = row(list, 0);
        assertEquals("2, 4, 8, 16, ?", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Reasoning", ((TextView) first.findViewById(R.id.tv_section)).getText().toString());

        first.performClick();
        Intent viewIntent = PaidTestSupport.waitForStarted(saved, BookmarkViewActivity.class);
        // The only saved question is position 0, so the view screen shows (1/1).
        assertEquals(0, viewIntent.getIntExtra("position", -1));
        BookmarkViewActivity view = PaidTestSupport.launch(BookmarkViewActivity.class, viewIntent);
        assertEquals("(1/1)", ((TextView) view.findViewById(R.id.tv_total_que)).getText().toString());

        // taken off the list there, it is gone from the list on return
        view.findViewById(R.id.iv_bookmark).performClick();
        // Removing the bookmark in the view screen deletes it from the database. Pausing and
        // resuming the list then leaves zero rows and shows the no-data view.
        ConfigTestSupport.waitUntil(() -> MockerPaidSdk.getInstance().getDbHelper().fetchBookmark().isEmpty());
        view.onBackPressed();
        listScreen.pause().resume();
        ConfigTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, saved.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void theLanguageChosenFromTheProfileIsTheTestsLanguage() throws Exception {
        // With this setting, the language screen opens with option 1 selected. Choosing option 2
        // and continuing closes the screen and makes isLanguageEnglish false.
        SettingPreference.setLanguage(org.robolectric.RuntimeEnvironment.getApplication(), true);
        PaidHomeActivity home = PaidTestSupport.launch(PaidHomeActivity.class, new Intent());
        profileTab(home).findViewById(R.id.ll_menu_change_language).performClick();
        Intent languageIntent = PaidTestSupport.waitForStarted(home, LanguageSettingActivity.class);
        LanguageSettingActivity language = PaidTestSupport.launch(LanguageSettingActivity.class, languageIntent);
        assertTrue(language.findViewById(R.id.llLanguageOption1).isSelected());
        language.findViewById(R.id.llLanguageOption2).performClick();
        language.findViewById(R.id.btnContinue).performClick();
        assertTrue(language.isFinishing());
        assertFalse(SettingPreference.isLanguageEnglish(language));

        // The question screen started afterwards loads the "(hi)" text of its first question,
        // following the stored setting.
        PaidMCQActivity test = startFreeMock();
        WebView question = test.findViewById(R.id.wv_que);
        assertTrue(shadowOf(question).getLastLoadDataWithBaseURL().data.contains("(hi) Find the odd one out."));
    }

    /** A kept result of mock 11 for a user: the given answers (option numbers) of its first section. */
    private void postResult(String userId, int... answers) throws Exception {
        // Builds one section of answers for question ids 1101 to 1103 in order, so it takes at
        // most three answers; a fourth would overrun ids. For example, answers 3 and 1 give
        // [[{"id":1101,"status":3},{"id":1102,"status":1}]]. The section is wrapped as mock 11's
        // result and posted form-encoded with user_id and package_id 1, and HTTP 200 is expected.
        StringBuilder section = new StringBuilder();
        int[] ids = {1101, 1102, 1103};
        for (int i = 0; i < answers.length; i++)
            section.append(i == 0 ? "" : ",").append("{\"id\":").append(ids[i]).append(",\"status\":").append(answers[i]).append("}");
        String data = "{\"mockId\":11,\"paidMockTestResults\":[[" + section + "]]}";
        String body = "user_id=" + userId + "&package_id=1&data=" + URLEncoder.encode(data, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "save-user-test-result-advnv2").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void theLeaderboardRanksTheKeptResultsAndNeedsALogin() throws Exception {
        // At two marks per right answer and half a mark off per wrong one, this user scores 2 −
        // 0.5 = 1.50 and the other 3 × 2 = 6.00, so the other ranks first.
        postResult(PaidTestSupport.USER, 3, 1);        // one right, one wrong: 1.50
        postResult("paid-user-2", 3, 2, 1);            // all right: 6.00
        PaidHomeActivity home = PaidTestSupport.launch(PaidHomeActivity.class, new Intent());
        View profile = profileTab(home);

        // logged out, the row does nothing
        PaidTestSupport.logout();
        // After logout, the leaderboard row starts nothing. After logging in again, it opens the
        // board, which lists both kept results, highest first.
        profile.findViewById(R.id.ll_menu_leaderboard).performClick();
        assertNull(PaidTestSupport.nextStarted(home));

        PaidTestSupport.login(PaidTestSupport.USER);
        profile.findViewById(R.id.ll_menu_leaderboard).performClick();
        Intent boardIntent = PaidTestSupport.waitForStarted(home, MockLeaderBoardActivity.class);
        MockLeaderBoardActivity board = PaidTestSupport.launch(MockLeaderBoardActivity.class, boardIntent);
        ListView ranks = board.findViewById(R.id.lv_leaderboard);
        ConfigTestSupport.waitUntil(() -> ranks.getAdapter().getCount() == 2);
        assertEquals("1. paid-user-2  6.00", ranks.getAdapter().getItem(0));
        assertEquals("2. " + PaidTestSupport.USER + "  1.50", ranks.getAdapter().getItem(1));
    }

    @Test
    public void theProfileRowsStillWorkAfterTheTabIsLeftAndRevisited() throws Exception {
        // the user follows an exam, so its tab comes before "My Tests" and "Profile"
        ExamSelectionActivity exams = PaidTestSupport.launch(ExamSelectionActivity.class, new Intent());
        // Two exams are offered. Choosing row 0 and saving adds that exam's tab at the front of
        // the home pager.
        RecyclerView examList = exams.findViewById(R.id.rv_exams);
        ConfigTestSupport.waitUntil(() -> examList.getAdapter().getItemCount() == 2);
        row(examList, 0).performClick();
        exams.findViewById(R.id.btn_save).performClick();
        ConfigTestSupport.waitUntil(exams::isFinishing);

        PaidHomeActivity home = PaidTestSupport.launch(PaidHomeActivity.class, new Intent());
        View before = profileTab(home);
        ViewPager pager = home.findViewById(R.id.viewpager);
        Fragment profile = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getAdapter().getCount() - 1);

        // on the first tab the profile page is out of the pager's reach: its view is destroyed
        pager.setCurrentItem(0);
        // Moving to page 0 takes the profile page out of the pager's kept range, so its view is
        // destroyed. Returning inflates a new view, and its leaderboard row must still start the
        // board.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(profile.getView());

        View after = profileTab(home);
        assertNotSame(before, after);
        after.findViewById(R.id.ll_menu_leaderboard).performClick();
        PaidTestSupport.waitForStarted(home, MockLeaderBoardActivity.class);
    }
}
