/*
 * Shows mock tests as rows with a title, an updated-at date and a package title, and passes a row
 * tap back to the caller as that row's index. onCreateViewHolder inflates one row layout and
 * builds a holder that finds its three text views once. onBindViewHolder fills those views from
 * the list entry and saves the index in the holder, and the holder's click listener then reports
 * that index to OnCustomClick.
 */
package gk.gkcurrentaffairs.payment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.payment.model.ServerMockTestList;

import java.util.List;

public class MyMockTestAdapter extends RecyclerView.Adapter<MyMockTestAdapter.ViewHolder> {

    /**
     * The list is stored by reference and is not copied, so after changing it the caller must call
     * one of the adapter's notify methods.
     */
    private List<ServerMockTestList> children;
    private OnCustomClick onCustomClick;

    public interface OnCustomClick {
        void onCustomClick(int position);
    }

    public MyMockTestAdapter(List<ServerMockTestList> children, OnCustomClick onCustomClick) {
        this.children = children;
        this.onCustomClick = onCustomClick;
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int index) {
        // The index is saved on every bind, so a recycled holder reports the row it now shows and
        // not the row it was created for.
        viewHolder.position = index;
        ServerMockTestList mBean = children.get(index);
        // A null entry still counts in getItemCount, but none of its text views are set.
        if (mBean != null) {
            viewHolder.tvTitle.setText(mBean.getTitle());
            viewHolder.tvDate.setText(mBean.getUpdatedAt());
            viewHolder.tvPackage.setText(mBean.getPackageTitle());

        }
    }

    @Override
    public MyMockTestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_my_mock_test, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView tvTitle, tvDate, tvPackage;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvPackage = (TextView) view.findViewById(R.id.tv_package);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the adapter index; for example, a tap on the third row passes 2.
            onCustomClick.onCustomClick(position);
        }
    }
}
