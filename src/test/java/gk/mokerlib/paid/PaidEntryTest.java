/*
 * Drives MockerPaidSdk.open from a clean logout through the login callback, language choice, exam
 * selection and the home tabs to a package page, then opens it again. Further tests open the exam
 * detail screen for an exam and for a category, and close it while a request is still pending. A
 * final test opens with no login callback. The test records the LoginSuccessful handed to each
 * login request so it can count the requests and report the login itself. tearDown logs out so no
 * user carries over.
 */
package gk.mokerlib.paid;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.config.ConfigTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import gk.mokerlib.paid.activity.ExamSelectionActivity;
import gk.mokerlib.paid.activity.PaidHomeActivity;
import gk.mokerlib.paid.bean.AdvanceMCQProperty;
import gk.mokerlib.paid.listeners.MCQPaidLoginCallback;
import gk.mokerlib.paid.setting.LanguageSettingActivity;
import gk.mokerlib.paid.setting.SettingPreference;
import gk.mokerlib.paid.util.AdMCQHomePageType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening the module from the host's entry: the login window, the language screen and the exam
 * selection each run once, then the home lists the packages of the exam the user follows.
 */
@RunWith(RobolectricTestRunner.class)
// the module on its own: the app's Application would set the SDKs up itself at the first screen
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class PaidEntryTest {

    private BackendServer server;
    /**
     * One entry per openLoginWindow call; the size checks how many times login was asked for.
     */
    private final List<MCQPaidLoginCallback.LoginSuccessful> loginRequests = new ArrayList<>();

    private final MCQPaidLoginCallback loginCallback = new MCQPaidLoginCallback() {
        @Override
        public void openLoginWindow(Context context, LoginSuccessful loginSuccessful) {
            loginRequests.add(loginSuccessful);
        }

        @Override
        public void openProfileWindow(Context context, boolean isEditProfile) {
        }
    };

    @After
    public void tearDown() {
        PaidTestSupport.logout();
        if (server != null) server.stop();
    }

    @Test
    public void openGoesThroughLoginLanguageAndExamsToTheHome() throws Exception {
        // Logged out before open so the module has no user and must ask for a login.
        PaidTestSupport.logout();
        server = PaidTestSupport.start(loginCallback);
        PaidTestSupport.loadConfig();
        AdvanceMCQProperty property = new AdvanceMCQProperty();
        property.setAdMCQHomePageType(AdMCQHomePageType.DEFAULT);
        MockerPaidSdk.getInstance().open(property);

        // login window, offered once; the host reports the login
        assertEquals(1, loginRequests.size());
        PaidTestSupport.login(PaidTestSupport.USER);
        // The user is stored first, then the callback runs as the host would after its own login.
        loginRequests.get(0).onLoginSuccessful();

        // language, chosen once
        Intent language = PaidTestSupport.waitForStarted(null, LanguageSettingActivity.class);
        LanguageSettingActivity languageScreen = PaidTestSupport.launch(LanguageSettingActivity.class, language);
        // The first language option is English, as the assertion after Continue shows.
        languageScreen.findViewById(R.id.llLanguageOption1).performClick();
        languageScreen.findViewById(R.id.btnContinue).performClick();
        assertTrue(SettingPreference.isLanguageEnglish(languageScreen));

        // exam selection from the backend's exams; the choice is saved there
        Intent exams = PaidTestSupport.waitForStarted(null, ExamSelectionActivity.class);
        ExamSelectionActivity examScreen = PaidTestSupport.launch(ExamSelectionActivity.class, exams);
        RecyclerView rvExams = examScreen.findViewById(R.id.rv_exams);
        ConfigTestSupport.waitUntil(() -> rvExams.getAdapter().getItemCount() == 2);
        // The screen is not laid out by itself, and findViewHolderForAdapterPosition returns null
        // until the list has been measured and laid out.
        rvExams.measure(0, 0);
        rvExams.layout(0, 0, 480, 800);
        rvExams.findViewHolderForAdapterPosition(0).itemView.performClick();
        examScreen.findViewById(R.id.btn_save).performClick();
        ConfigTestSupport.waitUntil(examScreen::isFinishing);
        // Saving posts the chosen exam id, 101, as the "data" parameter, then the screen finishes.
        assertEquals("101", server.requests("post-user-paid-categories").get(0).param("data"));

        // home: a tab for the followed exam, the user's tests and the profile
        Intent home = PaidTestSupport.waitForStarted(examScreen, PaidHomeActivity.class);
        PaidHomeActivity homeScreen = PaidTestSupport.launch(PaidHomeActivity.class, home);
        ViewPager pager = homeScreen.findViewById(R.id.viewpager);
        ConfigTestSupport.waitUntil(() -> pager.getAdapter() != null);
        // Three tabs: the followed exam, the user's tests and the profile.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("SSC CGL", pager.getAdapter().getPageTitle(0));
        assertEquals(View.GONE, homeScreen.findViewById(R.id.ll_no_data).getVisibility());

        // the exam's page lists its package group; a package opens its page
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment examPage = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        ConfigTestSupport.waitUntil(() -> examPage.getView() != null);
        RecyclerView packages = examPage.getView().findViewById(R.id.itemsRecyclerView);
        assertEquals(2, packages.getAdapter().getItemCount());
        // Exact measure specs give room to lay out both rows; position 0 is the group title and
        // position 1 the package.
        packages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        packages.layout(0, 0, 480, 1600);
        View packageRow = packages.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("SSC CGL Mock Series", ((android.widget.TextView) packageRow.findViewById(R.id.tv_title)).getText().toString());
        packageRow.performClick();
        Intent packagePage = PaidTestSupport.waitForStarted(homeScreen, gk.mokerlib.paid.activity.PackageActivity.class);
        // The package page receives the whole Package as a serializable "data" extra.
        assertEquals(1, ((gk.mokerlib.paid.model.Package) packagePage.getSerializableExtra("data")).getId());

        // a second open goes straight to the home
        MockerPaidSdk.getInstance().open(property);
        // Already logged in with language and exam chosen, the second open starts the home
        // directly and asks for no new login.
        Intent again = PaidTestSupport.nextStarted(null);
        assertNotNull(again);
        assertEquals(PaidHomeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, loginRequests.size());
    }

    @Test
    public void examDetailListsTheExamsPackagesOrACategorysPackages() throws Exception {
        server = PaidTestSupport.start(loginCallback);
        PaidTestSupport.loadConfig();
        for (boolean isExam : new boolean[]{true, false}) {
            // Exam 101 is opened with type true and category 102 with type false, and the type
            // picks the fragment checked below.
            Intent intent = new Intent().putExtra("data", isExam ? 101 : 102).putExtra("type", isExam);
            gk.mokerlib.paid.activity.ExamDetailActivity detail = PaidTestSupport.launch(gk.mokerlib.paid.activity.ExamDetailActivity.class, intent);
            ConfigTestSupport.waitUntil(() -> detail.getSupportFragmentManager().findFragmentById(R.id.frameLayout) != null
                    && detail.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView() != null);
            androidx.fragment.app.Fragment page = detail.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
            assertEquals(isExam ? gk.mokerlib.paid.fragment.PaidHomeListFragment.class : gk.mokerlib.paid.fragment.PackageListFragment.class, page.getClass());
            RecyclerView list = page.getView().findViewById(R.id.itemsRecyclerView);
            // an exam: its group title and package; a category: its package
            assertEquals(isExam ? 2 : 1, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void examDetailClosedWhileLoadingDropsTheLateAnswer() throws Exception {
        server = PaidTestSupport.start(loginCallback);
        PaidTestSupport.loadConfig();
        // the server holds its answer until the screen is gone
        CountDownLatch answer = new CountDownLatch(1);
        // The handler blocks the server thread for up to 10 s until the latch is released, so the
        // reply can only arrive after the screen is destroyed.
        server.route("*", "get-exam-data-by-id", request -> {
            answer.await(10, TimeUnit.SECONDS);
            return "{\"image_path\":\"\",\"data\":{\"id\":101,\"title\":\"SSC\",\"children\":[{\"id\":1,\"title\":\"Mocks\",\"packages\":[]}]}}";
        });
        ActivityController<gk.mokerlib.paid.activity.ExamDetailActivity> controller = Robolectric.buildActivity(
                gk.mokerlib.paid.activity.ExamDetailActivity.class, new Intent().putExtra("data", 101)).setup();
        ConfigTestSupport.waitUntil(() -> server.requests("get-exam-data-by-id").size() == 1);
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Destroying the screen dismisses its progress dialog.
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());

        // the late answer reaches the main thread and changes nothing (the exam's title would show)
        shadowOf(Looper.getMainLooper()).idle();
        answer.countDown();
        // Polls for up to 10 s until the main looper has a task queued.
        for (long end = System.currentTimeMillis() + 10_000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
        // After that task runs, the title is still the app name and not the reply's "SSC", so the
        // late reply changed nothing.
        assertEquals(controller.get().getString(R.string.app_name), controller.get().getSupportActionBar().getTitle().toString());
    }

    @Test
    public void withoutALoginCallbackNothingOpens() throws Exception {
        // Started with no login callback, open has no way to ask for a login and starts no screen.
        server = PaidTestSupport.start(null);
        MockerPaidSdk.getInstance().open(new AdvanceMCQProperty());
        assertFalse(PaidTestSupport.nextStarted(null) != null);
    }
}
