/*
 * Binds MCQMockHomeBean tests into header/category cards on top of NativeAdsListAdapter, inflating
 * the row layout chosen by MCQTemplate. Each bind fills an ArticleViewHolder with the title, an
 * optional attempts count, the category name, an image, a status label and a download icon tinted
 * in the status colour. The image fallbacks depend on imageUrl, imageRes and isUseImageResId,
 * which are set only through setters and take effect on binds after those calls. Clicks report the
 * row position and an MCQConstant.ActionType code through MCQCallback.OnClick, and binding the
 * last position calls onLoadMore.
 */
package com.landelio.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.adssdk.OnCustomLoadMore;
import com.adssdk.adapter.NativeAdsListAdapter;
import com.landelio.R;
import com.landelio.MCQSdk;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.util.MCQConstant;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MCQMockHeaderHomeAdapter extends NativeAdsListAdapter {

    /**
     * Fetched once at construction; supplies the layout inflated for every row.
     */
    private final MCQTemplate mcqTemplate;
    private String imageUrl;
    /**
     * Stays 0 until setImageRes is called; with 0 the fixed-resource branch of bind is skipped.
     */
    private int imageRes = 0;
    private boolean isUseImageResId;
    private final int colorResult;
    private final int colorResume;
    private final int colorQuiz;
    private int colorAttempt;
    private int colorNotAttempt;
    private ArrayList<MCQMockHomeBean> homeBeen;

    private HashMap<Integer, String> categoryNames;
    private final HashMap<Integer, String> categoryImages;

    private com.landelio.listeners.MCQCallback.OnClick onClick;
    private OnLoadMore onLoadMore;
    /**
     * Read once from MCQSdk at construction, so later changes to that setting do not reach this
     * adapter.
     */
    private boolean isViewsCountEnabled;

    public MCQMockHeaderHomeAdapter(ArrayList<MCQMockHomeBean> homeBeen, com.landelio.listeners.MCQCallback.OnClick onClick, OnLoadMore onLoadMore, Activity activity, HashMap<Integer, String> categoryNames, HashMap<Integer, String> categoryImages) {
        // The anonymous callback forwards the superclass's load-more signal to onLoadMore when it
        // is non-null.
        super(activity, homeBeen, R.layout.ads_native_unified_card, new OnCustomLoadMore() {
            @Override
            public void onLoadMore() {
                if (onLoadMore != null)
                    onLoadMore.onCustomLoadMore();
            }
        });
        this.homeBeen = homeBeen;
        this.onClick = onClick;
        this.onLoadMore = onLoadMore;
        this.categoryNames = categoryNames;
        this.categoryImages = categoryImages;
        colorQuiz = Color.parseColor("#FF9F21");
        colorResult = Color.parseColor("#217BFF");
        colorAttempt = MCQUtil.getColor(R.color.green_mcq_paid, activity);
        colorAttempt = ContextCompat.getColor(activity, R.color.colorPrimary);
        colorResume = MCQUtil.getColor(R.color.mcq_category_resume_color, activity);
        colorNotAttempt = MCQUtil.getColor(R.color.mcq_category_not_attempt_color, activity);
        isViewsCountEnabled = MCQSdk.getInstance().isViewsCountEnabled();
        mcqTemplate = MCQTemplate.get();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    protected void onAbstractBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ArticleViewHolder) {
            ArticleViewHolder holder = (ArticleViewHolder) viewHolder;
            // Skips positions past the end of the list so get() cannot throw.
            if (homeBeen.size() > position) {
                MCQMockHomeBean bean = homeBeen.get(position);
                holder.setPosition(position);
                holder.getTitle().setText(bean.getTitle());
                // The count appears only when enabled and the bean has at least one view; e.g. a
                // count of 0 hides it. Visibility is set in both branches because holders are
                // recycled. The ll_view_count container may be absent from a template layout,
                // hence the null checks.
                if(isViewsCountEnabled && bean.getViewCount() > 0){
                    // The formatted count is inserted into the mcq_attempts string resource.
                    holder.getTvViewCount().setText(viewHolder.itemView.getContext().getString(R.string.mcq_attempts, bean.getViewCountFormatted() ));
                    holder.getTvViewCount().setVisibility(View.VISIBLE);
                    if(holder.getLlViewCount() != null) holder.getLlViewCount().setVisibility(View.VISIBLE);
                } else{
                    holder.getTvViewCount().setVisibility(View.GONE);
                    if(holder.getLlViewCount() != null) holder.getLlViewCount().setVisibility(View.GONE);
                }

                // A missing or empty name clears the text rather than hiding the view.
                if (categoryNames != null && categoryNames.size() > 0) {
                    String category = categoryNames.get(bean.getSubCatId());
                    if (!MCQUtil.isEmptyOrNull(category)) {
                        holder.getCategory().setText(category);
                    } else {
                        holder.getCategory().setText("");
                    }
                    holder.getCategory().setTextColor(colorNotAttempt);
                }

                // Image precedence is the fixed imageRes when enabled and non-zero, then the
                // subcategory URL from categoryImages, then loadDefaultImage.
                if (isUseImageResId && imageRes != 0) {
                    holder.getMainImage().setImageResource(imageRes);
                } else {
                    if (categoryImages != null && categoryImages.size() > 0) {
                        String image = categoryImages.get(bean.getSubCatId());
                        if (!MCQUtil.isEmptyOrNull(image)) {
                            MCQUtil.loadUserImage(image, MCQUtil.getMockImageUrl(), holder.getMainImage(), R.drawable.ic_mcq_placeholder);
                        } else {
                            loadDefaultImage(holder.getMainImage());
                        }
                    } else {
                        loadDefaultImage(holder.getMainImage());
                    }
                }

                // Sync is checked before resume, so an attempted bean that is both shows "Result".
                // A bean never attempted shows "Get Quiz" in colorQuiz.
                if (bean.isAttempted()) {
                    if (bean.isSync()) {
                        updateTestStatus(holder, "Result", colorResult);
                    } else if (bean.isResume()) {
                        updateTestStatus(holder, "Resume", colorResume);
                    } else {
                        updateTestStatus(holder, "Attempt", colorAttempt);
                    }
                } else {
                    updateTestStatus(holder, "Get Quiz", colorQuiz);
                }

                // Runs after updateTestStatus: it swaps the icon image and visibility but leaves
                // the colour filter, so the chosen image is drawn tinted in the status colour.
                // Value 0 shows the not-downloaded icon, 1 the downloaded icon, and anything else
                // hides the downloaded icon.
                switch (bean.getDownload()) {
                    case 0:
                        handleDownloadUI(holder, R.drawable.mc_not_download, false);
                        break;
                    case 1:
                        handleDownloadUI(holder, R.drawable.mc_downloded, false);
                        break;
                    default:
                        handleDownloadUI(holder, R.drawable.mc_downloded, true);
                        break;
                }
            }
        }
        // Runs for every bound holder. With 10 items position 9 fires it; an empty list gives -1,
        // so it never fires.
        if (onLoadMore != null && position == homeBeen.size() - 1) {
            onLoadMore.onCustomLoadMore();
        }
    }

    @Override
    protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType) {
        // The template decides the row layout, so that layout must contain the ids looked up in
        // ArticleViewHolder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mcqTemplate.getAdapterHeaderCategory(), parent, false);
        return new ArticleViewHolder(itemView, onClick);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void handleDownloadUI(ArticleViewHolder holder, int res, boolean isGone) {
        holder.getDownload().setImageResource(res);
        holder.getDownload().setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    /**
     * With an empty imageUrl the current imageRes is set directly; otherwise imageUrl is passed to
     * MCQUtil.loadUserImage with the placeholder resource.
     */
    private void loadDefaultImage(ImageView mainImage) {
        if (MCQUtil.isEmptyOrNull(imageUrl)) {
            mainImage.setImageResource(imageRes);
        } else {
            MCQUtil.loadUserImage(imageUrl, MCQUtil.getMockImageUrl(), mainImage, R.drawable.ic_mcq_placeholder);
        }
    }

    private class ArticleViewHolder extends ViewHolder implements View.OnClickListener {
        private int position;
        private TextView title, attempt, category;
        private ImageView mainImage, download;
        private com.landelio.listeners.MCQCallback.OnClick onClick;
        /**
         * Held as a plain View because only its visibility changes; null when the template layout
         * lacks ll_view_count.
         */
        private final View llViewCount;
        private TextView tvViewCount;

        ArticleViewHolder(View itemView, com.landelio.listeners.MCQCallback.OnClick onClick) {
            super(itemView);
            this.onClick = onClick;
            title = (TextView) itemView.findViewById(R.id.item_tv_title);
            attempt = (TextView) itemView.findViewById(R.id.item_tv_attempt);
            category = (TextView) itemView.findViewById(R.id.item_tv_category);
            mainImage = (ImageView) itemView.findViewById(R.id.item_iv_main);
            download = (ImageView) itemView.findViewById(R.id.item_iv_download);
            llViewCount = itemView.findViewById(R.id.ll_view_count);
            tvViewCount = (TextView) itemView.findViewById(R.id.tv_view_count);
            itemView.setOnClickListener(this);
            download.setOnClickListener(this);
        }

        void setPosition(int position) {
            this.position = position;
        }

        public ImageView getDownload() {
            return download;
        }

        // Click types: 0 open, 1 instruction, 2 solution, 3 rank
        @Override
        public void onClick(View view) {
            // Any other clicked view, including the card and the download icon unless they carry
            // one of these ids, reports TYPE_MCQ_OPEN with the position stored at the last bind.
            if (view.getId() == R.id.adapter_tv_solution) {
                onClick.onCustomItemClick(position, MCQConstant.ActionType.TYPE_MCQ_SOLUTION);
            } else if (view.getId() == R.id.adapter_tv_instruction) {
                onClick.onCustomItemClick(position, MCQConstant.ActionType.TYPE_MCQ_INSTRUCTION);
            } else if (view.getId() == R.id.adapter_tv_rank) {
                onClick.onCustomItemClick(position, MCQConstant.ActionType.TYPE_MCQ_RANK);
            } else {
                onClick.onCustomItemClick(position, MCQConstant.ActionType.TYPE_MCQ_OPEN);
            }
        }

        public TextView getTvViewCount() {
            return tvViewCount;
        }

        public View getLlViewCount() {
            return llViewCount;
        }

        TextView getTitle() {
            return title;
        }

        TextView getAttempt() {
            return attempt;
        }

        TextView getCategory() {
            return category;
        }

        ImageView getMainImage() {
            return mainImage;
        }

    }

    /**
     * Tints the download icon with the status colour through a colour filter, besides setting the
     * label text and colour.
     */
    private void updateTestStatus(ArticleViewHolder holder, String status, int color) {
        holder.getAttempt().setText(status);
        holder.getAttempt().setTextColor(color);
        holder.getDownload().setColorFilter(color);
    }

    /**
     * Read at bind time, so rows already shown change only after they are rebound.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUseImageResId(boolean useImageResId) {
        isUseImageResId = useImageResId;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public interface OnLoadMore {
        void onCustomLoadMore();
    }

}
