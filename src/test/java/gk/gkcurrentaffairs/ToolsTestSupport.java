package gk.gkcurrentaffairs;

import com.config.ConfigTestSupport;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import gk.gkcurrentaffairs.editorial.ETTextToSpeechUtil;

/**
 * Starts the app's tools the way the program does: the app as AppTestSupport starts it (the
 * backend stand-in, the device online, the process singletons of earlier tests cleared), then
 * AppApplication's init() (which the first screen runs) with its config loaded from the backend.
 */
public final class ToolsTestSupport {

    private ToolsTestSupport() {
    }

    public static BackendServer start() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        BackendServer server = AppTestSupport.start();
        ConfigTestSupport.clearStatic(ETTextToSpeechUtil.class, "textToSpeechUtil");
        ConfigTestSupport.initFirebase(app);
        app.init();
        ConfigTestSupport.waitUntil(() -> app.getConfigManager().isConfigLoaded());
        return server;
    }
}
