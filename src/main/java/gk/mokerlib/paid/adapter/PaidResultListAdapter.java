/*
 * Lists test attempts, one row each with title, package, date and a status that depends on whether
 * the attempt was submitted. Submitted attempts show a bottom bar with a global-result button,
 * labelled by the title passed in, and a solution button. Other attempts show a resume label
 * instead. Every click goes to OnCustomClick with the row position and a flag that marks solution
 * clicks.
 */
package gk.mokerlib.paid.adapter;

import gk.mokerlib.paid.util.AppConstant;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.PaidResult;

import java.util.List;

public class PaidResultListAdapter extends RecyclerView.Adapter {

    private final OnCustomClick onCustomClick;
    private final List<PaidResult> lists;
    private final String title;
    public PaidResultListAdapter(List<PaidResult> lists, OnCustomClick onCustomClick, String title) {
        this.lists = lists;
        this.onCustomClick = onCustomClick;
        this.title = title;
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Saved so the click listener reports the row this holder was last bound to.
        viewHolder.position = position;
        PaidResult paidResult = lists.get(position);
        // A null entry leaves the row's views as they were.
        if (paidResult != null) {
            viewHolder.tvTitle.setText(paidResult.getTitle());
            viewHolder.tvPackageTitle.setText(paidResult.getPackageTitle());
            viewHolder.tvDate.setText(paidResult.getDate());
            // Submitted attempts hide the status label and show the bottom bar. Any other status
            // shows a red "Resume" label for practice tests or an orange "Global Resume" label
            // otherwise, and hides the bottom bar.
            if (paidResult.getStatus() == AppConstant.RESULT_SUBMIT) {
                viewHolder.tvStatus.setVisibility(View.GONE);
                viewHolder.tvStatus.setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_green);
                viewHolder.llBottom.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvStatus.setVisibility(View.VISIBLE);
                if (paidResult.isPracticeTest()) {
                    viewHolder.tvStatus.setText("Resume");
                    viewHolder.tvStatus.setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_red);
                } else {
                    viewHolder.tvStatus.setText("Global Resume");
                    viewHolder.tvStatus.setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_orange);
                }
                viewHolder.llBottom.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.paid_adapter_paid_result_list, parent, false);
        return new ViewHolder(itemView);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        int position;
        TextView tvTitle, tvPackageTitle, tvDate, tvStatus;
        View llBottom;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvPackageTitle = itemView.findViewById(R.id.tv_package);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvStatus = itemView.findViewById(R.id.tv_status);
            llBottom = itemView.findViewById(R.id.ll_bottom);
            ((TextView) itemView.findViewById(R.id.adapter_tv_global_result)).setText(title);
            itemView.findViewById(R.id.adapter_tv_global_result).setOnClickListener(this);
            itemView.findViewById(R.id.adapter_tv_solution).setOnClickListener(this);
            // The row, the global result button and the solution button share one listener;
            // onClick tells them apart by view id.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The flag is 1 only for the solution button; the row itself and the global result
            // button both give 0.
            onCustomClick.onCustomClick(position, v.getId() == R.id.adapter_tv_solution ? 1 : 0);
        }
    }

    public interface OnCustomClick {
        /**
         * isSolution is 1 for a solution click and 0 otherwise.
         */
        void onCustomClick(int position, int isSolution);
    }

}
