/*
 * Lets the user choose between English and Hindi content and saves that choice. Tapping a language
 * card only restyles the cards and records the pick in isLanguageEng. Continue saves it in the
 * background through SettingPreference, marks the screen as confirmed, asks AppApplication to
 * refresh, then closes the screen. Until the first confirmation, the preselected card follows the
 * device language rather than any stored value.
 */
package gk.gkcurrentaffairs.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.helper.task.TaskRunner;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.concurrent.Callable;

public class SettingLanguageActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvLanguageEnglishTag, tvLanguageEnglish,
            tvLanguageHindiTag, tvLanguageHindi;
    private LinearLayout llLanguageEnglish, llLanguageHindi;
    private View btnContinue;
    /**
     * The on-screen choice, set only by updateLanguageSelection; it is persisted only when
     * Continue is tapped, so leaving through the close button discards it.
     */
    private boolean isLanguageEng;
    private ProgressBar progressBar;
    private ImageView ivClose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SupportUtil.setTranslucentStatus(getWindow());
        setContentView(R.layout.activtiy_settings_language);
        initViews();
        // Must run after initViews, because it restyles the views that initViews looks up;
        // reversing the two calls would dereference null fields.
        updateViews(SettingLanguageActivity.this);
    }

    private void initViews() {
        tvLanguageEnglishTag = findViewById(R.id.tv_language_english_tag);
        tvLanguageEnglish = findViewById(R.id.tv_language_english);
        tvLanguageHindiTag = findViewById(R.id.tv_language_hindi_tag);
        tvLanguageHindi = findViewById(R.id.tv_language_hindi);
        llLanguageEnglish = findViewById(R.id.ll_language_english);
        progressBar = findViewById(R.id.progress_bar);
        btnContinue = findViewById(R.id.btn_continue);
        llLanguageEnglish.setOnClickListener(this);
        llLanguageHindi = findViewById(R.id.ll_language_hindi);
        llLanguageHindi.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        // The close button is only offered once a language has been confirmed
        if (!SettingPreference.isLanguageSettingOpened(SettingLanguageActivity.this)) {
            // INVISIBLE rather than GONE keeps the close button's space in the layout.
            ivClose.setVisibility(View.INVISIBLE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Does nothing once Continue has completed at least once, because that sets the confirmed flag
     * this checks; before then it launches the screen on every call.
     */
    public static void initialOpen(Context c) {
        if (!SettingPreference.isLanguageSettingOpened(c)) {
            Intent intent = new Intent(c, SettingLanguageActivity.class);
            c.startActivity(intent);
        }
    }

    /**
     * Launches the screen whatever the confirmed flag says; after a confirmation the close button
     * is then visible (see initViews).
     */
    public static void open(Context c) {
        Intent intent = new Intent(c, SettingLanguageActivity.class);
        c.startActivity(intent);
    }

    /**
     * Both branches set the same eight properties in mirror image, so each call fully overwrites
     * the previous styling. The selected card gets the pristine background and white text; the
     * other card gets the plain background and the fixed unselected color.
     */
    private void updateLanguageSelection(boolean isLanguageEng) {
        this.isLanguageEng = isLanguageEng;
        if (isLanguageEng) {
            llLanguageEnglish.setBackgroundResource(R.drawable.card_bg_pristine);
            llLanguageHindi.setBackgroundResource(R.drawable.card_bg);
            tvLanguageEnglishTag.setBackgroundResource(R.drawable.bg_button);
            tvLanguageHindiTag.setBackgroundResource(R.drawable.bg_button_cracker);
            tvLanguageEnglishTag.setTextColor(Color.WHITE);
            tvLanguageHindiTag.setTextColor(Color.parseColor("#FF686767"));
            tvLanguageEnglish.setTextColor(Color.WHITE);
            tvLanguageHindi.setTextColor(Color.parseColor("#FF686767"));
        } else {
            llLanguageEnglish.setBackgroundResource(R.drawable.card_bg);
            llLanguageHindi.setBackgroundResource(R.drawable.card_bg_pristine);
            tvLanguageEnglishTag.setBackgroundResource(R.drawable.bg_button_cracker);
            tvLanguageHindiTag.setBackgroundResource(R.drawable.bg_button);
            tvLanguageEnglishTag.setTextColor(Color.parseColor("#FF686767"));
            tvLanguageHindiTag.setTextColor(Color.WHITE);
            tvLanguageEnglish.setTextColor(Color.parseColor("#FF686767"));
            tvLanguageHindi.setTextColor(Color.WHITE);
        }
    }

    private void updateViews(Context context) {
        // Before the first confirmation the stored language is ignored and the device language
        // decides: a Hindi device preselects Hindi, any other preselects English.
        if (!SettingPreference.isLanguageSettingOpened(context)) {
            if (SupportUtil.isHindi(context)) {
                updateLanguageSelection(false);
            } else
                updateLanguageSelection(true);
            return;
        }
        // After confirmation the saved flag decides; this reads through the application context
        // rather than the passed context.
        if (SettingPreference.isLanguageEnglish(getApplicationContext())) {
            updateLanguageSelection(true);
        } else
            updateLanguageSelection(false);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_continue) {
            // Hiding the button while the save runs prevents a second tap from starting another
            // save.
            btnContinue.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Order matters: the language and the confirmed flag are written before the
                    // two AppApplication refresh calls, which run afterwards on the same task.
                    // SharedPreferences.apply updates the in-memory values at once, so those calls
                    // can read the new choice.
                    SettingPreference.setLanguage(SettingLanguageActivity.this, isLanguageEng);
                    SettingPreference.setLanguageSettingOpened(SettingLanguageActivity.this, true);
                    AppApplication.getInstance().updateMockerLanguage();
                    AppApplication.getInstance().refreshOnLanguageChange();
                    return null;
                }
            }, new TaskRunner.Callback<Void>() {
                @Override
                public void onComplete(Void result) {
                    // Runs once the background work has finished, so the callbacks are notified
                    // only after the preference writes and refreshes; the screen then closes.
                    AppApplication.getInstance().refreshOnLanguageChangedCallBacks();
                    finish();
                }
            });
        } else if (v.getId() == R.id.ll_language_english) {
            // Card taps only change the highlight and the pending choice; nothing is saved until
            // Continue.
            updateLanguageSelection(true);
        } else if (v.getId() == R.id.ll_language_hindi) {
            updateLanguageSelection(false);
        } else if (v.getId() == R.id.iv_close) {
            finish();
        }
    }
}
