package com.norlevan.interfaces;

/**
 * Handed the app-feature data that AppsFeature loaded from the backend (the version data JSON).
 */
public interface RemoteCallback {
    void onRemoteDataLoaded(String data);
}
