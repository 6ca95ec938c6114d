/*
 * Binds a list of bookmarked question beans to rows, showing the question as HTML with padding
 * removed and its category name, with empty text for null values. The row and its delete icon
 * share one click handler. It looks up the bean at the holder's current adapter position and
 * passes the view, position and bean to the listener. The list is held by reference, so whoever
 * changes it must also call the adapter's notify methods.
 */
package com.landelio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.helper.callback.Response;
import com.landelio.R;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;

/**
 * Bookmarked questions: a row opens its question (onUpdateListItem), the delete icon removes the
 * bookmark (onDeleteClicked).
 */
public class MCQBookmarkListAdapter extends RecyclerView.Adapter<MCQBookmarkListAdapter.ViewHolder> {

    private final ArrayList<MCQBaseMockTestBean> list;
    private final Activity activity;
    private final Response.OnListClickListener<MCQBaseMockTestBean> listener;

    public MCQBookmarkListAdapter(ArrayList<MCQBaseMockTestBean> list, Activity activity, Response.OnListClickListener<MCQBaseMockTestBean> listener) {
        this.list = list;
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.mcq_item_bookmark, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MCQBaseMockTestBean bean = list.get(position);
        // A null question is replaced by an empty string before removePadding, so the row shows
        // blank text instead of failing.
        holder.tvTitle.setText(MCQUtil.fromHtml(MCQUtil.removePadding(bean.getOptionQuestion() != null ? bean.getOptionQuestion() : "")));
        holder.tvCategory.setText(bean.getCatName() != null ? bean.getCatName() : "");
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return list != null ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tvTitle, tvCategory;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.item_tv_title);
            tvCategory = itemView.findViewById(R.id.item_tv_category);
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.iv_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reflects removals since binding. NO_POSITION, seen while an
            // update is pending, drops the click so a stale tap cannot index a missing bean.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || listener == null) return;
            // The delete icon is matched by id first; a tap anywhere else on the row opens the
            // question.
            if (v.getId() == R.id.iv_delete) {
                listener.onDeleteClicked(v, position, list.get(position));
            } else {
                listener.onUpdateListItem(v, position, list.get(position));
            }
        }
    }
}
