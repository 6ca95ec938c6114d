package gk.gkcurrentaffairs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.config.ConfigTestSupport;
import com.config.statistics.StatsSuperClass;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Starts the app as a device would (its Application, whose init() runs at the first screen)
 * against the backend stand-in, with the singletons of earlier tests cleared and the device
 * online.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static BackendServer start() throws Exception {
        // singletons made for earlier tests' applications
        clear("com.config.config.ConfigManager", "instance");
        clear("com.login.LoginSdk", "instance");
        clear("com.login.util.LoginSharedPrefUtil", "sharedPreferences");
        clear("com.landelio.MCQSdk", "mInstance");
        clear("com.landelio.util.database.MCQDbHelper", "instance");
        clear("com.landelio.util.database.MCQDbUtil", "_instance");
        clear("gk.mokerlib.paid.MockerPaidSdk", "mInstance");
        clear("com.notification.AppFCMUtil", "instance");
        clear("com.notification.ConfigNotificationManager", "instance");
        clear("com.notification.ConfigNotificationUtil", "instance");
        // the notification manager of this test's application, made again on the cleared singletons
        Field manager = AppApplication.class.getDeclaredField("notificationManager");
        manager.setAccessible(true);
        manager.set(AppApplication.getInstance(), null);
        AppApplication.getInstance().getConfigNotificationManager();
        clear("com.pelvivik.PDFViewer", "instance");
        clear("com.alrelor.YTPlayer", "instance");
        clear("com.google.firebase.remoteconfig.FirebaseRemoteConfig", "instance");
        clear("gk.gkcurrentaffairs.util.AppData", "instance");
        clear("gk.gkcurrentaffairs.history.HistoryManager", "instance");
        clear("gk.gkcurrentaffairs.stats.AppStatsManager", "instance");
        clear("gk.gkcurrentaffairs.activity.HomeActivity", "instance");
        clear("com.google.firebase.auth.FirebaseAuth", "instance");
        com.google.firebase.FirebaseApp.clearInstancesForTest();
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        BackendServer server = ConfigTestSupport.startBackend();
        online(RuntimeEnvironment.getApplication());
        return server;
    }

    /**
     * Stops the backend and empties the process-wide statistics path the screens added to.
     */
    @SuppressWarnings("unchecked")
    public static void stop(BackendServer server) throws Exception {
        if (server != null) server.stop();
        Field field = StatsSuperClass.class.getDeclaredField("currentPath");
        field.setAccessible(true);
        List<Object> path = (List<Object>) field.get(null);
        synchronized (path) {
            path.clear();
        }
    }

    private static void clear(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className + "." + field, e);
        }
    }

    static void online(Application app) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        ConfigTestSupport.waitUntil(condition);
    }

    /** Lets background work finish for a moment while the main looper runs. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The next screen started from anywhere in the app that is of the given class, or null. */
    public static Intent nextStarted(Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Waits until a screen of the given class has been started, and returns its intent. */
    public static Intent waitForStarted(Class<? extends Activity> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = nextStarted(type)) != null);
        return found[0];
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Lays the list out on a phone-sized screen, so its rows are bound. */
    public static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list;
    }

    /** The texts of the views with this id under root, in tree order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getId() == id && view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, texts);
        }
    }
}
