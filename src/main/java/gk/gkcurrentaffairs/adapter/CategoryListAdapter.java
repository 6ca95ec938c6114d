/*
 * A RecyclerView adapter over CategoryBean with two view types chosen by model id. Entries with
 * model id 1 get an AdViewHolder on adLayoutRes that binds nothing, and all others get a
 * ViewHolder on layoutRes showing a name and image. Row taps report the adapter position through
 * OnCustomClick. The short constructor uses the same layout for both types.
 */
package gk.gkcurrentaffairs.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.CategoryBean;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;

/**
 * A list of categories: each row shows the category's image (its URL, else its image resource)
 * and name in the given row layout; a bean with model id 1 is the ad slot and takes the other
 * layout (the ads stand-in leaves it empty).
 */
public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_AD = 1;

    private final ArrayList<CategoryBean> mList;
    private final OnCustomClick onCustomClick;
    private final int layoutRes;
    private final int adLayoutRes;

    public interface OnCustomClick {
        void onCustomItemClick(int position);
    }

    public CategoryListAdapter(Activity activity, ArrayList<CategoryBean> list, OnCustomClick onCustomClick, int layoutRes, int adLayoutRes) {
        this.mList = list;
        this.onCustomClick = onCustomClick;
        this.layoutRes = layoutRes;
        this.adLayoutRes = adLayoutRes;
    }

    /**
     * Because layoutRes is passed for both types, a model-id-1 entry is inflated from the row
     * layout but left unbound.
     */
    public CategoryListAdapter(ArrayList<CategoryBean> list, OnCustomClick onCustomClick, int layoutRes) {
        this(null, list, onCustomClick, layoutRes, layoutRes);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only model id 1 counts as the ad slot; every other model id, including 0, is a category
        // row.
        return mList.get(position).getModelId() == 1 ? TYPE_AD : TYPE_CATEGORY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(adLayoutRes, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Ad holders are skipped, so their view keeps whatever its layout shows.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            CategoryBean bean = mList.get(position);
            holder.tvTitle.setText(bean.getCategoryName());
            // The row layout may have no iv_image; then findViewById returned null and only the
            // name is set.
            if (holder.ivImage != null) {
                // With a URL, the image loads over a placeholder: the bean's resource, else the
                // default drawable. Without a URL, the resource is set directly. With neither, the
                // image is cleared so a recycled row does not keep the previous category's
                // picture.
                if (!TextUtils.isEmpty(bean.getImageUrl())) {
                    SupportUtil.loadImage(holder.ivImage, bean.getImageUrl(), bean.getCategoryImage() != 0 ? bean.getCategoryImage() : R.drawable.ic_category_default);
                } else if (bean.getCategoryImage() != 0) {
                    holder.ivImage.setImageResource(bean.getCategoryImage());
                } else {
                    holder.ivImage.setImageDrawable(null);
                }
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final ImageView ivImage;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            ivImage = view.findViewById(R.id.iv_image);
            view.setOnClickListener(v -> {
                // The position is read at tap time, so it reflects changes since binding.
                // NO_POSITION, reported while the row is being removed, is ignored.
                int position = getBindingAdapterPosition();
                if (onCustomClick != null && position != RecyclerView.NO_POSITION) {
                    onCustomClick.onCustomItemClick(position);
                }
            });
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View view) {
            super(view);
        }
    }
}
