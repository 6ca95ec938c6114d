/*
 * Groups the callback contracts the modules pass around. Callback and Status carry network
 * results, and both share the optional onRetry hook, which gets a NetworkListener.Retry that
 * re-issues a failed request. The other interfaces cover progress bars, list item clicks and
 * edits, and animation start and end.
 */
package com.helper.callback;

import android.animation.Animator;
import android.view.View;

/**
 * Holder of the callback types used across the modules.
 */
public interface Response {

    interface Callback<T> {
        void onSuccess(T response);

        void onFailure(Exception e);

        /**
         * Empty by default. A caller that implements it can pass the Retry to
         * BaseUtil.showNoDataRetry to get a retry button.
         */
        default void onRetry(NetworkListener.Retry retry) {
        }

        default void onProgressUpdate(Boolean show) {
        }
    }

    interface Status<T> {
        void onSuccess(T response);

        default void onRetry(NetworkListener.Retry retry) {
        }
    }

    interface Progress {
        void onStartProgressBar();

        void onStopProgressBar();
    }

    interface OnClickListener<T> {
        void onItemClicked(View view, T item);
    }

    interface OnListClickListener<T> {
        void onItemClicked(View view, T item);

        void onUpdateListItem(View view, int position, T item);

        void onDeleteClicked(View view, int position, T item);
    }

    interface OnListUpdateListener<T> {
        void onUpdateListItem(View view, int position, T item);

        void onRemovedListItem(View view, int position, T item);
    }

    interface AnimatorListener {
        void onAnimationStart(Animator animator);

        void onAnimationEnd(Animator animator);
    }
}
