package com.landelio.listeners;

import com.helper.callback.NetworkListener;

/**
 * Contract of the instruction screen and the test download it starts.
 */
public interface MCQInstruction {

    interface Presenter {
        void onTestDownloadError(Exception e);

        void onTestDownloaded(boolean isDownloaded);

        default void onRetry(NetworkListener.Retry retry) {
        }
    }

    interface View extends BaseListener.View {
    }
}
