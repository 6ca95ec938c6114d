package com.helper.callback;

/**
 * Network-level callbacks shared by the modules.
 */
public interface NetworkListener {

    /**
     * Handed to a caller when a request failed and can be sent again; {@link #retry()} re-issues it.
     */
    interface Retry {
        void retry();
    }
}
