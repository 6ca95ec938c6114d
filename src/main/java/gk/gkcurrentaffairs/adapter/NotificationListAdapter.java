/*
 * Binds NotificationListBean entries to rows and passes each tap to the listener with the row
 * position and whether the delete icon was pressed. The adapter never changes the list itself, so
 * the listener must update it and notify the adapter.
 */
package gk.gkcurrentaffairs.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.NotificationListBean;

import java.util.List;

/**
 * The stored notifications: title and date, bold while not yet opened. A tap opens one, the bin
 * deletes it.
 */
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {

    private final List<NotificationListBean> mList;
    private final OnCustomClick onCustomClick;

    public interface OnCustomClick {
        void onCustomClick(int position, boolean delete);
    }

    public NotificationListAdapter(List<NotificationListBean> list, OnCustomClick onCustomClick) {
        this.mList = list;
        this.onCustomClick = onCustomClick;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationListBean bean = mList.get(position);
        holder.tvTitle.setText(bean.getTitle());
        // Both styles are set on every bind because a recycled row would otherwise keep the bold
        // or normal style of the entry it showed before; the null family keeps the default font.
        holder.tvTitle.setTypeface(null, bean.isClicked() ? Typeface.NORMAL : Typeface.BOLD);
        holder.tvDate.setText(bean.getDate());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvDate;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvDate = view.findViewById(R.id.tv_date);
            view.setOnClickListener(v -> click(false));
            view.findViewById(R.id.iv_delete).setOnClickListener(v -> click(true));
        }

        private void click(boolean delete) {
            // The position is read when the tap happens, so it stays correct after rows above are
            // removed; taps during a layout change, which give NO_POSITION, are dropped.
            int position = getBindingAdapterPosition();
            if (onCustomClick != null && position != RecyclerView.NO_POSITION) {
                onCustomClick.onCustomClick(position, delete);
            }
        }
    }
}
