package gk.gkcurrentaffairs.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.setting.SettingLanguageActivity;

/**
 * The launcher. The application's init() has run by now (BaseApplication runs it when the first
 * activity is created); this screen starts the category and local data loads, hands its deep link
 * and notification or shortcut extras on to HomeActivity, and asks for the language on the first
 * run.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppApplication application = AppApplication.getInstance();
        application.getCatData();
        AppApplication.runSyncLocalData(application);

        Intent intent = new Intent(this, HomeActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.setData(getIntent().getData());
        startActivity(intent);
        SettingLanguageActivity.initialOpen(this);
        finish();
    }
}
