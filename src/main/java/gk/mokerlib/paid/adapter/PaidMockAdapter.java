package gk.gkcurrentaffairs.payment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.payment.model.MockInfo;

import java.util.List;

public class PaidMockAdapter extends RecyclerView.Adapter<PaidMockAdapter.ViewHolder> {

    private List<MockInfo> children;
    private OnCustomClick onCustomClick;

    public interface OnCustomClick {
        void onCustomClick(int position);
    }

    public PaidMockAdapter(List<MockInfo> children, OnCustomClick onCustomClick) {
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
        MockInfo mockInfo = children.get(index);
        if (mockInfo != null) {
            viewHolder.tvTitle.setText(mockInfo.getTitle());
            viewHolder.tvDate.setText("Live on - " + mockInfo.getReleaseDate());
            viewHolder.ivLock.setImageResource(mockInfo.getPrice().intValue() == 0 ? R.drawable.circle_green : R.drawable.circle_blue);
        }
    }

    @Override
    public PaidMockAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_paid_mock, parent, false);
        PaidMockAdapter.ViewHolder viewHolder = new PaidMockAdapter.ViewHolder(view);
        return viewHolder;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView tvTitle, tvDate;
        ImageView ivLock;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            ivLock = (ImageView) view.findViewById(R.id.iv_lock);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            onCustomClick.onCustomClick(position);
        }
    }
}
