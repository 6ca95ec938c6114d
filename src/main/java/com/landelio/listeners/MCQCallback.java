/*
 * Declares the single-result callback and nests the module's other listener types: downloads,
 * clicks, load-more, stats updates and item actions. Each download-related listener has a no-op
 * default onRetry, so implementers override it only when they offer a retry.
 */
package com.landelio.listeners;

import android.view.View;

import com.helper.callback.NetworkListener;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQResultDataBean;

import java.util.List;

/**
 * Single-result callback of the MCQ module, with the module's other small callback types nested.
 */
public interface MCQCallback<T> {

    void onCallback(T response);

    interface DownloadListener<T> {
        void onDownloadComplete(T result);

        void onError(Exception e);

        default void onRetry(NetworkListener.Retry retry) {
        }
    }

    interface OnMcqDownload {
        void onResult(boolean isSuccess, String query, int totalQue);

        default void onRetry(NetworkListener.Retry retry) {
        }
    }

    /**
     * onDownload hands over downloaded questions; openMCQ reports questions already stored
     * locally, selected by the query.
     */
    interface OnDownload {
        /**
         * Carries the downloaded questions together with an attempt state. The caller may pass the
         * state to continue an existing attempt.
         */
        void onDownload(List<MCQBaseMockTestBean> list, MCQResultDataBean resultDataBean);

        void onError(Exception e);

        /**
         * canAccess tells the receiver whether to open the questions selected by query.
         */
        void openMCQ(boolean canAccess, String query);

        default void onRetry(NetworkListener.Retry retry) {
        }
    }

    interface OnClick {
        void onCustomItemClick(int position, int type);
    }

    interface OnLoadMore {
        void onCustomLoadMore();
    }

    interface StatsListener {
        void onStatsUpdated();
    }

    interface OnItemClickListener<T> {
        void onItemClicked(View view, T item);

        /**
         * Each row action has its own method, so one listener can tell a plain open apart from a
         * retake or a solution request.
         */
        void onRetakeClicked(View view, T item);

        void onSolutionClicked(View view, T item);
    }
}
