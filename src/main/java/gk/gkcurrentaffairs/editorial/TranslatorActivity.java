/*
 * Builds an ETTextEditor and acts as its WordListener. translate() trims the input, clears the old
 * meaning and calls getTranslateWord. The editor then calls back onProgressUpdate for the spinner
 * and onTranslate or onError for the result. A word passed in the intent is put into the field and
 * translated right away in onCreate. The speak button reads the shown meaning aloud through the
 * app's text-to-speech.
 */
package gk.gkcurrentaffairs.editorial;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;

/**
 * Translates a word (the "trans_word" extra, or one typed here) through the editor's word
 * translation: Hindi to English, anything else to English to Hindi. The meaning can be spoken.
 */
public class TranslatorActivity extends AppCompatActivity implements EditorialCallback.WordListener {

    private EditText etWord;
    private TextView tvMeaning;
    private View progressBar;
    private ETTextEditor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translator);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Translator");
        }
        editor = new ETTextEditor(this);
        etWord = findViewById(R.id.etWord);
        tvMeaning = findViewById(R.id.tvMeaning);
        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.btnTranslate).setOnClickListener(v -> translate());
        // Speaks only when there is text in tvMeaning. onError also writes into tvMeaning, so an
        // error message is spoken the same way as a meaning.
        findViewById(R.id.ivSpeak).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(tvMeaning.getText())) {
                AppApplication.getInstance().getTextSpeech(this).speakText(tvMeaning.getText().toString());
            }
        });

        String word = getIntent().getStringExtra("trans_word");
        if (!TextUtils.isEmpty(word)) {
            etWord.setText(word);
            translate();
        }
    }

    private void translate() {
        String word = etWord.getText().toString().trim();
        // Empty or whitespace-only input does nothing and leaves the previous meaning on screen.
        if (!TextUtils.isEmpty(word)) {
            tvMeaning.setText("");
            editor.getTranslateWord(this, word, this);
        }
    }

    @Override
    public void onProgressUpdate(int visibility) {
        progressBar.setVisibility(visibility);
    }

    @Override
    public void onTranslate(String word, String meaning) {
        tvMeaning.setText(meaning);
    }

    @Override
    public void onError(Exception e) {
        // The error's message replaces the meaning. A null message leaves the TextView empty.
        tvMeaning.setText(e.getMessage());
    }

    @Override
    public void onWordClicked(String word) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
