/*
 * Lists saved MCQResultBean rows with a title, a score, a date and the time taken, and reports
 * clicks to OnCustomClick as a position plus a type code. The adapter-wide title stands in when a
 * row has no title of its own. The type code is chosen by the id of the clicked view, so the row
 * itself and the result button both report 1.
 */
package com.landelio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landelio.R;
import com.landelio.bean.MCQResultBean;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;

/**
 * The saved results of a category. Click types: 1 result (also the row), 2 solution, 0 attempt
 * again.
 */
public class MCQResultAdapter extends RecyclerView.Adapter<MCQResultAdapter.ViewHolder> {

    private final Activity activity;
    private final ArrayList<MCQResultBean> list;
    private final OnCustomClick onCustomClick;
    /**
     * Fallback title for rows whose own title is null or empty.
     */
    private final String title;

    public MCQResultAdapter(Activity activity, ArrayList<MCQResultBean> list, OnCustomClick onCustomClick, String title) {
        this.activity = activity;
        this.list = list;
        this.onCustomClick = onCustomClick;
        this.title = title;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mcq_item_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MCQResultBean bean = list.get(position);
        // For example, a bean with an empty title shows the title passed to the constructor.
        holder.tvTitle.setText(!MCQUtil.isEmptyOrNull(bean.getTitle()) ? bean.getTitle() : title);
        // The score string is formatted from the correct, wrong and total question counts, in that
        // order.
        holder.tvScore.setText(activity.getString(R.string.mcq_result_row_score, bean.getCorrectAns(), bean.getWrongAns(), bean.getNumberQue()));
        // Missing date or time becomes an empty string, so a recycled row does not keep old text.
        holder.tvDate.setText(bean.getDate() != null ? bean.getDate() : "");
        holder.tvTimeTaken.setText(bean.getTimeTaken() != null ? bean.getTimeTaken() : "");
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tvTitle, tvScore, tvDate, tvTimeTaken;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.item_tv_title);
            tvScore = itemView.findViewById(R.id.item_tv_score);
            tvDate = itemView.findViewById(R.id.item_tv_date);
            tvTimeTaken = itemView.findViewById(R.id.item_tv_time_taken);
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.adapter_tv_result).setOnClickListener(this);
            itemView.findViewById(R.id.adapter_tv_solution).setOnClickListener(this);
            itemView.findViewById(R.id.adapter_tv_reattempt).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so a row moved since binding reports its current
            // index. NO_POSITION, which occurs while the layout is changing, is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || onCustomClick == null) return;
            int id = v.getId();
            if (id == R.id.adapter_tv_solution) {
                onCustomClick.onCustomItemClick(position, 2);
            } else if (id == R.id.adapter_tv_reattempt) {
                onCustomClick.onCustomItemClick(position, 0);
            } else {
                // Any other id, including itemView and adapter_tv_result, reports type 1.
                onCustomClick.onCustomItemClick(position, 1);
            }
        }
    }

    public interface OnCustomClick {
        void onCustomItemClick(int position, int type);
    }
}
