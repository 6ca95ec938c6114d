/*
 * Callback pair for showing, then hiding, a progress indicator.
 */
package gk.gkcurrentaffairs.util;

public interface ProgressListener {
    void onShowProgress();
    void onHideProgress();
}
