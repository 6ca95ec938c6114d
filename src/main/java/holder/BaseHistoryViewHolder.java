package holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helper.callback.Response;
import com.helper.model.HistoryModelResponse;

/**
 * Row of a history list. The row layout holds views with the ids tv_title, tv_sub_title, tv_type,
 * tv_view_count, tv_date, tv_status and iv_delete (looked up by name; this package has no R).
 * A click on the row or on iv_delete goes to the OnListClickListener when one was given, else to
 * the subclass's onItemClicked / onDeleteClicked.
 */
public abstract class BaseHistoryViewHolder extends RecyclerView.ViewHolder {

    protected Response.OnListClickListener<HistoryModelResponse> onClickOverrideListener;
    protected Response.OnListUpdateListener<HistoryModelResponse> onUpdateUiListener;
    protected HistoryModelResponse mItem;
    protected View ivDelete;
    protected TextView tvStatus;
    protected TextView tvTitle;
    protected TextView tvSubTitle;
    protected TextView tvType;
    protected TextView tvViewCount;
    protected TextView tvDate;

    public BaseHistoryViewHolder(View itemView, Response.OnListClickListener<HistoryModelResponse> onClickOverrideListener) {
        super(itemView);
        this.onClickOverrideListener = onClickOverrideListener;
        setUpViews(itemView);
    }

    public BaseHistoryViewHolder(View itemView, Response.OnListUpdateListener<HistoryModelResponse> onUpdateUiListener) {
        super(itemView);
        this.onUpdateUiListener = onUpdateUiListener;
        setUpViews(itemView);
    }

    public abstract void initViews(View view);

    public abstract boolean isEnableViewCount();

    public abstract void onUpdateUi(HistoryModelResponse item);

    public abstract void onItemClicked(View view, int position, HistoryModelResponse item);

    public abstract void onDeleteClicked(View view, int position, HistoryModelResponse item);

    private void setUpViews(View view) {
        tvTitle = find(view, "tv_title");
        tvSubTitle = find(view, "tv_sub_title");
        tvType = find(view, "tv_type");
        tvViewCount = find(view, "tv_view_count");
        tvDate = find(view, "tv_date");
        tvStatus = find(view, "tv_status");
        ivDelete = find(view, "iv_delete");
        view.setOnClickListener(v -> {
            if (mItem == null) return;
            if (onClickOverrideListener != null) onClickOverrideListener.onItemClicked(v, mItem);
            else onItemClicked(v, getBindingAdapterPosition(), mItem);
        });
        if (ivDelete != null) {
            ivDelete.setOnClickListener(v -> {
                if (mItem == null) return;
                if (onClickOverrideListener != null) onClickOverrideListener.onDeleteClicked(v, getBindingAdapterPosition(), mItem);
                else onDeleteClicked(v, getBindingAdapterPosition(), mItem);
            });
        }
        initViews(view);
    }

    /**
     * Binds the row: title, subtitle, the type label, the count text (when view counts are
     * enabled) and the date, then lets the subclass update the rest.
     */
    public void setData(HistoryModelResponse item, String typeLabel, String countText) {
        mItem = item;
        if (item == null) return;
        setText(tvTitle, item.getTitle());
        setText(tvSubTitle, item.getSubTitle());
        setText(tvType, typeLabel);
        setText(tvViewCount, isEnableViewCount() ? countText : null);
        setText(tvDate, item.getCreatedAt());
        onUpdateUi(item);
    }

    private static void setText(TextView textView, String text) {
        if (textView == null) return;
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : (V) root.findViewById(id);
    }
}
