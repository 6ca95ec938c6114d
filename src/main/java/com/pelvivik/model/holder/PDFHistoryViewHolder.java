/*
 * Binds one PDF history row and handles taps on the row and on its delete icon. A row tap decodes
 * the item's stored JSON into a PDFModel and opens it. If the Drive viewer is available it opens
 * there and the saved page is reset to 0 by a background update; otherwise it opens in the in-app
 * viewer. A delete tap runs a background removal task. Both actions notify onUpdateUiListener only
 * when it is non-null.
 */
package com.pelvivik.model.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.config.config.ConfigManager;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.Response;
import com.helper.model.HistoryModelResponse;
import com.helper.util.LoggerCommon;
import com.pelvivik.PDFViewer;
import com.pelvivik.R;
import com.pelvivik.model.PDFModel;
import com.pelvivik.task.TaskDeleteHistory;
import com.pelvivik.task.UpdatePagePosition;
import com.pelvivik.util.PDFFileUtil;

import holder.BaseHistoryViewHolder;

public class PDFHistoryViewHolder extends BaseHistoryViewHolder {

    /**
     * Set once per holder in the constructor; which settings feed it depends on the constructor
     * used.
     */
    private final boolean isEnableViewCount;

    public static int getLayout() {
        return R.layout.pdf_item_history;
    }

    /**
     * Click-listener variant: the view count shows when either the viewer's own flag or the global
     * statistics setting is on.
     */
    public PDFHistoryViewHolder(View itemView, Response.OnListClickListener<HistoryModelResponse> onItemClickListener) {
        super(itemView, onItemClickListener);
        this.onClickOverrideListener = onItemClickListener;
        isEnableViewCount = PDFViewer.getInstance().isEnableViewCount() || ConfigManager.getInstance().isEnableStatistics();
    }

    /**
     * Update-listener variant: the view count depends only on the global statistics setting.
     */
    public PDFHistoryViewHolder(View itemView, Response.OnListUpdateListener<HistoryModelResponse> onUpdateUiListener) {
        super(itemView, onUpdateUiListener);
        this.onUpdateUiListener = onUpdateUiListener;
        // The delete icon is shown only with a non-null listener, because a successful delete is
        // reported through that listener.
        ivDelete.setVisibility(onUpdateUiListener == null ? View.GONE : View.VISIBLE);
        isEnableViewCount = ConfigManager.getInstance().isEnableStatistics();
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public boolean isEnableViewCount() {
        return isEnableViewCount;
    }

    @Override
    public void onUpdateUi(HistoryModelResponse historyModel) {

    }

    @Override
    public void onItemClicked(View view, int position, HistoryModelResponse historyModel) {
        // The model is read from the bound item mItem, not from the historyModel argument. The
        // anonymous TypeToken subclass gives PDFModel as the JSON target type.
        PDFModel pdfModel = mItem.getJsonModel(new TypeToken<PDFModel>() {
        });
        if (PDFFileUtil.isDriveViewerAvailable(view.getContext())) {
            PDFFileUtil.openExternalViewerDrive(Uri.parse(pdfModel.getFilePath()), view.getContext());
            // Reading happens outside this app here, so the stored position is reset to the first
            // page and recent-view listeners are refreshed.
            saveCurrentPosition(0, pdfModel, view.getContext());
        } else {
            PDFViewer.openPdfViewerFromHistory(view.getContext(), pdfModel);
        }
        // Runs after either open path so the list can refresh the tapped row.
        if (onUpdateUiListener != null) {
            onUpdateUiListener.onUpdateListItem(view, position, historyModel);
        }
    }

    @Override
    public void onDeleteClicked(View view, int position, HistoryModelResponse historyModel) {
        new TaskDeleteHistory(view.getContext(), mItem, new Response.Status<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                // The row is removed only from onSuccess; this code takes no other action on the
                // result.
                if (onUpdateUiListener != null) {
                    onUpdateUiListener.onRemovedListItem(view, position, historyModel);
                }
            }
        }).execute();
    }

    public void setData(HistoryModelResponse item) {
        // Passes a fixed type label and a localized view-count line built from the item's
        // formatted count.
        super.setData(item, "PDF", itemView.getContext().getString(R.string.pdf_views, item.getViewCountFormatted()));
    }

    /**
     * Returns early for a null model. Otherwise the page is written into the model first, so
     * UpdatePagePosition persists the new value.
     */
    private void saveCurrentPosition(int page, PDFModel pdfModel, Context context) {
        if (pdfModel == null) return;
        pdfModel.setOpenPagePosition(page);
        new UpdatePagePosition(pdfModel, status -> {
            LoggerCommon.d("UpdatePagePosition", "Status:" + status);
            if(PDFViewer.getInstance().getRecentUpdateListener() != null) {
                PDFViewer.getInstance().getRecentUpdateListener().onRecentPdfViewedUpdated();
            }
        }).execute(context);
    }
}
