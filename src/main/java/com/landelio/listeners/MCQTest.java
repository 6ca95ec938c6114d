/*
 * Declares the callbacks around the test screen. Download and DownloadWithQuery report whether a
 * test may be opened, the second also passing the query. Presenter receives what database work
 * produces. View is what the presenter drives on the screen.
 */
package com.landelio.listeners;

import com.helper.callback.NetworkListener;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQResultDataBean;

import java.util.ArrayList;

/**
 * Contract between the test screen and its presenter, and the download callbacks that lead to it.
 */
public interface MCQTest {

    interface Download {
        void openMCQ(boolean isOpen);

        /**
         * The no-op default lets implementers handle only openMCQ and react to a retry request
         * only when they care.
         */
        default void onRetry(NetworkListener.Retry retry) {
        }
    }

    interface DownloadWithQuery {
        void openMCQ(boolean isOpen, String query);

        default void onRetry(NetworkListener.Retry retry) {
        }
    }

    interface Presenter {
        /**
         * TaskFetchTestDetail passes an empty list rather than null, and resultDataBean is null
         * when no paused attempt was loaded.
         */
        void onDownloadDataFromDb(ArrayList<MCQBaseMockTestBean> list, MCQResultDataBean resultDataBean);

        void onInsertResult(long resultId);

        void onUpdateResult();
    }

    interface View extends BaseListener.View {
        void setupToolbar(String title);

        void handleViewVisible(boolean isSolution, boolean isPlay, boolean isEnablePause);

        void updateBookmarkIcon(boolean isBookmark);

        void setSidebarAdapter(ArrayList<MCQBaseMockTestBean> list, int position, int numberOfQue, ArrayList<Integer> dataAns, boolean isSeeAnswer);

        void refreshSidebarAdapter(ArrayList<MCQBaseMockTestBean> list, int position, int numberOfQue, ArrayList<Integer> dataAns, boolean isSeeAnswer);

        void setDataOneTime(String negativeMarks, String positiveMarks);

        void isSeeAnswer(boolean isSeeAnswer, boolean isSolution);

        void updateTime(String time);

        void updateCountViews(String correct, String wrong, String skipped);
    }
}
