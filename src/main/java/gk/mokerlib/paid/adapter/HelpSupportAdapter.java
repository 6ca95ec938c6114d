/*
 * Lists help and support categories with one title per row, and tells the caller which row was
 * tapped by its index. The holder finds the title view once. Each bind sets the CatBean title and
 * saves the index that the click listener reads later.
 */
package gk.mokerlib.paid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.CatBean;

import java.util.List;

public class HelpSupportAdapter extends RecyclerView.Adapter<HelpSupportAdapter.ViewHolder> {

    /**
     * Kept by reference, and getItemCount reads its current size, so the caller must call a notify
     * method after editing it.
     */
    private List<CatBean> children;
    private OnCustomClick onCustomClick;

    public interface OnCustomClick {
        void onCustomClick(int position);
    }

    public HelpSupportAdapter(List<CatBean> children, OnCustomClick onCustomClick) {
        this.children = children;
        this.onCustomClick = onCustomClick;
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int index) {
        // Saved on every bind so that the index matches the row the recycled holder now shows.
        viewHolder.position = index;
        CatBean mBean = children.get(index);
        if (mBean != null) {
            viewHolder.tvTitle.setText(mBean.getTitle());
        }
    }

    @Override
    public HelpSupportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.paid_adapter_help_support, parent, false);
        HelpSupportAdapter.ViewHolder viewHolder = new HelpSupportAdapter.ViewHolder(view);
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
            // Passes the index within children; for example, the first category reports 0.
            onCustomClick.onCustomClick(position);
        }
    }
}
