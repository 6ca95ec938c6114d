/*
 * Shows a screen where the user picks one of two question languages, then saves the choice and
 * reports the outcome to the SDK. onCreate builds the views and preselects the stored language,
 * and the two option rows only change the in-memory choice. Continue stores that choice, marks the
 * setting as confirmed and reports success. Back and the close icon report failure instead. The
 * static open() launches the screen only while the setting has never been confirmed, so after one
 * Continue it no longer appears through that entry point.
 */
package gk.mokerlib.paid.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.helper.util.StyleUtil;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.activity.BaseAdAppCompatActivity;

public class LanguageSettingActivity extends BaseAdAppCompatActivity implements View.OnClickListener {

    private ImageView ivClose;
    private LinearLayout language1;
    private LinearLayout language2;
    private boolean isLanguageEng;
    /**
     * Wires every click to onClick. The close icon is INVISIBLE, keeping its layout space, until
     * the setting has been confirmed once, so on a first visit the screen offers only Continue or
     * the system back button.
     */
    private void initViews() {
        language1 = findViewById(R.id.llLanguageOption1);
        language1.setOnClickListener(this);

        language2 = findViewById(R.id.llLanguageOption2);
        language2.setOnClickListener(this);

        findViewById(R.id.btnContinue).setOnClickListener(this);
        ivClose= findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        if(!SettingPreference.isLanguageSettingOpened(this)){
            ivClose.setVisibility(View.INVISIBLE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
     * the screen. Once the setting has been confirmed, this call does nothing.
     */
    public static void open(Context context) {
        if(!SettingPreference.isLanguageSettingOpened(context)){
            Intent intent = new Intent(context, LanguageSettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Keeps the field and the two rows' selected state in step, so exactly one row is selected.
     * The field is what Continue saves.
     */
    private void updateSelection(boolean isLanguageEng) {
        this.isLanguageEng = isLanguageEng;
        if (isLanguageEng) {
            language1.setSelected(true);
            language2.setSelected(false);
        } else {
            language1.setSelected(false);
            language2.setSelected(true);
        }
    }
    /**
     * Reports the outcome under this class's name, and does nothing when the SDK has no instance.
     */
    private void updateStatusCallback(boolean isSuccess) {
        if (MockerPaidSdk.getInstance() != null) {
            MockerPaidSdk.getInstance().refreshOnActionCallBacks(LanguageSettingActivity.class.getName(), isSuccess, "User Action : Exit");
        }
    }

    /**
     * Preselects the stored language, so reopening the screen shows the previous choice.
     */
    private void updateViews() {
        if (SettingPreference.isLanguageEnglish(getApplicationContext())) {
            updateSelection(true);
        } else {
            updateSelection(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        updateStatusCallback(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnContinue) {
            // Saves first, then marks the setting as confirmed, which stops open() relaunching and
            // shows the close icon next time. Only then does it report success and finish.
            SettingPreference.setLanguage(this, this.isLanguageEng);
            SettingPreference.setLanguageSettingOpened(this, true);
            updateStatusCallback(true);
            finish();
        } else if (v.getId() == R.id.llLanguageOption1) {
            updateSelection(true);
        } else if (v.getId() == R.id.llLanguageOption2) {
            updateSelection(false);
        }else if(v.getId()==R.id.iv_close){
            // The close icon goes through the back path, so it also reports false.
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StyleUtil.setStatusBarColor(this, false, R.color.mcq_paid_color_app);
        setContentView(R.layout.paid_activity_language);

        // Must run before updateViews, because updateSelection uses the option rows that initViews
        // assigns.
        initViews();
        updateViews();
    }

}
