/*
 * Carries a StatsNetworkManager into TaskRunner and forwards the finished task's result, cast to
 * String, to that manager's sync handling.
 */
package com.config.statistics.network;

import com.helper.task.TaskRunner;

public final class SyncResultCallback implements TaskRunner.Callback {
    public final StatsNetworkManager manager;

    public SyncResultCallback(StatsNetworkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(Object result) {
        StatsNetworkManager.handleSyncResult(this.manager, (String) result);
    }
}
