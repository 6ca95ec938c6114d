/*
 * Binds a list of CategoryBean titles into rows of a layout chosen by the caller. The optional
 * icon is hidden for every row while the textual flag is set. Each row's holder listens for taps
 * and passes the current adapter position to the caller's OnCustomClick.
 */
package gk.mokerlib.paid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.bean.CategoryBean;

/**
 * A list of titled rows in the given layout (tv_title, optional iv_icon); textual rows hide the
 * icon. A tap reports the row position.
 */
public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {

    private final ArrayList<CategoryBean> list;
    private final OnCustomClick onCustomClick;
    private final int layoutRes;
    /**
     * Defaults to false, so icons show unless setTextual(true) is called.
     */
    private boolean isTextual;

    public interface OnCustomClick {
        void onCustomItemClick(int position);
    }

    public CategoryListAdapter(ArrayList<CategoryBean> list, OnCustomClick onCustomClick, @LayoutRes int layoutRes) {
        this.list = list;
        this.onCustomClick = onCustomClick;
        this.layoutRes = layoutRes;
    }

    /**
     * Does not notify the adapter; rows already bound keep their icon state until rebound.
     */
    public void setTextual(boolean textual) {
        isTextual = textual;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvTitle.setText(list.get(position).getCategoryName());
        // Layouts without an iv_icon view give a null ivIcon, which is skipped here.
        if (holder.ivIcon != null)
            holder.ivIcon.setVisibility(isTextual ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvTitle;
        final ImageView ivIcon;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            ivIcon = view.findViewById(R.id.iv_icon);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at tap time rather than stored at bind time, so the position stays right after
            // items move.
            int position = getAdapterPosition();
            // NO_POSITION comes up when the row is being removed or the data changed before
            // layout, and such taps are dropped.
            if (position != RecyclerView.NO_POSITION)
                onCustomClick.onCustomItemClick(position);
        }
    }
}
