/*
 * Stores two words in setUp and checks the words list screen. The later word, budget, is the first
 * row. Tapping its speaker speaks the meaning through TextToSpeech, tapping the row opens the
 * translator with that word, and its delete control removes only that word from the database.
 */
package gk.gkcurrentaffairs.editorial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowTextToSpeech;

import backend.BackendServer;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.ToolsTestSupport;
import gk.gkcurrentaffairs.util.DbHelper;

/**
 * The words list: the translated words, the latest first; a row speaks its meaning, opens the
 * translator or deletes the word.
 */
@RunWith(RobolectricTestRunner.class)
public class WordsTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ToolsTestSupport.start();
        app = RuntimeEnvironment.getApplication();
        DbHelper dbHelper = DbHelper.getInstance(app);
        // Inserted river then budget, so budget, the later one, is expected first on the list.
        dbHelper.insertWord("river", "नदी");
        dbHelper.insertWord("budget", "बजट");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheWordsSpeaksOpensAndDeletes() throws Exception {
        WordsActivity activity = Robolectric.buildActivity(WordsActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Both counts are needed: the adapter holds the two words and both rows are laid out, so
        // getChildAt(0) exists.
        ConfigTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("budget", ((TextView) first.findViewById(R.id.tvWord)).getText().toString());
        assertEquals("बजट", ((TextView) first.findViewById(R.id.tvMeaning)).getText().toString());

        first.findViewById(R.id.ivSpeak).performClick();
        // A language the engine lacks is tried once more 400 ms later, then spoken anyway.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // Read after idling past the 400 ms retry, the last spoken text is the meaning, not the
        // word.
        assertEquals("बजट", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        first.performClick();
        // The intent is read from the application's shadow rather than the activity's.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TranslatorActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("budget", opened.getStringExtra("trans_word"));

        // Deleting the first row, budget, leaves river in both the adapter and the database.
        first.findViewById(R.id.llDelete).performClick();
        ConfigTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, DbHelper.getInstance(app).fetchWords().size());
        assertEquals("river", DbHelper.getInstance(app).fetchWords().get(0).getWord());
    }
}
