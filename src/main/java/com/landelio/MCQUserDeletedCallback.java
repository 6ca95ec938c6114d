/*
 * Forwards the config manager's user-deleted notification to MCQSdk's static handleUserDeleted,
 * passing the sdk instance stored at construction.
 */
package com.landelio;

import com.config.config.ConfigManager;

public final class MCQUserDeletedCallback implements ConfigManager.OnUserDeletedCallBack {
    public final MCQSdk sdk;

    public MCQUserDeletedCallback(MCQSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void OnUserDeleted() {
        MCQSdk.handleUserDeleted(sdk);
    }
}
