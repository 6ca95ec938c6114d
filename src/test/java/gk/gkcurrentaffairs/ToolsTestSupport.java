package gk.gkcurrentaffairs;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.config.ConfigTestSupport;
import com.config.config.ConfigManager;
import com.landelio.MCQSdk;
import com.landelio.util.database.MCQDbHelper;
import com.landelio.util.database.MCQDbUtil;
import com.login.LoginSdk;
import com.pelvivik.PDFViewer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import backend.BackendServer;
import gk.gkcurrentaffairs.editorial.ETTextToSpeechUtil;

/**
 * Starts the app's tools the way the program does: the backend stand-in, the device online, the
 * process singletons of earlier tests cleared, and AppApplication's init() (which the first screen
 * runs) with its config loaded from the backend.
 */
public final class ToolsTestSupport {

    private ToolsTestSupport() {
    }

    public static BackendServer start() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        ConfigTestSupport.clearStatic(MCQSdk.class, "mInstance");
        ConfigTestSupport.clearStatic(MCQDbHelper.class, "instance");
        ConfigTestSupport.clearStatic(MCQDbUtil.class, "_instance");
        ConfigTestSupport.clearStatic(LoginSdk.class, "instance");
        ConfigTestSupport.clearStatic(PDFViewer.class, "instance");
        ConfigTestSupport.clearStatic(ETTextToSpeechUtil.class, "textToSpeechUtil");
        online();
        BackendServer server = ConfigTestSupport.startBackend();
        ConfigTestSupport.initFirebase(app);
        app.init();
        ConfigTestSupport.waitUntil(() -> app.getConfigManager().isConfigLoaded());
        return server;
    }

    /**
     * The device's network offers internet (Robolectric's default network has no capabilities).
     */
    public static void online() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }
}
