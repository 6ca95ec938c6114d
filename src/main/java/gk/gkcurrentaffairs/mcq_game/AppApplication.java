/*
 * Activity that, when created, stores itself in a static field and builds the database helper and
 * the Retrofit API object. Other code then reaches these through getInstance(), getDBObject() and
 * getNetworkObject(). Before this onCreate runs, getInstance() returns null. It also reads and
 * writes a base URL kept in SharedPreferences.
 */
package gk.gkcurrentaffairs.mcq_game;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class AppApplication extends AppCompatActivity {
    private DbHelper dbHelper;

    private ApiEndpointInterface apiEndpointInterface;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance is assigned only here, so the static accessor depends on this activity having
        // been created.
        instance = this;
        dbHelper = DbHelper.getInstance(this);

        apiEndpointInterface = RetrofitServiceGenerator
                .getClient(this, false)
                .create(ApiEndpointInterface.class);
    }

    public DbHelper getDBObject() {
        return dbHelper;
    }

    public ApiEndpointInterface getNetworkObject() {
        return apiEndpointInterface;
    }

    private static SharedPreferences sharedPreferences;

    public static final String API_URL = "api_url";

    /**
     * Returns the saved URL, or the built-in default when none has been stored.
     */
    public static String getBaseUrl(Context context) {
        return getSharedPreferenceObj(context).getString(API_URL,
                "https://quiz.example/v3/android/hindi/");

    }

    public static void setBaseUrl(Context context, String url) {
        // commit() writes synchronously, so the new URL is persisted before this method returns.
        getSharedPreferenceObj(context).edit().putString(API_URL, url).commit();
    }

    /**
     * Lazily caches the preferences file named after the package. The first caller's context is
     * used, and later contexts are ignored once the cache is set.
     */
    public static SharedPreferences getSharedPreferenceObj(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(context.getPackageName(),
                    MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }
}
