package gk.mokerlib.paid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.config.ConfigTestSupport;
import com.config.config.ConfigManager;
import com.login.LoginSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import gk.mokerlib.paid.data.DataHolder;
import gk.mokerlib.paid.listeners.MCQPaidLoginCallback;
import gk.mokerlib.paid.util.DbHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in and the paid module as the host app sets it up, with its config
 * loaded; signs a user in; follows the screens the module starts.
 */
final class PaidTestSupport {

    static final String USER = "paid-user-1";

    /** The host's login callback where the test opens no login or profile window. */
    static final MCQPaidLoginCallback NO_WINDOWS = new MCQPaidLoginCallback() {
        @Override
        public void openLoginWindow(Context context, LoginSuccessful loginSuccessful) {
        }

        @Override
        public void openProfileWindow(Context context, boolean isEditProfile) {
        }
    };

    private PaidTestSupport() {
    }

    /** A fresh backend and module (the singletons of earlier tests cleared). */
    static BackendServer start(MCQPaidLoginCallback loginCallback) throws Exception {
        BackendServer server = ConfigTestSupport.startBackend();
        ConfigTestSupport.clearStatic(DbHelper.class, "instance");
        ConfigTestSupport.clearStatic(MockerPaidSdk.class, "mInstance");
        DataHolder.setPaidMockTest(null);
        DataHolder.setTempResult(null);
        Application app = RuntimeEnvironment.getApplication();
        // the manifest's Picasso provider, as the device starts it
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "gk.gkcurrentaffairs.com.squareup.picasso");
        ConfigManager configManager = ConfigManager.getInstance(app, "sec-code", false);
        ConfigTestSupport.clearStatic(LoginSdk.class, "instance");
        LoginSdk.getInstance(app, configManager);
        MockerPaidSdk.newInstance(app).setConfigManager(configManager).setLoginCallback(loginCallback);
        return server;
    }

    static void loadConfig() throws InterruptedException {
        ConfigManager configManager = MockerPaidSdk.getInstance().getConfigManager();
        configManager.loadConfig();
        ConfigTestSupport.waitUntil(configManager::isConfigLoaded);
    }

    static void login(String userId) {
        LoginSdk.getInstance().setUserId(userId);
        LoginSdk.getInstance().setLoginComplete(true);
        LoginSdk.getInstance().setRegComplete(true);
    }

    static void logout() {
        LoginSdk.getInstance().setUserId("");
        LoginSdk.getInstance().setLoginComplete(false);
        LoginSdk.getInstance().setRegComplete(false);
    }

    /** The next screen started from the application or from the given activity, or null. */
    static Intent nextStarted(Activity from) {
        Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for a started screen of the given class, from the app or the activity. */
    static Intent waitForStarted(Activity from, Class<?> type) throws InterruptedException {
        final Intent[] found = new Intent[1];
        ConfigTestSupport.waitUntil(() -> {
            Intent intent;
            while ((intent = nextStarted(from)) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
