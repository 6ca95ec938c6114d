/*
 * Binds one history entry to a list row and sends its delete and click actions to the listener it
 * was built with. The update-listener constructor shows the delete icon only when that listener is
 * non-null. The click-override constructor leaves the icon as the base class sets it. A delete
 * runs a background task, and only its callback tells the update listener to drop the row. A click
 * opens the mock test rebuilt from the entry's stored JSON, then reports the update.
 * isUniqueMcqIdsInList is read both when the status text is drawn and when a delete starts.
 */
package com.landelio.adapter.holder;

import android.text.TextUtils;
import android.view.View;

import com.config.config.ConfigManager;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.Response;
import com.helper.model.HistoryModelResponse;
import com.landelio.R;
import com.landelio.MCQSdk;
import com.landelio.bean.MCQTestProperty;
import com.landelio.listeners.MCQCallback;
import com.landelio.tasks.TaskDeleteHistory;
import com.landelio.util.database.MCQDbHelper;

import holder.BaseHistoryViewHolder;

public class MCQHistoryViewHolder extends BaseHistoryViewHolder {

    /**
     * Read once from the config manager at construction, so a later config change does not reach
     * rows that already exist.
     */
    private final boolean isEnableViewCount;
    public boolean isUniqueMcqIdsInList = false;

    public MCQHistoryViewHolder(View itemView, Response.OnListUpdateListener<HistoryModelResponse> onUpdateUiListener) {
        super(itemView, onUpdateUiListener);

        this.onUpdateUiListener = onUpdateUiListener;

        // With no update listener, a finished delete would have nobody to remove the row, so the
        // icon is hidden.
        if (onUpdateUiListener == null) {
            ivDelete.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
        }
        isEnableViewCount = ConfigManager.getInstance().isEnableStatistics();
    }

    public MCQHistoryViewHolder(View itemView, Response.OnListClickListener<HistoryModelResponse> onClickOverrideListener) {
        super(itemView, onClickOverrideListener);

        this.onClickOverrideListener = onClickOverrideListener;
        isEnableViewCount = ConfigManager.getInstance().isEnableStatistics();
    }

    public static int getLayout() {
        return R.layout.mcq_item_history;
    }

    @Override
    public void initViews(View itemView) {
    }

    @Override
    public boolean isEnableViewCount() {
        return isEnableViewCount;
    }

    @Override
    public void onDeleteClicked(View view, int position, HistoryModelResponse mItem) {
        // The task gets the holder's bound this.mItem, while the listener gets the mItem
        // parameter. The callback ignores the Boolean it receives, so the row is reported removed
        // whatever value comes back.
        new TaskDeleteHistory(view.getContext(), this.mItem, isUniqueMcqIdsInList, new MCQCallback<Boolean>() {
            @Override
            public void onCallback(Boolean response) {
                if (MCQHistoryViewHolder.this.onUpdateUiListener != null) {
                    MCQHistoryViewHolder.this.onUpdateUiListener.onRemovedListItem(view, position, mItem);
                }
            }
        }).execute();
    }

    @Override
    public void onItemClicked(View view, int position, HistoryModelResponse mItem) {
        // The stored JSON is rebuilt into a test property. Solution-type entries are flagged so
        // the test opens as a solution.
        MCQTestProperty testProperty = this.mItem.getJsonModel(new TypeToken<MCQTestProperty>() {
        });
        if (this.mItem.getItemType() == MCQDbHelper.HISTORY_TYPE_SOLUTION) {
            testProperty.setSolution(true);
        }

        MCQSdk.getInstance().openMockTest(view.getContext(), testProperty);
        if (onUpdateUiListener != null) {
            onUpdateUiListener.onUpdateListItem(view, position, mItem);
        }
    }

    @Override
    public void onUpdateUi(HistoryModelResponse mItem) {
        // The status is hidden either in unique-id lists or when the entry has no state text, for
        // example an empty string.
        if (isUniqueMcqIdsInList || TextUtils.isEmpty(mItem.getItemState())) {
            tvStatus.setVisibility(View.GONE);
        } else {
            tvStatus.setText(mItem.getItemState());
            tvStatus.setVisibility(View.VISIBLE);
        }
    }

    public void setData(HistoryModelResponse mItem) {
        // The label is fixed to "MCQ", and the attempts string is filled with the entry's
        // formatted view count.
        super.setData(mItem, "MCQ",
                itemView.getContext().getString(R.string.mcq_attempts, mItem.getViewCountFormatted()));
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public MCQHistoryViewHolder setUniqueMcqIdsInList(boolean uniqueMcqIdsInList) {
        isUniqueMcqIdsInList = uniqueMcqIdsInList;
        return this;
    }
}
