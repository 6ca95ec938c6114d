/*
 * Binds ListBean rows from item_article with a title, category name, favourite star and an image.
 * The image comes from PDF mode, a category image URL or a resource. Taps are reported through
 * OnClick with the position and ACTION_OPEN or ACTION_FAV. Binding the last row is the paging
 * trigger: OnNextLoad is called when setMaxId has given a positive id and that listener exists,
 * otherwise OnLoadMore if present. The setters only store values read at the next bind, so the
 * host must notify the adapter after changing them.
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
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.bean.ListBean;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The article (or PDF) list of a category: title, the article's category and a favourite star.
 * A tap reports action 0, the star action 1. Binding the last row asks for more: for the
 * articles still only known by id while there are any ({@link #setMaxId}), else for the next
 * page from the server. Without those listeners (the favourites list) nothing more is asked for.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    /**
     * Action codes passed with the position to OnClick.
     */
    public static final int ACTION_OPEN = 0;
    public static final int ACTION_FAV = 1;

    private final boolean isShowCategory;
    private final ArrayList<ListBean> mList;
    private final OnClick onClick;
    private final OnLoadMore onLoadMore;
    private final OnNextLoad onNextLoad;
    private int imageRes;
    private String imageUrl;
    private boolean isTypePdf;
    private CategoryProperty categoryProperty;
    private HashMap<Integer, CategoryBean> categoryHashMap;
    /**
     * Positive while some articles are known only by id. At 0 or below, the last-row trigger goes
     * to onLoadMore instead.
     */
    private int maxId;

    public interface OnLoadMore {
        void onLoadMore();
    }

    public interface OnClick {
        void onCustomItemClick(int position, int action);
    }

    public interface OnNextLoad {
        void onNextLoad();
    }

    public HomeAdapter(Activity activity, boolean isShowCategory, int catId, ArrayList<ListBean> list, OnClick onClick,
                       OnLoadMore onLoadMore, OnNextLoad onNextLoad, Activity adsActivity) {
        this.isShowCategory = isShowCategory;
        this.mList = list;
        this.onClick = onClick;
        this.onLoadMore = onLoadMore;
        this.onNextLoad = onNextLoad;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTypePdf(boolean typePdf) {
        isTypePdf = typePdf;
    }

    public void setCategoryProperty(CategoryProperty categoryProperty) {
        this.categoryProperty = categoryProperty;
    }

    public void setCategoryHashMap(HashMap<Integer, CategoryBean> categoryHashMap) {
        this.categoryHashMap = categoryHashMap;
    }

    /**
     * The newest article still only known by id, 0 when there is none.
     */
    public void setMaxId(int maxId) {
        this.maxId = maxId;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ListBean bean = mList.get(position);
        holder.tvTitle.setText(bean.getTitle());
        String category = getCategoryName(bean);
        holder.tvCategory.setText(category);
        // The category line is hidden when the adapter was built without categories shown or when
        // no name is found.
        holder.tvCategory.setVisibility(isShowCategory && !TextUtils.isEmpty(category) ? View.VISIBLE : View.GONE);
        // The star only mirrors bean.isFav. A star tap does not flip it here, so the host has to
        // update the bean and rebind the row.
        holder.ivFav.setImageResource(bean.isFav() ? R.drawable.ic_detail_fav : R.drawable.ic_detail_fav_white);
        // PDF mode takes precedence over any URL. A URL is loaded over imageRes, or the default
        // drawable when imageRes is 0. For example, imageRes 0 with no URL gives
        // ic_category_default.
        if (isTypePdf) {
            holder.ivImage.setImageResource(R.drawable.ic_pdf);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            SupportUtil.loadImage(holder.ivImage, imageUrl, imageRes != 0 ? imageRes : R.drawable.ic_category_default);
        } else {
            holder.ivImage.setImageResource(imageRes != 0 ? imageRes : R.drawable.ic_category_default);
        }
        // This runs on every bind of the last row, including rebinds while scrolling, so the
        // listeners can be called more than once and need to guard against starting a second load.
        if (position == getItemCount() - 1) {
            // For example, maxId 120 with onNextLoad set calls onNextLoad, and maxId 0 falls
            // through to onLoadMore. When both listeners are null, as in the favourites list,
            // nothing is asked for.
            if (maxId > 0 && onNextLoad != null) {
                onNextLoad.onNextLoad();
            } else if (onLoadMore != null) {
                onLoadMore.onLoadMore();
            }
        }
    }

    /**
     * The lookup order is: the map's name for the sub category id, then the bean's non-empty
     * category, then the category property's title, and null when none of these exist.
     */
    private String getCategoryName(ListBean bean) {
        if (categoryHashMap != null && categoryHashMap.get(bean.getSubCatId()) != null) {
            return categoryHashMap.get(bean.getSubCatId()).getCategoryName();
        }
        if (!TextUtils.isEmpty(bean.getCategory())) {
            return bean.getCategory();
        }
        return categoryProperty != null ? categoryProperty.getTitle() : null;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvCategory;
        private final ImageView ivImage;
        private final ImageView ivFav;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvCategory = view.findViewById(R.id.tv_category);
            ivImage = view.findViewById(R.id.iv_image);
            ivFav = view.findViewById(R.id.iv_fav);
            view.setOnClickListener(v -> click(ACTION_OPEN));
            ivFav.setOnClickListener(v -> click(ACTION_FAV));
        }

        private void click(int action) {
            // The position is read at tap time, and NO_POSITION, reported for a row being removed,
            // is ignored.
            int position = getBindingAdapterPosition();
            if (onClick != null && position != RecyclerView.NO_POSITION) {
                onClick.onCustomItemClick(position, action);
            }
        }
    }
}
