/*
 * Shows a list of transaction records, one row each, and hands row taps back to the caller.
 * onBindViewHolder fills the row's five text views from the bean at that position. On the last row
 * it calls OnLoadMore so the caller can fetch and append the next page. Each ViewHolder sends taps
 * on the row or its feedback view to OnCustomClick. It passes the position from its latest bind
 * and a flag telling the two apart.
 */
package gk.mokerlib.paid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.TransactionHistoryBean;

import java.util.List;

/**
 * Use to set data into RecyclerView in Transaction History List
 */

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.ViewHolder> {

    private List<TransactionHistoryBean> children;
    /**
     * Called on every tap without a null check, so it must be supplied.
     */
    private OnCustomClick onCustomClick;
    /**
     * Optional and may be null.
     */
    private OnLoadMore onLoadMore;

    public TransactionHistoryAdapter(List<TransactionHistoryBean> children,
                                     OnCustomClick onCustomClick, OnLoadMore onLoadMore) {
        this.children = children;
        this.onCustomClick = onCustomClick;
        this.onLoadMore = onLoadMore;
    }

    @Override
    public TransactionHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int position) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.paid_adapter_transaction_history, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TransactionHistoryAdapter.ViewHolder holder,
                                 int position) {
        holder.position = position;
        // The list may hold null entries; they still count as rows.
        TransactionHistoryBean transactionHistoryBean = children.get(position);
        // Null entries leave the row blank.
        if (transactionHistoryBean != null) {
            holder.tvTitle.setText(transactionHistoryBean.getTitle());
            holder.tvDate.setText(transactionHistoryBean.getUpdatedAt());
            holder.tvStatus.setText(transactionHistoryBean.getPaymentStatus());
            // Concatenating with "" hands setText text, whatever numeric type the cost has.
            holder.tvCost.setText(transactionHistoryBean.getCost() + "");
            holder.tvOrder.setText("Order Id : " + transactionHistoryBean.getOrderId());
        } else {
            holder.tvTitle.setText("");
            holder.tvDate.setText("");
            holder.tvStatus.setText("");
            holder.tvCost.setText("");
            holder.tvOrder.setText("");
        }
        // Binding the last row asks for the next page.
        if (onLoadMore != null && position == children.size() - 1) {
            // This fires on every bind of the last row, so scrolling it out and back or rebinding
            // it asks again; with 10 rows, each bind of position 9 calls it. The callee must
            // ignore requests while one is running or when no pages remain.
            onLoadMore.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        // Counts null entries too, so a trailing null still takes the load-more trigger.
        return children.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView tvTitle, tvDate, tvStatus, tvCost, tvOrder;


        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvStatus = (TextView) view.findViewById(R.id.adp_tv_status);
            tvCost = (TextView) view.findViewById(R.id.adp_tv_cost);
            tvOrder = (TextView) view.findViewById(R.id.tv_order_id);

            view.setOnClickListener(this);
            // The feedback view shares the row's listener; onClick tells the two apart by view id.
            view.findViewById(R.id.tv_feedback).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the position stored at the last bind; the feedback button says so.
            onCustomClick.onCustomClick(position, view.getId() == R.id.tv_feedback);
        }
    }

    public interface OnCustomClick {
        void onCustomClick(int position, boolean isFeedbackClick);
    }

    public interface OnLoadMore {
        void onLoadMore();
    }
}
