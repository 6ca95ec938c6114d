/*
 * Plays one three-question round of the MCQ game against the local backend and steps the paused
 * main looper through each 10 s question and 5 s answer reveal. At each step it checks the timer
 * text, the option colours, both scores and the listener callbacks. The listener only bumps the
 * two fields, so every check of progress reads them after advancing the clock. Questions come from
 * the activity's own network object, so setUp must point the app at the backend before the
 * activity is built.
 */
package gk.gkcurrentaffairs.mcq_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.config.ConfigTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

import backend.BackendServer;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.MockTestBean;

/**
 * The round engine on the game screen, with a room's questions from the backend stand-in: 10 s
 * per question, then the answer is shown for 5 s; +10 for a right answer, nothing for a wrong or
 * missing one; the opponent's score beside the player's.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGameTest {
    private BackendServer server;
    private GameActivity activity;
    /**
     * Counts onNextQuestion calls; it rises once per question, at the moment the reveal starts.
     */
    private int questionsDone;
    /**
     * Set only by onFinalResult, which the round fires after the last reveal ends.
     */
    private boolean finished;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        // Both statics are cleared before the base URL is stored, so the preferences and database
        // helper this test uses start empty instead of carrying values from an earlier test.
        ConfigTestSupport.clearStatic(DbHelper.class, "instance");
        ConfigTestSupport.clearStatic(AppApplication.class, "sharedPreferences");
        AppApplication.setBaseUrl(RuntimeEnvironment.getApplication(), server.baseUrl());
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private WebView option(String letter) {
        int[] ids = {R.id.wv_ans_one, R.id.wv_ans_two, R.id.wv_ans_three, R.id.wv_ans_four, R.id.wv_ans_five};
        // Maps an answer letter to its option view by its position in "ABCDE", e.g. "C" gives
        // index 2 and so wv_ans_three; a letter outside the five gives -1 and an array index
        // error.
        return activity.findViewById(ids["ABCDE".indexOf(letter)]);
    }

    private String question() {
        // Reads the HTML most recently passed to loadDataWithBaseURL on the question view, which
        // is how the round renders each question.
        return shadowOf((WebView) activity.findViewById(R.id.wv_que)).getLastLoadDataWithBaseURL().data;
    }

    private static void tap(WebView view) {
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at (1,1) is enough to register a choice, as the assertions that follow
        // show.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void wait(int millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due,
        // which drives the round's timers without real waiting.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void roundScoresRightAnswersAndKeepsTheTiming() throws Exception {
        // Runs the Retrofit call synchronously on the test thread; category 21 and room "room-7"
        // are answered with three questions.
        List<MockTestBean> questions = activity.getNetworkObject().getMockData(21, "room-7").execute().body();
        assertEquals(3, questions.size());
        StartGame game = new StartGame(activity, questions);
        game.setOnNextQuestion(new StartGame.OnNextQuestion() {
            @Override
            public void onNextQuestion() {
                questionsDone++;
            }

            @Override
            public void onFinalResult() {
                finished = true;
            }
        });
        int green = ContextCompat.getColor(activity, R.color.correct_green);
        int red = ContextCompat.getColor(activity, R.color.wrong_red);

        game.startMockTest();
        // The round strips the question's <p> tags and prefixes "<b>Que n : </b>".
        assertTrue(question(), question().contains("<b>Que 1 : </b>" + questions.get(0).getOptionQuestion().replace("<p>", "").replace("</p>", "")));
        assertTrue(question(), question().contains("background-color: #1e3a5f"));

        // question 1: the right answer
        String right = questions.get(0).getOptionAns();
        tap(option(right));
        // A tap does not end the question early: after 9 s of the 10 s the count still shows 1 and
        // nothing has been reported.
        wait(9000);
        assertEquals(0, questionsDone);
        assertEquals("Time Remaining : 1", text(R.id.tv_time));
        wait(1000);
        assertEquals(1, questionsDone);
        assertEquals("Your Answer is Correct.", text(R.id.tv_time));
        assertEquals(green, shadowOf(option(right)).getBackgroundColor());
        // The reveal lasts 5 s: at 4 s question 1 is still shown, and at 5 s question 2 replaces
        // it with the first +10 already counted.
        wait(4000);
        assertTrue(question().contains("Que 1 "));
        wait(1000);
        assertTrue(question().contains("Que 2 "));
        assertEquals("10", text(R.id.tv_self_score));

        // question 2: a wrong answer; the opponent leads
        right = questions.get(1).getOptionAns();
        // Any letter other than the right one will do, so "B" is used when "A" is right.
        String wrong = right.equals("A") ? "B" : "A";
        tap(option(wrong));
        // With the opponent at 20 against 10, the leader's score turns green and the trailing one
        // red.
        game.setOtherScore(20);
        assertEquals("20", text(R.id.tv_other_score));
        assertEquals(red, ((TextView) activity.findViewById(R.id.tv_self_score)).getCurrentTextColor());
        assertEquals(green, ((TextView) activity.findViewById(R.id.tv_other_score)).getCurrentTextColor());
        wait(10000);
        assertEquals("Your Answer is Wrong.", text(R.id.tv_time));
        assertEquals(red, shadowOf(option(wrong)).getBackgroundColor());
        assertEquals(green, shadowOf(option(right)).getBackgroundColor());
        wait(5000);
        // A wrong answer adds nothing, so the score stays at 10.
        assertEquals("10", text(R.id.tv_self_score));

        // question 3: no answer, then the round ends
        wait(10000);
        assertEquals("Correct Answer", text(R.id.tv_time));
        assertFalse(finished);
        wait(5000);
        // onFinalResult comes only after the last 5 s reveal, so questionsDone reaches 3 before
        // finished turns true.
        assertEquals(3, questionsDone);
        assertTrue(finished);
        assertEquals(10, game.getMyScore());
    }
}
