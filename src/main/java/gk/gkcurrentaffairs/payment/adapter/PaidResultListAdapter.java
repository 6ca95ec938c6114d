/*
 * Lists a user's paid test results, one row per PaidResult, showing title, package, date and a
 * status badge. A status of exactly 1 shows a green "Completed" badge and the bottom area; any
 * other value shows a red "Resume" badge and hides that area. Taps on the row or on its
 * global-result view are reported through OnCustomClick with the row position and a flag telling
 * which one was tapped.
 */
package gk.gkcurrentaffairs.payment.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.payment.model.PaidResult;

import java.util.List;

public class PaidResultListAdapter extends RecyclerView.Adapter<PaidResultListAdapter.ViewHolder> {
    private List<PaidResult> lists;
    private OnCustomClick onCustomClick;

    public PaidResultListAdapter(List<PaidResult> lists, OnCustomClick onCustomClick) {
        this.lists = lists;
        this.onCustomClick = onCustomClick;
    }

    @Override
    public PaidResultListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int position) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_paid_result_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PaidResultListAdapter.ViewHolder holder, int position) {
        holder.position = position;
        PaidResult paidResult = lists.get(position);
        // A null entry skips every setter, so the recycled views keep what they showed before.
        if (paidResult != null) {
            holder.tvTitle.setText(paidResult.getTitle());
            holder.tvPackageTitle.setText(paidResult.getPackageTitle());
            holder.tvDate.setText(paidResult.getDate());
            if (paidResult.getStatus() == 1) {
                holder.tvStatus.setText("Completed");
                holder.tvStatus.setBackgroundColor(Color.GREEN);
                holder.llBottom.setVisibility(View.VISIBLE);
            } else {
                holder.tvStatus.setText("Resume");
                holder.tvStatus.setBackgroundColor(Color.RED);
                holder.llBottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set in onBindViewHolder so the shared click listener knows which row it belongs to.
         */
        int position;
        TextView tvTitle, tvPackageTitle, tvDate, tvStatus;
        View llBottom;


        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvPackageTitle = view.findViewById(R.id.tv_package);
            tvDate = view.findViewById(R.id.tv_date);
            tvStatus = view.findViewById(R.id.tv_status);
            llBottom = view.findViewById(R.id.ll_bottom);

            // The global-result view and the whole row share this holder as their listener;
            // onClick tells them apart by view id.
            view.findViewById(R.id.adapter_tv_global_result).setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The value is 1 for a tap on the global-result view and 0 for any other tap on the
            // row.
            onCustomClick.onCustomClick(position, view.getId() == R.id.adapter_tv_global_result ?
                    1 : 0);
        }
    }

    public interface OnCustomClick {
        /**
         * Gets the row index plus the 1/0 flag from onClick.
         */
        void onCustomClick(int position, int value);
    }
}
