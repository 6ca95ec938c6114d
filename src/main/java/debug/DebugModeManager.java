package debug;

import com.helper.application.BaseApplication;

/**
 * Whether the app runs in debug mode, as its Application (BaseApplication.isDebugMode) says.
 */
public class DebugModeManager {

    private static final DebugModeManager instance = new DebugModeManager();

    public static DebugModeManager getInstance() {
        return instance;
    }

    public boolean isEnableDebugMode() {
        BaseApplication application = BaseApplication.getBaseInstance();
        return application != null && application.isDebugMode();
    }
}
