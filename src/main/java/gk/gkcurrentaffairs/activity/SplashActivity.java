package gk.gkcurrentaffairs.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.config.config.ConfigManager;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.setting.SettingLanguageActivity;

/**
 * The launcher. The application's init() has run by now (BaseApplication runs it when the first
 * activity is created); this screen starts the category and local data loads once the config is
 * loaded, hands its deep link and notification or shortcut extras on to HomeActivity, and asks for
 * the language on the first run.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppApplication application = AppApplication.getInstance();
        ConfigManager configManager = application.getConfigManager();
        if (configManager.isConfigLoaded()) {
            loadStartData(application);
        } else {
            // the loads need the hosts of the config, which init() has started loading
            configManager.getNetworkMonitor().setOnConfigLoadedList(isLoaded -> {
                if (isLoaded) loadStartData(application);
                return !isLoaded;
            });
        }

        Intent intent = new Intent(this, HomeActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.setData(getIntent().getData());
        startActivity(intent);
        SettingLanguageActivity.initialOpen(this);
        finish();
    }

    private static void loadStartData(AppApplication application) {
        application.getCatData();
        AppApplication.runSyncLocalData(application);
    }
}
