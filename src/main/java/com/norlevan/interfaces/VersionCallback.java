package com.norlevan.interfaces;

/**
 * Told the result of AppsFeature's version check.
 */
public interface VersionCallback {
    /**
     * @param isUpdateAvailable the backend's current version is above the app's
     * @param isRestricted      the backend's minimum version is above the app's: the app must be updated
     */
    void onVersionCheck(boolean isUpdateAvailable, boolean isRestricted);
}
