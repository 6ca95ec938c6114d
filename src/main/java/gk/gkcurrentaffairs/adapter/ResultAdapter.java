/*
 * Binds ResultBean rows; the title given to the constructor stands in for any result without its
 * own title. The row and its reattempt button share one click handler that tells them apart by
 * view id and reports the position and the choice to the listener.
 */
package gk.gkcurrentaffairs.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.ResultBean;

import java.util.ArrayList;

/**
 * The saved results of a category: a row shows its test, score and time and opens the result; its
 * "Attempt Again" takes the test again.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

    private final ArrayList<ResultBean> list;
    private final OnCustomClick onCustomClick;
    private final String title;

    public interface OnCustomClick {
        /**
         * showResult true opens the result, false takes the test again.
         */
        void onCustomItemClick(int position, boolean showResult);
    }

    public ResultAdapter(ArrayList<ResultBean> list, OnCustomClick onCustomClick, String title) {
        this.list = list;
        this.onCustomClick = onCustomClick;
        this.title = title;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ResultBean bean = list.get(position);
        // An empty or null result title falls back to the screen title.
        holder.tvTitle.setText(TextUtils.isEmpty(bean.getTitle()) ? title : bean.getTitle());
        // The format gets correct, wrong and total in that order, e.g. 7, 3 and 10 for a test of
        // ten questions with seven right.
        holder.tvScore.setText(holder.itemView.getContext().getString(R.string.legacy_result_row_score,
                bean.getCorrectAns(), bean.getWrongAns(), bean.getNumberQue()));
        // An empty time still sets the text, so a recycled row never keeps the time of another
        // result.
        holder.tvTime.setText(TextUtils.isEmpty(bean.getTimeTaken()) ? "" : bean.getTimeTaken());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvTitle, tvScore, tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.item_tv_title);
            tvScore = itemView.findViewById(R.id.item_tv_score);
            tvTime = itemView.findViewById(R.id.item_tv_time_taken);
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.adapter_tv_reattempt).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at click time; NO_POSITION during a layout change is ignored. The listener is
            // called without a null check, so one must be given.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // Only the reattempt button gives false; a tap anywhere else on the row gives
                // true.
                onCustomClick.onCustomItemClick(position, v.getId() != R.id.adapter_tv_reattempt);
            }
        }
    }
}
