/*
 * Robolectric tests that drive the MCQ play menu and the test handler's entry points against a
 * backend started for each test, then check the backend's recorded requests, the extras of started
 * intents, stored rows and what the test screen shows. Robolectric records a started activity
 * instead of launching it, so each step builds the next screen by hand from the intent that
 * nextStarted takes from the application shadow. Between steps, the loaded questions are read back
 * through PlayData and the stored tests through MCQDbHelper. The countdown and count-up clocks are
 * checked by advancing the main looper in assertClock.
 */
package com.landelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landelio.activity.MCQResultActivity;
import com.landelio.activity.MCQTestActivity;
import com.landelio.activity.play.MCQIntermediateActivity;
import com.landelio.activity.play.MCQPlayOptionActivity;
import com.landelio.activity.play.MCQSelectCategoryActivity;
import com.landelio.activity.play.MCQSpeedTestActivity;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.util.MCQPreferences;
import com.landelio.util.MCQUtil;
import com.landelio.util.PlayData;
import com.landelio.util.database.MCQDbHelper;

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

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/**
 * The play jobs of the MCQ module from its play menu (MCQPlayOptionActivity) against the backend
 * stand-in: play 20 random questions, training by a picked sub category, challenge levels, speed
 * test; and the app's entry points of MCQTestHandler: daily quiz, latest 20, article test.
 * Category 5 has the sub categories History (51, 21 questions) and Geography (52, 6 questions).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class MCQPlayJobsTest {
    /**
     * The Robolectric application, which records started activities and is passed to preferences,
     * the database and the handler.
     */
    private Application app;
    /**
     * Backend for this test; its requests(name) lists are what the asserts read for parameters and
     * call counts.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets the application before the server starts, because McqTestSupport.start
        // receives it.
        app = RuntimeEnvironment.getApplication();
        server = McqTestSupport.start(app);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping after each test means request counts asserted as exact sizes, such as 1 or 2,
        // include only calls made by the current test.
        McqTestSupport.stop(server);
    }

    @Test
    public void playStarts20RandomQuestionsOfTheCategoryOnTheLevelClock() throws Exception {
        // The level is stored before the menu is built so the menu can show it. Level 4 gives 32
        // minutes and level 2 gives 36 minutes in the asserts below, which is 2 minutes less per
        // level.
        MCQPreferences.setPlayLevel(app, McqTestSupport.CAT_ID, 4);
        Activity menu = playMenu();
        assertEquals("Current level : 4", text(menu, R.id.play_game));

        // The play click must fetch 20 random questions of category 5 before it starts the test
        // screen, so the request asserts come only after nextStarted has returned.
        menu.findViewById(R.id.ll_play).performClick();
        Intent intent = nextStarted();
        assertEquals("5", server.requests("get-random-contents-from-cat-ids").get(0).param("category_ids"));
        assertEquals("20", server.requests("get-random-contents-from-cat-ids").get(0).param("count"));
        MCQTestProperty property = (MCQTestProperty) intent.getSerializableExtra("test_property");
        assertTrue(property.isPlay());
        assertEquals(32, property.getTime());
        // The menu closes itself once it has started the test.
        assertTrue(menu.isFinishing());

        MCQTestActivity test = Robolectric.buildActivity(MCQTestActivity.class, intent).setup().visible().get();
        McqTestSupport.waitUntil(() -> "1/20".equals(text(test, R.id.tv_que_count)));
        // 32 minutes is 1920 s. After 5 s of looper time the clock must read from 1913 up to but
        // not including 1920, so it must have started at 32:00 and counted down. The 7 s lower
        // bound leaves room for ticks that run during setup.
        assertClock(test, 32 * 60 - 7, 32 * 60);
    }

    @Test
    public void passingAPlayTestUnlocksTheNextLevelWithAShorterClock() throws Exception {
        // No level is stored here, so the level reached after passing is 2.
        Activity menu = playMenu();
        menu.findViewById(R.id.ll_play).performClick();
        MCQTestActivity test = Robolectric.buildActivity(MCQTestActivity.class, nextStarted()).setup().visible().get();
        McqTestSupport.waitUntil(() -> "1/20".equals(text(test, R.id.tv_que_count)));
        // 8 of 20 right is 40%, at least the 37% a level needs
        int[] options = {R.id.ll_option_a, R.id.ll_option_b, R.id.ll_option_c, R.id.ll_option_d};
        for (int i = 0; i < 8; i++) {
            // Maps the stored answer letter of question i to its option view. For example "C"
            // gives index 2, which is ll_option_c. A letter outside A to D would give -1 and throw
            // ArrayIndexOutOfBoundsException.
            test.findViewById(options["ABCD".indexOf(PlayData.getList().get(i).getOptionAns())]).performClick();
            // Idling after each click runs the work that the click posted before the next click,
            // so answers are recorded in order.
            ShadowLooper.idleMainLooper();
            test.findViewById(R.id.ll_next).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Submit opens a confirmation AlertDialog. Its positive button is what ends the test and
        // starts the result screen.
        test.findViewById(R.id.tv_submit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The level and the toast are checked only after the result screen is built, which is
        // where the asserts expect the unlock to be visible.
        Robolectric.buildActivity(MCQResultActivity.class, nextStarted()).setup().visible().get();
        assertEquals(2, MCQPreferences.getPlayLevel(app, McqTestSupport.CAT_ID));
        assertEquals("Congrats , You have unlocked the new level", ShadowToast.getTextOfLatestToast());

        Activity again = playMenu();
        assertEquals("Current level : 2", text(again, R.id.play_game));
        again.findViewById(R.id.ll_play).performClick();
        // At level 2 the next play gets 36 minutes, 4 more than level 4 in the first test.
        assertEquals(36, ((MCQTestProperty) nextStarted().getSerializableExtra("test_property")).getTime());
    }

    @Test
    public void trainingTakesRandomQuestionsOfThePickedSubCategory() throws Exception {
        Activity menu = playMenu();
        menu.findViewById(R.id.ll_training).performClick();
        Intent training = nextStarted();
        // Training goes through the intermediate screen, not straight to a test.
        assertEquals(MCQIntermediateActivity.class.getName(), training.getComponent().getClassName());
        MCQIntermediateActivity levels = Robolectric.buildActivity(MCQIntermediateActivity.class, training).setup().visible().get();
        assertEquals("Individual", text(levels, R.id.tv_mcq_one));

        // The first choice, labelled Individual, opens the sub category list.
        levels.findViewById(R.id.ll_one).performClick();
        Intent pick = nextStarted();
        assertEquals(MCQSelectCategoryActivity.class.getName(), pick.getComponent().getClassName());
        MCQSelectCategoryActivity categories = Robolectric.buildActivity(MCQSelectCategoryActivity.class, pick).setup().visible().get();
        RecyclerView list = categories.findViewById(R.id.itemsRecyclerView);
        // The adapter fills from a background load. Two rows are expected, History (51) and
        // Geography (52).
        McqTestSupport.waitUntil(() -> itemCount(list) == 2);
        // Idling lets the RecyclerView lay out its rows, so getChildAt(0) is not null.
        ShadowLooper.idleMainLooper();
        assertEquals("History", text(list.getChildAt(0), R.id.item_tv_title));

        list.getChildAt(0).performClick();
        Intent intent = nextStarted();
        // Only the picked sub category is requested.
        assertEquals("51", server.requests("get-random-contents-from-cat-ids").get(0).param("category_ids"));
        MCQTestProperty property = (MCQTestProperty) intent.getSerializableExtra("test_property");
        // The category property passed to the test carries a query restricted to sub category 51.
        assertEquals("sub_cat_id IN (51)", property.getCategoryProperty().getQuery());
        // History has 21 questions, so all 20 requested fit and every one must come from sub
        // category 51.
        assertEquals(20, PlayData.getList().size());
        for (MCQBaseMockTestBean question : PlayData.getList()) {
            assertEquals(51, question.getSubCatId());
        }
        MCQTestActivity test = Robolectric.buildActivity(MCQTestActivity.class, intent).setup().visible().get();
        McqTestSupport.waitUntil(() -> "1/20".equals(text(test, R.id.tv_que_count)));
    }

    @Test
    public void challengeLevelsGive20And15And10Minutes() throws Exception {
        Activity menu = playMenu();
        menu.findViewById(R.id.ll_challenge).performClick();
        Intent challenge = nextStarted();
        // The default of true makes this assert fail when the extra is missing, so the extra must
        // be present and set to false.
        assertFalse(challenge.getBooleanExtra("data", true));

        int[] levels = {R.id.ll_one, R.id.ll_two, R.id.ll_three};
        int[] minutes = {20, 15, 10};
        for (int i = 0; i < levels.length; i++) {
            // A new intermediate screen is built from the same challenge intent for each level, so
            // every click starts from the screen's first state.
            MCQIntermediateActivity screen = Robolectric.buildActivity(MCQIntermediateActivity.class, challenge).setup().visible().get();
            assertEquals(new String[]{"Beginner", "Intermediate", "Advanced"}[i], text(screen, new int[]{R.id.tv_mcq_one, R.id.tv_mcq_two, R.id.tv_mcq_three}[i]));
            screen.findViewById(levels[i]).performClick();
            Intent intent = nextStarted();
            MCQTestProperty property = (MCQTestProperty) intent.getSerializableExtra("test_property");
            assertEquals(minutes[i], property.getTime());
            // Only the middle level is opened to check its clock. 15 minutes is 900 s, so after 5
            // s the clock must read from 893 up to but not including 900.
            if (i == 1) {
                MCQTestActivity test = Robolectric.buildActivity(MCQTestActivity.class, intent).setup().visible().get();
                McqTestSupport.waitUntil(() -> "1/20".equals(text(test, R.id.tv_que_count)));
                assertClock(test, 15 * 60 - 7, 15 * 60);
            }
        }
    }

    @Test
    public void speedTestCountsTheTimeTakenUp() throws Exception {
        Activity menu = playMenu();
        menu.findViewById(R.id.ll_speed_test).performClick();
        Intent speed = nextStarted();
        assertEquals(MCQSpeedTestActivity.class.getName(), speed.getComponent().getClassName());
        MCQSpeedTestActivity categories = Robolectric.buildActivity(MCQSpeedTestActivity.class, speed).setup().visible().get();
        RecyclerView list = categories.findViewById(R.id.itemsRecyclerView);
        McqTestSupport.waitUntil(() -> itemCount(list) == 2);
        ShadowLooper.idleMainLooper();
        // Rows are labelled by level, and row 0 is the History sub category, as the category id
        // asserted below shows.
        assertEquals("Level 1", text(list.getChildAt(0), R.id.item_tv_level));

        list.getChildAt(0).performClick();
        Intent intent = nextStarted();
        MCQTestProperty property = (MCQTestProperty) intent.getSerializableExtra("test_property");
        assertTrue(property.isPlay());
        // A time of 0 goes with a clock that counts up. assertClock(5, 10) expects 5 to 9 seconds
        // after 5 s of looper time.
        assertEquals(0, property.getTime());
        assertEquals(51, property.getCategoryProperty().getCatId());
        MCQTestActivity test = Robolectric.buildActivity(MCQTestActivity.class, intent).setup().visible().get();
        McqTestSupport.waitUntil(() -> "1/20".equals(text(test, R.id.tv_que_count)));
        assertClock(test, 5, 10);
    }

    @Test
    public void aSubCategoryWithTooFewQuestionsStartsNoTest() throws Exception {
        // Opens the speed test list directly with the extras the play menu would give it.
        Intent speed = playIntent(MCQSpeedTestActivity.class);
        MCQSpeedTestActivity categories = Robolectric.buildActivity(MCQSpeedTestActivity.class, speed).setup().visible().get();
        RecyclerView list = categories.findViewById(R.id.itemsRecyclerView);
        McqTestSupport.waitUntil(() -> itemCount(list) == 2);
        ShadowLooper.idleMainLooper();

        // Row 1 is Geography, which has 6 questions, fewer than the 20 requested.
        list.getChildAt(1).performClick();
        // The request is awaited first, then the toast, because the toast is expected only after
        // the download reply comes back.
        McqTestSupport.waitUntil(() -> !server.requests("get-random-contents-from-cat-ids").isEmpty());
        McqTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error, please try later.", ShadowToast.getTextOfLatestToast());
        // No activity is started and the list stays open for another pick.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(categories.isFinishing());
    }

    @Test
    public void aPickAfterAFailedOneTakesOnlyTheNewSubCategory() throws Exception {
        Intent pick = playIntent(MCQSelectCategoryActivity.class);
        MCQSelectCategoryActivity categories = Robolectric.buildActivity(MCQSelectCategoryActivity.class, pick).setup().visible().get();
        RecyclerView list = categories.findViewById(R.id.itemsRecyclerView);
        McqTestSupport.waitUntil(() -> itemCount(list) == 2);
        ShadowLooper.idleMainLooper();

        // Geography (52) has too few questions: no test, the screen stays for another pick
        list.getChildAt(1).performClick();
        McqTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(categories.isFinishing());

        list.getChildAt(0).performClick();
        Intent intent = nextStarted();
        // Two requests in total: the failed one for 52 at index 0 and the new one at index 1.
        assertEquals(2, server.requests("get-random-contents-from-cat-ids").size());
        assertEquals("51", server.requests("get-random-contents-from-cat-ids").get(1).param("category_ids"));
        MCQTestProperty property = (MCQTestProperty) intent.getSerializableExtra("test_property");
        // The query must hold only 51, so the earlier failed pick of 52 must not carry over into
        // this test.
        assertEquals("sub_cat_id IN (51)", property.getCategoryProperty().getQuery());
        for (MCQBaseMockTestBean question : PlayData.getList()) {
            assertEquals(51, question.getSubCatId());
        }
    }

    @Test
    public void dailyQuizForADateIsDownloadedOnceAndOpened() throws Exception {
        // the backend dates three questions of category 5 eighteen days ago
        String date = java.time.LocalDate.now().minusDays(18).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        // The id after the last '=' is the date in yyyyMMdd form, the same format that
        // BASIC_ISO_DATE produces above.
        String query = "cat_id=5 AND mock_test_id=" + date;
        assertTrue(quizForDate(query));
        assertEquals(date, server.requests("get-content-for-date-by-sub-cat-id").get(0).param("date"));
        // The three dated questions are stored under the date as mock test id.
        assertEquals(3, MCQDbHelper.getInstance(app).fetchMockTestQuestions(query, "id ASC").size());
        // The second call must also report true and make no new request: only one request exists
        // after both calls.
        assertTrue(quizForDate(query));
        assertEquals(1, server.requests("get-content-for-date-by-sub-cat-id").size());

        // as the app opens the quiz (SupportUtil.openQuiz): the date's test of the category
        MCQMockHomeBean bean = new MCQMockHomeBean();
        // The bean's id is the date as an int, which matches the mock_test_id in the query so the
        // stored questions are found.
        bean.setId(Integer.parseInt(date));
        bean.setTitle("Quiz " + date);
        bean.setFetchFromCache(true);
        MCQCategoryProperty property = MCQUtil.getCatProperty(new MCQCategoryProperty().setCatId(5).setHost("gk_main_host"), 5, query);
        // The last argument is false, and the test screen that opens must show 1/3, one of the
        // three stored questions.
        MCQSdk.getInstance().openMockTest(app, bean, property, false);
        MCQTestActivity test = Robolectric.buildActivity(MCQTestActivity.class, nextStarted()).setup().visible().get();
        McqTestSupport.waitUntil(() -> "1/3".equals(text(test, R.id.tv_que_count)));
    }

    @Test
    public void aDateWithoutQuestionsOpensNoQuiz() throws Exception {
        // The backend has no questions for this date, so the callback must receive false.
        assertFalse(quizForDate("cat_id=5 AND mock_test_id=20240101"));
    }

    @Test
    public void latest20AreStoredAsTwoTestsOfTen() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // The callback receives whether a test can be opened and the query to open it with.
        MCQSdk.getInstance().getMcqTestHandler(app).handleNormalMcqQue20("gk_main_host", true, 5, "cat_id=5",
                (open, query) -> answer.set(open + " " + query));
        McqTestSupport.waitUntil(() -> answer.get() != null);

        // Twenty latest questions come back as two tests, 150020 and 150008, and the query names
        // both.
        assertEquals("true mock_test_id IN (150020,150008)", answer.get());
        assertEquals("20", server.requests("get-latest-mock-test-v2").get(0).param("count"));
        MCQDbHelper db = MCQDbHelper.getInstance(app);
        List<MCQBaseMockTestBean> first = db.fetchMockTestQuestions("cat_id=5 AND mock_test_id=150020", "id DESC");
        assertEquals(10, first.size());
        // Ordered by id DESC, the highest question id stored under test 150020 is 150029.
        assertEquals(150029, first.get(0).getId());
        assertEquals(10, db.fetchMockTestQuestions("cat_id=5 AND mock_test_id=150008", "id ASC").size());

        // the next time the stored test answers without a download
        answer.set(null);
        MCQSdk.getInstance().getMcqTestHandler(app).handleNormalMcqQue20("gk_main_host", true, 5, "cat_id=5",
                (open, query) -> answer.set(open + " " + query));
        McqTestSupport.waitUntil(() -> answer.get() != null);
        // The second call gets the query it passed in, unchanged, and makes no second request to
        // get-latest-mock-test-v2.
        assertEquals("true cat_id=5", answer.get());
        assertEquals(1, server.requests("get-latest-mock-test-v2").size());
    }

    @Test
    public void anArticleTestIsStoredWithTheArticleTitleAndDownloadedOnOpening() throws Exception {
        MCQTestHandler handler = new MCQTestHandler(app);
        handler.setArticleToMcqDb(102L, 9001, 5, "Rivers in the news", "thumb.png", false, true, true, false, 0);
        // A second call for the same id 102 with another title must not overwrite the first row,
        // as the title assert shows.
        handler.setArticleToMcqDb(102L, 9001, 5, "Another title", "thumb.png", false, true, true, false, 0);
        MCQMockHomeBean stored = MCQDbHelper.getInstance(app).getMockTestList("id=102 AND cat_id=5").get(0);
        assertEquals("Rivers in the news", stored.getTitle());
        // The article row is stored but not yet downloaded, so its download flag is 0.
        assertEquals(0, stored.getDownload());

        AtomicReference<Boolean> opened = new AtomicReference<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sub category 52 is sent as category_id, and opening downloads the 3 questions and sets
        // the download flag to 1.
        handler.handleNormalMCQ(102, 5, "cat_id=5 AND mock_test_id=102", 52, activity, "gk_main_host", opened::set);
        McqTestSupport.waitUntil(() -> opened.get() != null);
        assertTrue(opened.get());
        assertEquals("52", server.requests("get-mock-test-by-min-id").get(0).param("category_id"));
        stored = MCQDbHelper.getInstance(app).getMockTestList("id=102 AND cat_id=5").get(0);
        assertEquals("Rivers in the news", stored.getTitle());
        assertEquals(1, stored.getDownload());
        assertEquals(3, MCQDbHelper.getInstance(app).fetchMockTestQuestions("cat_id=5 AND mock_test_id=102", "id ASC").size());
    }

    private boolean quizForDate(String query) throws Exception {
        AtomicReference<Boolean> opened = new AtomicReference<>();
        // Passes the text after the last '=' as the date. For example "cat_id=5 AND
        // mock_test_id=20240101" gives "20240101".
        MCQSdk.getInstance().getMcqTestHandler(app).handelQuizMCQForDate(query.substring(query.lastIndexOf('=') + 1), 5, query, "gk_main_host", opened::set);
        // Blocks until the handler calls back, so the returned value is its answer.
        McqTestSupport.waitUntil(() -> opened.get() != null);
        return opened.get();
    }

    /**
     * The play menu of category 5, with its fragment added.
     */
    private Activity playMenu() {
        MCQPlayOptionActivity menu = Robolectric.buildActivity(MCQPlayOptionActivity.class,
                McqTestSupport.categoryIntent(app, MCQPlayOptionActivity.class)).setup().visible().get();
        // Idling lets the menu's fragment be added. The assert below fails if the play button's
        // view is not there yet.
        ShadowLooper.idleMainLooper();
        assertNotNull(menu.findViewById(R.id.ll_play));
        return menu;
    }

    /**
     * As the play menu opens a category list: the category marked as one with sub categories.
     */
    private Intent playIntent(Class<?> screen) {
        Intent intent = McqTestSupport.categoryIntent(app, screen);
        // Sets the sub category flag on the property and puts it back under the same key, together
        // with the extras the list screen reads.
        MCQCategoryProperty property = (MCQCategoryProperty) intent.getSerializableExtra("cat_property");
        return intent.putExtra("cat_property", property.setSubCat(true))
                .putExtra("cat_id", McqTestSupport.CAT_ID)
                .putExtra("is_multiple", false)
                .putExtra("is_play", true)
                .putExtra("Title", "Speed Test");
    }

    /**
     * After 5 s of the test the clock (mm:ss) shows between min and max seconds.
     */
    private static void assertClock(MCQTestActivity test, int min, int max) {
        // Advancing the looper by 5 s runs the timer ticks that were posted for that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String[] clock = text(test, R.id.tv_time).split(":");
        // Reads mm:ss as seconds. For example "31:53" gives 31 * 60 + 53 = 1913.
        int seconds = Integer.parseInt(clock[0]) * 60 + Integer.parseInt(clock[1]);
        // min is inclusive and max is exclusive. The failure message shows the clock as it was
        // read.
        assertTrue(clock[0] + ":" + clock[1], seconds >= min && seconds < max);
    }

    private Intent nextStarted() throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        McqTestSupport.waitUntil(() -> {
            // getNextStartedActivity removes the intent it returns, so each call yields the next
            // start, and polling goes on until a start arrives after background work.
            next.set(shadowOf(app).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    private static int itemCount(RecyclerView list) {
        // Returns 0 while no adapter is set, so waitUntil can poll before the list is filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        // Same as the activity version, but searches inside a row or other view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
