package gk.gkcurrentaffairs.util;

/**
 * Callbacks of the app's data layer.
 */
public interface AppResponse {

    /**
     * Told after a list shown on screen was refilled off the main thread; the receiver moves the
     * adapter update to the main thread.
     */
    interface ListModifyListener {
        void onNotifyDataSetChangedInMainThread();
    }
}
