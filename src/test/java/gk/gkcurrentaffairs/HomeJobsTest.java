/*
 * Robolectric tests drive the app from its launcher entry to the home feed, against a backend
 * started by each test and stopped after it. startHome only creates the splash, waits for the
 * config singleton to report it is loaded, then launches the HomeActivity the splash started and
 * waits for five laid-out sections. Other tests build on it and on the sections and homeList
 * helpers to read titles from the list's laid-out rows. Each test then clicks views, stores
 * notification data, feeds FCM service callbacks or resolves intents. It checks which screens were
 * started, what the backend recorded for each endpoint name, or what was kept in preferences.
 */
package gk.gkcurrentaffairs;

import static gk.gkcurrentaffairs.AppTestSupport.launch;
import static gk.gkcurrentaffairs.AppTestSupport.layout;
import static gk.gkcurrentaffairs.AppTestSupport.texts;
import static gk.gkcurrentaffairs.AppTestSupport.waitForStarted;
import static gk.gkcurrentaffairs.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landelio.activity.MCQBookmarkListActivity;
import com.landelio.activity.MCQLeaderBoardActivity;
import com.landelio.activity.MCQPerformanceActivity;
import com.login.LoginSdk;
import com.google.firebase.messaging.RemoteMessage;
import com.notification.ConfigFirebaseMessagingService;
import com.notification.ConfigNotificationClickActivity;
import com.notification.ConfigNotificationUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.AppEndpoints;
import backend.BackendServer;
import gk.gkcurrentaffairs.activity.DescActivity;
import gk.gkcurrentaffairs.activity.HomeActivity;
import gk.gkcurrentaffairs.activity.SplashActivity;
import gk.gkcurrentaffairs.activity.UserPreferenceActivity;
import gk.gkcurrentaffairs.setting.SettingLanguageActivity;
import gk.gkcurrentaffairs.util.AppPreferences;
import gk.gkcurrentaffairs.util.UserPreferenceManager;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * The start and the home: launcher to home feed, language switch, notification and deep link
 * opening their article, the profile menu and the saved preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The five section titles the English feed gives, top down; several tests compare
     * sections(home) with this list, so its order matters.
     */
    private static final List<String> ENGLISH_HOME = Arrays.asList("Current Affairs", "Practice", "Courses", "Updates", "Exams");
    /**
     * Assigned by each test from AppTestSupport.start(); request checks read from it, and tearDown
     * stops it.
     */
    private BackendServer server;

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failed ones included, so each test's backend is stopped before
        // the next test starts its own; it passes whatever the test stored.
        AppTestSupport.stop(server);
    }

    /** The home, started as the launcher starts it, once its feed from the backend is shown. */
    static HomeActivity startHome() throws Exception {
        return startHome(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /**
     * The given intent goes to the splash, so a deep link or its extras take the same start path
     * as a launcher tap; returns only once the feed shows five sections, so callers can read
     * titles at once.
     */
    static HomeActivity startHome(Intent splashIntent) throws Exception {
        // the splash finishes in onCreate: a device never starts or resumes it
        Robolectric.buildActivity(SplashActivity.class, splashIntent).create();
        // the config the first screen started loading (a home opened before it would offer a retry)
        waitUntil(() -> com.config.config.ConfigManager.getInstance() != null && com.config.config.ConfigManager.getInstance().isConfigLoaded());
        // waitForStarted returns the intent the splash started for the home; launching with that
        // intent keeps its data and extras, which is how a link given to the splash reaches the
        // home.
        HomeActivity home = launch(HomeActivity.class, waitForStarted(HomeActivity.class));
        // The wait ends as soon as five rows are laid out in any language, which is why the Hindi
        // test can reuse this start.
        waitUntil(() -> sections(home).size() == 5);
        return home;
    }

    static RecyclerView homeList(HomeActivity home) {
        // The list passes through AppTestSupport.layout before callers count or read its children.
        return layout(home.findViewById(R.id.mRecyclerView));
    }

    /** The titles of the home's sections, top down. */
    static List<String> sections(HomeActivity home) {
        RecyclerView list = homeList(home);
        List<String> titles = new java.util.ArrayList<>();
        // Only rows that are currently laid out are children, so a section below the laid-out area
        // would not be listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row holds its section title and its tiles' titles; the first tv_title text is the
            // section's, e.g. the first row gives "Current Affairs", "Current\nAffairs",
            // "Daily\nDigest" and get(0) takes "Current Affairs".
            titles.add(texts(list.getChildAt(i), R.id.tv_title).get(0));
        }
        return titles;
    }

    @Test
    public void theLauncherStartsTheAppAndShowsTheHomeFeedFromTheBackend() throws Exception {
        server = AppTestSupport.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher intent against the manifest, so the check below proves the splash
        // is what a launcher tap opens.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(SplashActivity.class.getName(), launchers.get(0).activityInfo.name);

        // Created directly rather than through startHome, because this test inspects every screen
        // the splash starts.
        Robolectric.buildActivity(SplashActivity.class).create();
        waitUntil(() -> com.config.config.ConfigManager.getInstance() != null && com.config.config.ConfigManager.getInstance().isConfigLoaded());
        // the first run asks for the language over the home
        List<String> started = new ArrayList<>();
        Intent homeIntent = null;
        // Drains the started-activity queue in order until it returns null; the home's intent is
        // kept so the home can be launched with it.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
            if (next.getComponent().getClassName().equals(HomeActivity.class.getName())) homeIntent = next;
        }
        // Exactly two screens in this order: the language choice first, then the home under it.
        assertEquals(Arrays.asList(SettingLanguageActivity.class.getName(), HomeActivity.class.getName()), started);
        HomeActivity home = launch(HomeActivity.class, homeIntent);
        waitUntil(() -> sections(home).size() == 5);

        // the splash stored the category names and the offline mock tests
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The splash stores these flags after its requests return, so the test waits instead of
        // asserting at once.
        waitUntil(() -> AppPreferences.isCategoryLoaded(app) && AppPreferences.isLOCAL_DATA(app) && AppPreferences.isLOCAL_DATAList(app));
        // The first homepage request sends the language as application_id, "english" on a first
        // run.
        assertEquals("english", server.requests("get-dynamic-homepage").get(0).param("application_id"));
        assertEquals(ENGLISH_HOME, sections(home));
        // a section's title over its tiles (the top row's titles go on two lines)
        View first = homeList(home).getChildAt(0);
        assertEquals(Arrays.asList("Current Affairs", "Current\nAffairs", "Daily\nDigest"), texts(first, R.id.tv_title));
        // and for the topics followed
        waitForStarted(UserPreferenceActivity.class);
    }

    @Test
    public void switchingTheLanguageFetchesTheHomeAgainInThatLanguage() throws Exception {
        server = AppTestSupport.start();
        HomeActivity home = startHome();
        // Opened from the home with an explicit intent, as the home's own menu entry does.
        SettingLanguageActivity language = launch(SettingLanguageActivity.class, new Intent(home, SettingLanguageActivity.class));

        language.findViewById(R.id.ll_language_hindi).performClick();
        language.findViewById(R.id.btn_continue).performClick();

        waitUntil(language::isFinishing);
        // The first homepage request came from startHome; the second is the refetch, so index 1 is
        // read only once the count reaches two.
        waitUntil(() -> server.requests("get-dynamic-homepage").size() == 2);
        assertEquals("hindi", server.requests("get-dynamic-homepage").get(1).param("application_id"));
        // The new titles come after that request is answered, so the check waits for the Hindi
        // list.
        waitUntil(() -> sections(home).equals(Arrays.asList("करंट अफेयर्स", "अभ्यास", "कोर्स", "अपडेट", "परीक्षा")));
    }

    @Test
    public void aNotificationsDataOpensItsArticleOnClick() throws Exception {
        server = AppTestSupport.start();
        HomeActivity home = startHome();
        ConfigNotificationUtil util = ConfigNotificationUtil.getInstance(home);
        // The extra-parameter JSON names article 1003 in category 80; those two values are what
        // the opened article intent must carry.
        ConfigNotificationUtil.NotificationData data = util.getNotificationData(Map.of("title", "National park notified",
                "body", "Read the news", "notificaion_id", "301",
                "mobile_extra_paramas", "{\"type\":5,\"nv_one\":2,\"data\":1003,\"cat_id\":80,\"web_view\":1}"));
        // insertNotification is a suspend function; runBlocking on the IO dispatcher calls it from
        // Java and returns only after the row is stored, so the list opened next can show it.
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, continuation) -> util.insertNotification(data, continuation));

        home.findViewById(R.id.tabNotification).performClick();
        // The tab click adds the notifications fragment under the tag "notification"; its view
        // holds the list.
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("notification").getView().findViewById(R.id.rv_list);
        // Exactly one item: the one just inserted.
        waitUntil(() -> layout(list).getAdapter().getItemCount() == 1);
        assertEquals("National park notified", texts(list, R.id.tv_title).get(0));
        AppTestSupport.clickRow(list, R.id.tv_title, "National park notified");

        // The row click starts the reader with the JSON's data and cat_id, 1003 and 80.
        Intent article = waitForStarted(DescActivity.class);
        assertEquals(1003, article.getIntExtra("data", 0));
        assertEquals(80, article.getIntExtra("cat_id", 0));
        // not stored yet: the reader downloads it
        DescActivity reader = launch(DescActivity.class, article);
        // The article's title comes from the backend's answer, so the test waits for it to appear
        // in the reader's window.
        waitUntil(() -> texts(reader.getWindow().getDecorView(), R.id.tv_title).contains("New national park notified in Assam"));
        // The reader asks get-content-by-id for the article, sending its id as the string "1003".
        assertEquals("1003", server.requests("get-content-by-id").get(0).param("id"));
    }

    /** A message of the app's backend for an article of category 80, as FCM delivers it. */
    private static void receive(String notificationId, int articleId) {
        // Builds a data message in the form the messaging service reads; e.g. receive("303", 1004)
        // gives the title "Article 1004" and JSON with data 1004 and cat_id 80.
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm").addData("title", "Article " + articleId)
                .addData("body", "Read the news").addData("notificaion_id", notificationId)
                .addData("mobile_extra_paramas", "{\"type\":5,\"nv_one\":2,\"data\":" + articleId + ",\"cat_id\":80,\"web_view\":1}").build();
        // setupService creates the service, and onMessageReceived is called on it directly, in
        // place of FCM's delivery.
        Robolectric.setupService(ConfigFirebaseMessagingService.class).onMessageReceived(message);
    }

    @Test
    public void aNotificationTappedInTheTrayWhileTheAppIsClosedOpensItsArticle() throws Exception {
        server = AppTestSupport.start();
        // the app has no screen open: the notifications go to the tray, each entry with its own
        receive("302", 1003);
        receive("303", 1004);
        NotificationManager tray = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Two entries, one per notification id, so the second message does not replace the first.
        waitUntil(() -> shadowOf(tray).size() == 2);

        // a device gives entries of one request code the first one's PendingIntent
        assertEquals(302, shadowOf(shadowOf(tray).getNotification(302).contentIntent).getRequestCode());
        assertEquals(303, shadowOf(shadowOf(tray).getNotification(303).contentIntent).getRequestCode());
        // The intent inside the second entry's PendingIntent, which a tap on that entry sends.
        Intent click = shadowOf(shadowOf(tray).getNotification(303).contentIntent).getSavedIntent();
        // the click screen and the splash finish in onCreate, as a device runs them
        Robolectric.buildActivity(ConfigNotificationClickActivity.class, click).create();
        Robolectric.buildActivity(SplashActivity.class, AppTestSupport.nextStarted(SplashActivity.class)).create();
        // The home opened by the splash goes on to start the article the notification named.
        launch(HomeActivity.class, waitForStarted(HomeActivity.class));
        Intent article = waitForStarted(DescActivity.class);
        // The article of the tapped entry, 1004, not the first one received.
        assertEquals(1004, article.getIntExtra("data", 0));
        assertEquals(80, article.getIntExtra("cat_id", 0));
    }

    @Test
    public void aNewDeviceTokenIsSentToTheBackend() throws Exception {
        server = AppTestSupport.start();
        startHome();
        // Calls the token callback directly, as FCM does when it issues a new token.
        Robolectric.setupService(ConfigFirebaseMessagingService.class).onNewToken("device-token-7");
        // anyMatch accepts the token among any number of save requests recorded by then.
        waitUntil(() -> server.requests("save-mobile-fcm-token").stream().anyMatch(r -> "device-token-7".equals(r.param("token"))));
    }

    @Test
    public void aDeepLinkOpensItsArticleAndAForeignLinkIsRefused() throws Exception {
        server = AppTestSupport.start();
        // a shared link, as the link service gives it, opened in another app
        String deepLink = RuntimeEnvironment.getApplication().getString(R.string.dynamic_link_url) + "article?type=default&articleId=1002&catId=80&isWebView=1";
        // The shared form wraps that link as the "link" query parameter of the public short host.
        Uri shared = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_public_short_host)).buildUpon().appendQueryParameter("link", deepLink).build();
        Intent link = new Intent(Intent.ACTION_VIEW, shared).addCategory(Intent.CATEGORY_BROWSABLE);
        // Both the wrapped and the direct form must resolve to the splash through the manifest's
        // browsable filters.
        ResolveInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashActivity.class.getName(), opens.activityInfo.name);
        Intent direct = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(direct, 0).activityInfo.name);
        // setClassName makes the intent explicit for the splash, so startHome creates it with the
        // link as its data.
        startHome(link.setClassName(opens.activityInfo.packageName, opens.activityInfo.name));

        Intent article = waitForStarted(DescActivity.class);
        assertEquals(1002, article.getIntExtra("data", 0));
        assertEquals(80, article.getIntExtra("cat_id", 0));
        // isWebView=1 in the link becomes a true boolean web_view extra.
        assertTrue(article.getBooleanExtra("web_view", false));

        // A link on a host that is not the app's, given straight to the home.
        Intent foreign = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .setData(Uri.parse("https://elsewhere.example/article?type=default&articleId=1002&catId=80&isWebView=1"));
        launch(HomeActivity.class, foreign);
        // The home refuses it with a toast and starts no reader.
        waitUntil(() -> "This link is not supported.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppTestSupport.nextStarted(DescActivity.class));
    }

    @Test
    public void aConfigThatFailedOfflineAtTheStartLoadsOnceTheDeviceIsOnline() throws Exception {
        server = AppTestSupport.start();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the device offline for the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The next get-config request, and only that one, is answered with a failure.
        server.failNext("get-config", 1);
        Robolectric.buildActivity(SplashActivity.class).create();
        HomeActivity home = launch(HomeActivity.class, waitForStarted(HomeActivity.class));
        // The failed first load is the only one: after settling, the count is still one, so no
        // retry runs while offline.
        waitUntil(() -> server.requests("get-config").size() == 1);
        AppTestSupport.settle();
        assertEquals(1, server.requests("get-config").size());

        // A connected Wi-Fi network makes the device online again.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast is what sets off the second config load; the home then shows
        // the English feed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        waitUntil(() -> sections(home).equals(ENGLISH_HOME));
        assertEquals(2, server.requests("get-config").size());
    }

    @Test
    public void theHomesCallMadeBeforeTheConfigLoadedEndsWithItsFeed() throws Exception {
        server = AppTestSupport.start();
        // the start's config load fails; the home's first call then loads it, and is answered first
        server.failNext("get-config", 1);
        Robolectric.buildActivity(SplashActivity.class).create();
        // Waits for the failed load to be recorded and for its handling to settle before the home
        // opens.
        waitUntil(() -> server.requests("get-config").size() == 1);
        AppTestSupport.settle();

        HomeActivity home = launch(HomeActivity.class, waitForStarted(HomeActivity.class));

        waitUntil(() -> sections(home).equals(ENGLISH_HOME));
        // One failed load from the splash plus the home's own load, which succeeds.
        assertEquals(2, server.requests("get-config").size());
    }

    @Test
    public void theProfileTabOpensItsMenu() throws Exception {
        server = AppTestSupport.start();
        HomeActivity home = startHome();
        // Marks a logged-in, registered user on the LoginSdk singleton after the home started; the
        // menu reads these when an entry is clicked.
        LoginSdk.getInstance().setUserId("7");
        LoginSdk.getInstance().setLoginComplete(true);
        LoginSdk.getInstance().setRegComplete(true);

        home.findViewById(R.id.tabProfile).performClick();
        // Lets the profile fragment finish showing before its menu entries are clicked.
        AppTestSupport.settle();
        home.findViewById(R.id.menuUserPerformance).performClick();
        // Each menu click must start its own screen; nextStarted takes the started intent for that
        // class.
        assertNotNull(AppTestSupport.nextStarted(MCQPerformanceActivity.class));
        home.findViewById(R.id.menuUserLeaderBoard).performClick();
        assertNotNull(AppTestSupport.nextStarted(MCQLeaderBoardActivity.class));
        home.findViewById(R.id.menuBookmarks).performClick();
        assertNotNull(AppTestSupport.nextStarted(MCQBookmarkListActivity.class));
        home.findViewById(R.id.menuLanguage).performClick();
        assertNotNull(AppTestSupport.nextStarted(SettingLanguageActivity.class));
    }

    @Test
    public void theProfilesTestMenusWaitForALogin() throws Exception {
        server = AppTestSupport.start();
        HomeActivity home = startHome();

        home.findViewById(R.id.tabProfile).performClick();
        AppTestSupport.settle();
        home.findViewById(R.id.menuUserPerformance).performClick();

        // With no login set, the performance entry shows this toast and starts nothing.
        assertEquals("Please login first.", ShadowToast.getTextOfLatestToast());
        assertNull(AppTestSupport.nextStarted(MCQPerformanceActivity.class));
    }

    @Test
    public void theUsersCategoryPreferencesAreSavedToTheBackend() throws Exception {
        server = AppTestSupport.start();
        // the home asks for the topics on the first run
        startHome();
        UserPreferenceActivity screen = launch(UserPreferenceActivity.class, waitForStarted(UserPreferenceActivity.class));
        // Logs in through Google in the test login support, which sets the firebase id read next.
        com.login.LoginTestSupport.loginWithGoogle("g-4101", "meera@example.org", "Meera Rao");
        String firebaseId = LoginSdk.getInstance().getUserFirebaseId();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The preference screen lists eight categories once loaded.
        waitUntil(() -> layout(list).getAdapter().getItemCount() == 8);
        assertEquals("Current Affairs", texts(list, R.id.tv_title).get(0));

        chip(list, "Important Updates").performClick();
        chip(list, "Notes and MCQ").performClick();
        // Saving with a logged-in user sends the two chosen categories to the backend, then
        // finishes the screen.
        screen.findViewById(R.id.btnSave).performClick();

        waitUntil(screen::isFinishing);
        BackendServer.Request saved = server.requests("save-user-preferences").get(0);
        assertEquals(firebaseId, saved.param("firebase_id"));
        // The backend's stored list for that firebase id, in order.
        assertEquals(Arrays.asList(731, 98), AppEndpoints.preferences(server, firebaseId));
        assertTrue(UserPreferenceManager.isUserPreferenceSyncToServer(screen));
        // The device keeps the same ids as strings, and the sync flag is set.
        assertEquals(Arrays.asList("731", "98"), UserPreferenceManager.getSelectionCategoryIds(screen));
    }

    @Test
    public void withoutALoginThePreferencesStayOnTheDeviceUnsynced() throws Exception {
        server = AppTestSupport.start();
        // the home asks for the topics on the first run
        startHome();
        UserPreferenceActivity screen = launch(UserPreferenceActivity.class, waitForStarted(UserPreferenceActivity.class));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> layout(list).getAdapter().getItemCount() == 8);

        chip(list, "PDF Notes").performClick();
        screen.findViewById(R.id.btnSave).performClick();

        waitUntil(screen::isFinishing);
        // Without a login, no save request is made.
        assertTrue(server.requests("save-user-preferences").isEmpty());
        // The one chosen category is kept on the device only, and the sync flag stays false.
        assertEquals(Arrays.asList("619"), UserPreferenceManager.getSelectionCategoryIds(screen));
        assertTrue(!UserPreferenceManager.isUserPreferenceSyncToServer(screen));
    }

    /** The chip titled title in the laid out preference list. */
    private static View chip(RecyclerView list, String title) {
        // Lays out the list first so its rows exist as children.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Returns the first laid-out row whose tv_title texts contain the title.
            if (texts(child, R.id.tv_title).contains(title)) return child;
        }
        // No laid-out row has that title; the error names the chip so a failing test shows which
        // one.
        throw new AssertionError("no chip " + title);
    }
}
