/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here).
 * The values "fetched" are read from the app's settings file assets/remote_config.properties.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    static final String SETTINGS_FILE = "remote_config.properties";

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Properties fetched = new Properties();
    private final Properties active = new Properties();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /**
     * Like the real one, it needs the default FirebaseApp to be initialized.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Reads the settings file and makes its values active; the result tells whether values changed.
     */
    public Task<Boolean> fetchAndActivate() {
        synchronized (this) {
            fetched.clear();
            try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
                fetched.load(in);
            } catch (IOException e) {
                return Tasks.forException(e);
            }
            boolean changed = !fetched.equals(active);
            active.clear();
            active.putAll(fetched);
            return Tasks.forResult(changed);
        }
    }

    /**
     * The active value, or "" when the key has none.
     */
    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }
}
