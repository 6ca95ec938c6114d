/*
 * Binds a list of MCQMockHomeBean mock tests into cards on top of NativeAdsListAdapter, which
 * receives the list, an ad card layout and a load-more callback. Each bind fills one
 * ArticleViewHolder with the title, an optional category label from categoryNames, and an image
 * taken from a fixed resource, a per-subcategory URL or a default. It also sets a download icon
 * and a status text derived from the bean's flags. Taps on a card or its download icon go back
 * through MCQCallback.OnClick with the row position and a TYPE_MCQ_* code, and binding the last
 * list position asks onLoadMore for more items.
 */
package com.landelio.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adssdk.OnCustomLoadMore;
import com.adssdk.adapter.NativeAdsListAdapter;
import com.landelio.R;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MCQMockEnglishVocubAdapter extends NativeAdsListAdapter {

    /**
     * When true and imageRes is non-zero, every row shows imageRes and the category image map is
     * ignored.
     */
    private final boolean isUseImageResId;
    private final int colorResume;
    private String imageUrl;
    private int imageRes;
    private int colorResult;
    private int colorNotAttempt;
    private final int colorAttempt;
    /**
     * Same list reference handed to the superclass; binding indexes into it by position.
     */
    private ArrayList<MCQMockHomeBean> homeBeen;

    /**
     * Keyed by bean.getSubCatId(); a missing or empty entry hides that row's category label.
     */
    private HashMap<Integer, String> categoryNames;
    private HashMap<Integer, String> categoryImages;

    private com.landelio.listeners.MCQCallback.OnClick onClick;
    private com.landelio.listeners.MCQCallback.OnLoadMore onLoadMore;

    public MCQMockEnglishVocubAdapter(Activity context, ArrayList<MCQMockHomeBean> homeBeen,
                                      com.landelio.listeners.MCQCallback.OnClick onClick,
                                      com.landelio.listeners.MCQCallback.OnLoadMore onLoadMore,
                                      Activity activity,
                                      HashMap<Integer, String> categoryNames,
                                      HashMap<Integer, String> categoryImages,
                                      boolean isUseImageResId,
                                      int imageRes,
                                      String imageUrl) {
        // The anonymous OnCustomLoadMore forwards the superclass's load-more signal to the
        // caller's onLoadMore, and does nothing when that is null.
        super(context, homeBeen, R.layout.ads_native_unified_card, new OnCustomLoadMore() {
            @Override
            public void onLoadMore() {
                if (onLoadMore != null)
                    onLoadMore.onCustomLoadMore();
            }
        });
        this.imageUrl = imageUrl;
        this.imageRes = imageRes;
        this.homeBeen = homeBeen;
        this.onClick = onClick;
        this.isUseImageResId = isUseImageResId;
        this.onLoadMore = onLoadMore;
        this.categoryNames = categoryNames;
        this.categoryImages = categoryImages;
        // Status colours are fixed at construction. Result and Attempt parse the same string, so
        // those two states share a colour, while not-attempted comes from a colour resource.
        colorResume = Color.parseColor("#CC841B");
        colorResult = Color.parseColor("#558B44");
        colorAttempt = Color.parseColor("#558B44");
        colorNotAttempt = MCQUtil.getColor(R.color.mcq_category_not_attempt_color, activity);
    }

    @Override
    protected void onAbstractBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Only article rows are filled here; any other holder type skips straight to the load-more
        // check below.
        if (viewHolder instanceof ArticleViewHolder) {
            Log.d("ContactAdapter", "position = " + position);
            ArticleViewHolder holder = (ArticleViewHolder) viewHolder;
            // Guards against positions beyond the list, e.g. a list of 5 bound at position 5, so
            // get() cannot throw.
            if (homeBeen.size() > position) {
                // A fresh LayoutParams is set on every bind because holders are recycled. Position
                // 0 gets a 32 pixel top margin and every other row resets to 0, so a reused
                // first-row view does not keep its gap.
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (position == 0) {
                    params.setMargins(0, 32, 0, 0);
                } else {
                    params.setMargins(0, 0, 0, 0);
                }
                viewHolder.itemView.setLayoutParams(params);
                MCQMockHomeBean bean = homeBeen.get(position);
                // The holder keeps the position from its latest bind and reports it on click.
                holder.setPosition(position);
                holder.getTitle().setText(bean.getTitle());

                // Both branches set visibility explicitly so a recycled view never keeps a label
                // from another row; a null or empty map hides the label on all rows.
                if (categoryNames != null && categoryNames.size() > 0) {
                    String category = categoryNames.get(bean.getSubCatId());
                    if (!MCQUtil.isEmptyOrNull(category)) {
                        holder.getCategory().setText(category);
                        holder.getCategory().setVisibility(View.VISIBLE);
                    } else {
                        holder.getCategory().setVisibility(View.GONE);
                    }
                    holder.getCategory().setTextColor(colorNotAttempt);
                } else {
                    holder.getCategory().setVisibility(View.GONE);
                }

                // Image precedence is the fixed resource first, then the subcategory URL from
                // categoryImages, then loadDefaultImage when the map or its entry is missing.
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

                // Download state 0 shows the download icon and 1 the done icon. Any other value,
                // e.g. 2 or -1, hides the icon while still setting it to done.
                switch (bean.getDownload()) {
                    case 0:
                        handleDownloadUI(holder, R.drawable.ic_mcq_download, false);
                        break;
                    case 1:
                        handleDownloadUI(holder, R.drawable.ic_mcq_done, false);
                        break;
                    default:
                        handleDownloadUI(holder, R.drawable.ic_mcq_done, true);
                        break;
                }

                // Runs after the download switch, so updateTestStatus replaces the icon image
                // chosen above but keeps its visibility; e.g. download 2 with a synced attempt
                // keeps the icon hidden yet shows "Result". Sync is checked before resume, so an
                // attempted bean that is both shows "Result".
                if (bean.isAttempted()) {
                    if (bean.isSync()) {
                        updateTestStatus(holder, "Result", colorResult, R.drawable.ic_mcq_done);
                    } else if (bean.isResume()) {
                        updateTestStatus(holder, "Resume", colorResume, R.drawable.ic_mcq_resume);
                    } else {
                        updateTestStatus(holder, "Attempt", colorAttempt, R.drawable.ic_mcq_done);
                    }
                } else {
                    updateTestStatus(holder, "Not Attempted", colorNotAttempt, R.drawable.ic_mcq_download);
                }
            }
        }
        // Runs for every bound holder, article or not. With 10 items, binding position 9 fires it;
        // an empty list gives -1, so it never fires.
        if (onLoadMore != null && position == homeBeen.size() - 1) {
            onLoadMore.onCustomLoadMore();
        }
    }

    @Override
    protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same test-card layout; viewType is not consulted.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mcq_item_list_mock_test_english_vocub, parent, false);
        return new ArticleViewHolder(itemView, onClick);
    }

    public static final int TYPE_MCQ_OPEN = 0;
    public static final int TYPE_MCQ_INSTRUCTION = 1;
    public static final int TYPE_MCQ_SOLUTION = 2;
    public static final int TYPE_MCQ_RANK = 3;

    private static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Sets both image and visibility each time so an icon hidden for one row becomes visible again
     * when its view is reused for another.
     */
    private void handleDownloadUI(ArticleViewHolder holder, int res, boolean isGone) {
        holder.getDownload().setImageResource(res);
        holder.getDownload().setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    /**
     * Fallback when no subcategory image applies. With an empty imageUrl it uses imageRes, or the
     * placeholder when imageRes is 0; otherwise imageUrl is passed to MCQUtil.loadUserImage
     * together with the placeholder resource.
     */
    private void loadDefaultImage(ImageView mainImage) {
        if (MCQUtil.isEmptyOrNull(imageUrl)) {
            if (imageRes != 0) {
                mainImage.setImageResource(imageRes);
            } else {
                mainImage.setImageResource(R.drawable.ic_mcq_placeholder);
            }
        } else {
            MCQUtil.loadUserImage(imageUrl, MCQUtil.getMockImageUrl(), mainImage, R.drawable.ic_mcq_placeholder);
        }
    }

    /**
     * Looks up its views once at creation and listens for clicks on both the whole card and the
     * download icon.
     */
    private class ArticleViewHolder extends ViewHolder implements View.OnClickListener {
        private int position;
        private TextView title, attempt, category;
        private ImageView mainImage, download;
        private com.landelio.listeners.MCQCallback.OnClick onClick;

        ArticleViewHolder(View itemView, com.landelio.listeners.MCQCallback.OnClick onClick) {
            super(itemView);
            this.onClick = onClick;
            title = (TextView) itemView.findViewById(R.id.item_tv_title);
            attempt = (TextView) itemView.findViewById(R.id.item_tv_attempt);
            category = (TextView) itemView.findViewById(R.id.item_tv_category);
            mainImage = (ImageView) itemView.findViewById(R.id.item_iv_main);
            download = (ImageView) itemView.findViewById(R.id.item_iv_download);
            itemView.setOnClickListener(this);
            download.setOnClickListener(this);
        }

        void setPosition(int position) {
            this.position = position;
        }

        public ImageView getDownload() {
            return download;
        }

        @Override
        public void onClick(View view) {
            // Views whose id is none of the solution, instruction or rank ids, such as the card
            // itself, report TYPE_MCQ_OPEN with the position from the last bind.
            if (view.getId() == R.id.adapter_tv_solution) {
                onClick.onCustomItemClick(position, TYPE_MCQ_SOLUTION);
            } else if (view.getId() == R.id.adapter_tv_instruction) {
                onClick.onCustomItemClick(position, TYPE_MCQ_INSTRUCTION);
            } else if (view.getId() == R.id.adapter_tv_rank) {
                onClick.onCustomItemClick(position, TYPE_MCQ_RANK);
            } else {
                onClick.onCustomItemClick(position, TYPE_MCQ_OPEN);
            }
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
     * Sets the download icon image as well as the status text and colour, so its icon is the one
     * shown only because bind calls it after handleDownloadUI.
     */
    private void updateTestStatus(ArticleViewHolder holder, String status, int color, int download) {
        holder.getDownload().setImageResource(download);
        holder.getAttempt().setText(status);
        holder.getAttempt().setTextColor(color);
    }

    /**
     * The new map is read on the next bind; rows already on screen change only when they are
     * rebound.
     */
    public void setCategoryImages(HashMap<Integer, String> categoryImages) {
        this.categoryImages = categoryImages;
    }

    public void setCategoryNames(HashMap<Integer, String> categoryNames) {
        this.categoryNames = categoryNames;
    }
}
