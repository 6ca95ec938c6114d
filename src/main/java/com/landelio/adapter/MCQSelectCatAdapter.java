/*
 * Shows sub categories with a name, an image, an optional check box and an optional level label,
 * and reports row clicks by position only. The sel array is shared with the caller and decides
 * each check box, while isMultiSelect decides whether check boxes show at all. In play mode each
 * row also shows the level stored in MCQPreferences for its category id. A click does not change
 * sel; the caller updates it and must rebind the rows to show the new check states.
 */
package com.landelio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landelio.R;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.util.MCQPreferences;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;

/**
 * Sub categories to pick from: with multi-select each row shows its check state (from sel), in
 * play mode each row shows the level reached there.
 */
public class MCQSelectCatAdapter extends RecyclerView.Adapter<MCQSelectCatAdapter.ViewHolder> {

    private final ArrayList<MCQCategoryBean> list;
    private final OnCustomClick onCustomClick;
    /**
     * Indexed by adapter position; a null array, or a position past its end, reads as unchecked.
     */
    private final boolean[] sel;
    private final String imageUrl;
    private final boolean isPlay;
    /**
     * Not final and changed after construction; rows already bound keep their old check box
     * visibility until they are rebound.
     */
    private boolean isMultiSelect;

    public MCQSelectCatAdapter(ArrayList<MCQCategoryBean> list, OnCustomClick onCustomClick, boolean[] sel, String imageUrl, boolean isPlay) {
        this.list = list;
        this.onCustomClick = onCustomClick;
        this.sel = sel;
        this.imageUrl = imageUrl;
        this.isPlay = isPlay;
    }

    public void setMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mcq_item_select_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MCQCategoryBean bean = list.get(position);
        holder.tvTitle.setText(bean.getCategoryName());
        // A non-zero resource id wins. Otherwise the row's own URL is loaded, or the adapter-wide
        // URL when the row has none, with the mock image URL and the placeholder passed as further
        // fallbacks.
        if (bean.getCategoryImage() != 0) {
            holder.ivImage.setImageResource(bean.getCategoryImage());
        } else {
            String url = !MCQUtil.isEmptyOrNull(bean.getImageUrl()) ? bean.getImageUrl() : imageUrl;
            MCQUtil.loadUserImage(url, MCQUtil.getMockImageUrl(), holder.ivImage, R.drawable.ic_mcq_placeholder);
        }
        holder.cbSelect.setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
        // For example, sel of length 3 with position 5 gives an unchecked box instead of an index
        // error.
        holder.cbSelect.setChecked(sel != null && sel.length > position && sel[position]);
        if (isPlay) {
            holder.tvLevel.setVisibility(View.VISIBLE);
            // The level is read from preferences on every bind using the category id, so it
            // reflects whatever value is stored at bind time.
            holder.tvLevel.setText(holder.itemView.getContext().getString(R.string.mcq_level,
                    MCQPreferences.getPlayLevel(holder.itemView.getContext(), bean.getCategoryId())));
        } else {
            // Hidden explicitly so that a recycled row from a play-mode list cannot show a stale
            // level.
            holder.tvLevel.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView ivImage;
        private final TextView tvTitle, tvLevel;
        private final CheckBox cbSelect;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.item_iv_main);
            tvTitle = itemView.findViewById(R.id.item_tv_title);
            tvLevel = itemView.findViewById(R.id.item_tv_level);
            cbSelect = itemView.findViewById(R.id.cb_select);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is checked against NO_POSITION first, so a click during a layout
            // change is dropped.
            if (onCustomClick != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                onCustomClick.onCustomItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnCustomClick {
        void onCustomItemClick(int position);
    }
}
