/*
 * Opens TranslatorActivity directly with a trans_word extra and checks the meaning that the
 * server's translate endpoint returns. An English word is sent with lang en-hi and kept in the
 * words table. A Hindi word typed into the field is sent with hi-en. A word the server cannot
 * translate shows an error toast and is not kept. Each test reads the recorded translate requests
 * to see which direction was chosen.
 */
package gk.gkcurrentaffairs.editorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.config.ConfigTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.ToolsTestSupport;
import gk.gkcurrentaffairs.util.DbHelper;

/**
 * The word translation of the editorial tools (host_word_translate), through the translator
 * screen: the meaning is shown and the word kept for the words list.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ToolsTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A null word opens the screen empty for typing; a given word is translated once the screen is
     * set up, with no click needed.
     */
    private TranslatorActivity open(String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslatorActivity.class).putExtra("trans_word", word);
        return Robolectric.buildActivity(TranslatorActivity.class, intent).setup().get();
    }

    /**
     * Reads the stored words from the app's DbHelper, where each successful translation is kept.
     */
    private static List<ETVocubModel> words() {
        return DbHelper.getInstance(RuntimeEnvironment.getApplication()).fetchWords();
    }

    @Test
    public void translatesTheWordItOpensWithAndKeepsIt() throws Exception {
        TranslatorActivity activity = open("Economy");
        TextView tvMeaning = activity.findViewById(R.id.tvMeaning);
        ConfigTestSupport.waitUntil(() -> tvMeaning.getText().length() > 0);

        assertEquals("अर्थव्यवस्था", tvMeaning.getText().toString());
        assertEquals("en-hi", server.requests("translate").get(0).param("lang"));
        // The word is stored separately from showing the meaning, so the test waits for the row on
        // its own.
        ConfigTestSupport.waitUntil(() -> words().size() == 1);
        assertEquals("Economy", words().get(0).getWord());
        assertEquals("अर्थव्यवस्था", words().get(0).getMeaning());
    }

    @Test
    public void aHindiWordIsTranslatedToEnglish() throws Exception {
        // Opened without a word, so only the typed text is translated.
        TranslatorActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.etWord)).setText("नदी");
        activity.findViewById(R.id.btnTranslate).performClick();
        TextView tvMeaning = activity.findViewById(R.id.tvMeaning);
        ConfigTestSupport.waitUntil(() -> tvMeaning.getText().length() > 0);

        assertEquals("river", tvMeaning.getText().toString());
        // The typed word is in Hindi script, so the direction flips to hi-en.
        assertEquals("hi-en", server.requests("translate").get(0).param("lang"));
    }

    @Test
    public void aWordWithoutTranslationShowsAnErrorAndIsNotKept() throws Exception {
        open("zyxwv");
        ConfigTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Error, please try later.", ShadowToast.getTextOfLatestToast());
        // Exactly one request is made, and the words table stays empty after the error.
        assertEquals(1, server.requests("translate").size());
        assertTrue(words().isEmpty());
    }
}
