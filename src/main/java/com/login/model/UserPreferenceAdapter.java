/*
 * Shows a list of UserPreferenceModel titles as rows with single selection. A tap goes through
 * ViewHolder.onClick to updateSelection, which clears every model's flag, marks the tapped one and
 * redraws the whole list. It then hands the tapped model to the optional listener. The adapter
 * changes the models inside the list it was given, so the caller sees selection changes on the
 * same objects.
 */
package com.login.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.config.R;
import com.helper.callback.Response;

import java.util.List;

public class UserPreferenceAdapter extends RecyclerView.Adapter {

    private final Response.OnClickListener<UserPreferenceModel> clickListener;
    private final List<UserPreferenceModel> mList;
    /**
     * Fixed at construction and checked only in onCreateViewHolder, where it picks the layout for
     * every row.
     */
    private final int type;


    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView tvTitle;
        private final View mainView;

        private ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            mainView = itemView.findViewById(R.id.main_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores taps that arrive while the row has no adapter position, such as during a
            // pending layout pass, and rejects any position outside the current list.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                int position = getAdapterPosition();
                if (position < 0 || position >= mList.size()) return;
                updateSelection(position);
                if (clickListener != null)
                    clickListener.onItemClicked(v, mList.get(position));
            }
        }
    }


    public UserPreferenceAdapter(int type, List<UserPreferenceModel> mList, Response.OnClickListener<UserPreferenceModel> clickListener) {
        this.type = type;
        this.mList = mList;
        this.clickListener = clickListener;
    }

    private void clearSelection() {

        for (UserPreferenceModel m : mList)
            m.setSelected(false);
    }

    private void updateSelection(int pos) {
        if (pos >= 0 && mList.size() > pos) {
            clearSelection();
            // Because clearSelection has just reset every flag, this toggle always ends at true:
            // tapping an already selected row keeps it selected instead of deselecting it.
            mList.get(pos).setSelected(!mList.get(pos).isSelected());
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvTitle.setText(mList.get(position).getTitle());

        // Both branches set the text colour and the background, so a recycled row never keeps the
        // styling of the item it showed before.
        if (mList.get(position).isSelected()) {
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), android.R.color.black));
            viewHolder.mainView.setBackgroundResource(R.drawable.lib_bg_user_pref_selected);
        } else {
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.themeHintColor));
            viewHolder.mainView.setBackgroundResource(R.drawable.lib_bg_user_pref_default);

        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // type 8 uses the alternate item layout
        if (type == 8) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.login_user_preference2, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.login_user_preference, parent, false));
        }
    }
}
