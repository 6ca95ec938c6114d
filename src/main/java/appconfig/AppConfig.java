package appconfig;

import debug.DebugModeManager;

/**
 * App-wide settings the libraries read; debug mode as DebugModeManager reports it.
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean isEnableDebugMode() {
        return DebugModeManager.getInstance().isEnableDebugMode();
    }
}
