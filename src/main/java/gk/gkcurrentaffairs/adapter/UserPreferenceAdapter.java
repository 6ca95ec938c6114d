/*
 * Shows ClassModel entries as chips whose look follows the model's selected flag. A tap flips that
 * flag in the caller's own list, rebinds the chip and then calls the listener, so the listener
 * already sees the new value.
 */
package gk.gkcurrentaffairs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.ClassModel;

import java.util.List;

/**
 * The preference categories as chips, marked while selected. With a listener a tap toggles the
 * chip and reports it; without one the chips only show the selection.
 */
public class UserPreferenceAdapter extends RecyclerView.Adapter<UserPreferenceAdapter.ViewHolder> {

    private final Activity activity;
    private final List<ClassModel> mList;
    private final OnSelectionChanged listener;

    public interface OnSelectionChanged {
        void onSelectionChanged(int position, ClassModel model);
    }

    public UserPreferenceAdapter(Activity activity, List<ClassModel> list, OnSelectionChanged listener) {
        this.activity = activity;
        this.mList = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_user_preference, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClassModel model = mList.get(position);
        holder.tvTitle.setText(model.getTitle());
        // Set on every bind, since a recycled chip would otherwise keep the selected state of
        // another entry.
        holder.tvTitle.setSelected(model.isSelected());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            // The listener is checked once per holder; without it no click listener is attached at
            // all.
            if (listener != null) {
                view.setOnClickListener(v -> {
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        ClassModel model = mList.get(position);
                        // The flag is changed in the caller's list, not in a copy.
                        model.setSelected(!model.isSelected());
                        // The chip is redrawn before the listener runs.
                        notifyItemChanged(position);
                        listener.onSelectionChanged(position, model);
                    }
                });
            }
        }
    }
}
