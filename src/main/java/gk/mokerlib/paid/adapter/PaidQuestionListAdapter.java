package gk.gkcurrentaffairs.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.payment.model.PaidMockTestResult;

import java.util.List;

public class PaidQuestionListAdapter extends RecyclerView.Adapter<PaidQuestionListAdapter.ViewHolder> {

    private List<PaidMockTestResult> children;
    private OnCustomClick onCustomClick;

    public interface OnCustomClick {
        void onCustomClick(int position);
    }

    public PaidQuestionListAdapter(List<PaidMockTestResult> children, OnCustomClick onCustomClick) {
        this.children = children;
        this.onCustomClick = onCustomClick;
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int index) {
        viewHolder.position = index;
        PaidMockTestResult mock = children.get(index);
        if (mock != null) {
            int tid = index + 1;
            int background = R.drawable.circle_green;
            int tColor = Color.BLACK;

            if (mock.getStatus() == 6) {
                background = R.drawable.circle_black_border;
                tColor = Color.BLACK;
            } else if (mock.getStatus() == 7) {
                background = R.drawable.circle_red;
                tColor = Color.WHITE;
            }

            if (mock.isMarkReview() && mock.getStatus() < 6) {
                background = R.drawable.circle_blue;
                tColor = Color.YELLOW;
            } else if (mock.isMarkReview()) {
                background = R.drawable.circle_blue;
                tColor = Color.WHITE;
            }

            viewHolder.tvTitle.setText("" + tid);
            viewHolder.tvTitle.setBackgroundResource(background);
            viewHolder.tvTitle.setTextColor(tColor);
        }
    }

    @Override
    public PaidQuestionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_dlg_list_mock, parent, false);
        PaidQuestionListAdapter.ViewHolder viewHolder = new PaidQuestionListAdapter.ViewHolder(view);
        return viewHolder;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView tvTitle;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            onCustomClick.onCustomClick(position);
        }
    }
}
