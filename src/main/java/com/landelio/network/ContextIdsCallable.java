package com.landelio.network;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Captures the context and ids so that MCQNetworkUtil.updateMockAttemptInDb runs only when call()
 * is invoked.
 */
public final class ContextIdsCallable implements Callable {
    public final Context context;

    public final int[] ids;

    public ContextIdsCallable(Context context, int[] ids) {
        this.context = context;
        this.ids = ids;
    }

    @Override
    public final Object call() {
        return MCQNetworkUtil.updateMockAttemptInDb(context, ids);
    }
}
