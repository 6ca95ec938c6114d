/*
 * Binds a list of mock-test beans to RecyclerView rows, on top of a native-ads list adapter that
 * also receives the list and an ad card layout. The constructor reads the theme colours and SDK
 * flags once. Each bind then fills the title, an optional attempt count, the category name, the
 * image, the attempt status and the download icon from the bean at that position. The status comes
 * from the bean's attempted, sync and resume flags, which select a label, a colour and a drawable.
 * Row clicks pass the position stored at bind time to the OnClick callback. Binding the last item
 * calls onLoadMore, and so can the base adapter through the wrapper passed to it.
 */
package com.landelio.adapter;

import android.app.Activity;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adssdk.OnCustomLoadMore;
import com.adssdk.adapter.NativeAdsListAdapter;
import com.landelio.R;
import com.landelio.MCQSdk;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.MCQConstant;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MCQMockHomeAdapter extends NativeAdsListAdapter {
    private int resourceLayout;
    private ArrayList<MCQMockHomeBean> homeBeen;
    private MCQCallback.OnClick onClick;
    private MCQCallback.OnLoadMore onLoadMore;
    private HashMap<Integer, String> categoryNames, categoryImages;
    private final boolean isUseImageResId;
    /**
     * Zero means no fixed image resource. Both the image precedence in binding and
     * loadDefaultImage test for it.
     */
    private int imageRes = 0;
    private String imageUrl;
    private final MCQTemplate mcqTemplate = MCQTemplate.get();
    /**
     * These colours are resolved from themeActivity once, in the constructor. Rows bound later
     * keep using these values even if the theme changes.
     */
    private final int colorAttempt, colorResume, colorNotAttempt, colorResult;
    private int colorCategory;
    private final boolean isViewsCountEnabled, isGKTheme;

    public MCQMockHomeAdapter(Activity activity, int resourceLayout, ArrayList<MCQMockHomeBean> homeBeen,
                              MCQCallback.OnClick onClick, MCQCallback.OnLoadMore onLoadMore,
                              Activity themeActivity, HashMap<Integer, String> categoryNames, HashMap<Integer, String> categoryImages, boolean isUseImageResId, int imageRes, String imageUrl) {
        // The base adapter gets the same list instance this class indexes, plus the ad card
        // layout. Its load-more hook forwards to onLoadMore, which is null-checked because callers
        // may pass no listener.
        super(activity, homeBeen, R.layout.ads_native_unified_card, new OnCustomLoadMore() {
            @Override
            public void onLoadMore() {
                if (onLoadMore != null)
                    onLoadMore.onCustomLoadMore();
            }
        });
        this.resourceLayout = resourceLayout;
        this.imageUrl = imageUrl;
        this.imageRes = imageRes;
        this.homeBeen = homeBeen;
        this.onClick = onClick;
        this.isUseImageResId = isUseImageResId;
        this.onLoadMore = onLoadMore;
        this.categoryNames = categoryNames;
        this.categoryImages = categoryImages;
        this.colorAttempt = mcqTemplate.getColorAttempt(themeActivity);
        this.colorResume = mcqTemplate.getColorResume(themeActivity);
        this.colorNotAttempt = mcqTemplate.getColorNotAttempt(themeActivity);
        this.colorCategory = mcqTemplate.getTestListCategoryColor(themeActivity);
        this.colorResult = mcqTemplate.getColorResult(themeActivity);
        this.isViewsCountEnabled = MCQSdk.getInstance().isViewsCountEnabled();
        this.isGKTheme = MCQTemplate.isGKTheme();
    }

    /**
     * Turns a status label into an intermediate code, then the code into a drawable. Any label
     * other than the three checked falls to the not-attempted icon, as "Not Attempted" does.
     * Callers in this class pass only string literals, so the switch never sees null here.
     */
    private int getAttemptImage(String attempt) {
        int test = -1;
        switch (attempt) {
            case "Not Attempted":
                test = 3;
                break;
            case "Resume":
                test = 1;
                break;
            case "Result":
                test = 2;
                break;
            case "Attempt":
                test = 0;
                break;
        }
        switch (test) {
            case 1:
                return R.drawable.ic_mcq_test_resume;
            case 2:
                return R.drawable.ic_mcq_test_result;
            case 0:
                return R.drawable.ic_mcq_test_attempted;
            default:
                return R.drawable.ic_mcq_test_not_attempted;
        }
    }

    /**
     * Masks off the alpha byte, converts the RGB part to hex and left-pads it to six digits, then
     * prefixes the given opacity. For example, opacity "20" with 0xFF0000FF gives 0xFF, then "ff",
     * then "0000ff", then "#200000ff". If anything throws, it returns "#ffffff".
     */
    public static String getColorValue(String strOpacity, int colorNumber) {
        try {
            colorNumber = colorNumber & 0xffffff;//remove opacity
            //eg:#FFFFF6E3=>#FFF6E3
            String ColorCode = Integer.toHexString(colorNumber);
            // pad the hex value to six digits
            if (ColorCode.length() < 6) {
                switch (ColorCode.length()) {
                    case 1:
                        ColorCode = "00000" + ColorCode;
                        break;

                    case 2:
                        ColorCode = "0000" + ColorCode;
                        break;

                    case 3:
                        ColorCode = "000" + ColorCode;
                        break;

                    case 4:
                        ColorCode = "00" + ColorCode;
                        break;

                    case 5:
                        ColorCode = "0" + ColorCode;
                        break;
                }
            }
            // For Color.parseColor to read the result as #AARRGGBB, strOpacity must be exactly two
            // hex digits.
            return "#" + strOpacity + ColorCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "#ffffff";
    }

    /**
     * Sets the icon and toggles visibility together, so a hidden icon still holds the last
     * resource.
     */
    private void handleDownloadUI(ArticleViewHolder holder, int resId, boolean isHide) {
        ArticleViewHolder.getDownloadIcon(holder).setImageResource(resId);
        ArticleViewHolder.getDownloadIcon(holder).setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    /**
     * Fallback order: a non-empty imageUrl is loaded first, then a non-zero imageRes, then the
     * bundled placeholder.
     */
    private void loadDefaultImage(ImageView ivImage) {
        if (MCQUtil.isEmptyOrNull(imageUrl)) {
            if (imageRes != 0) {
                ivImage.setImageResource(imageRes);
            } else {
                ivImage.setImageResource(R.drawable.ic_mcq_placeholder);
            }
        } else {
            MCQUtil.loadUserImage(imageUrl, MCQUtil.getMockImageUrl(), ivImage, R.drawable.ic_mcq_placeholder);
        }
    }

    /**
     * A colour of 0 leaves the drawable untouched. Any other colour keeps its RGB with alpha
     * forced to 0x20, so 0xFF4CAF50 becomes "#204caf50". The result is a faint SRC_ATOP tint of
     * the drawable.
     */
    public static void setColorFilter(Drawable drawable, int oldColor) {
        if (oldColor == 0) {
            return;
        }
        String newFilledColor = getColorValue("20", oldColor);
        int newColor = Color.parseColor(newFilledColor);
        // From Android Q the BlendModeColorFilter form is used. Older versions fall back to the
        // PorterDuff overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.setColorFilter(new BlendModeColorFilter(newColor, BlendMode.SRC_ATOP));
        } else {
            drawable.setColorFilter(newColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Applies one status everywhere it shows: the label text and its colour, the tag icon tinted
     * with the full colour, the attempt background at low opacity, and the download icon.
     */
    private void updateTestStatus(ArticleViewHolder holder, String attemptText, int color) {
        ArticleViewHolder.getAttemptText(holder).setText(attemptText);
        ArticleViewHolder.getAttemptText(holder).setTextColor(color);
        // The attempt tag and the attempt layout are null-checked, so row layouts may leave them
        // out. The attempt text and the download icon are used unchecked, so every row layout must
        // provide them.
        if (ArticleViewHolder.getAttemptTag(holder) != null) {
            int attemptImageRes = getAttemptImage(attemptText);
            ArticleViewHolder.getAttemptTag(holder).setImageResource(attemptImageRes);
            ArticleViewHolder.getAttemptTag(holder).setColorFilter(color);
        }
        if (ArticleViewHolder.getAttemptLayout(holder) != null)
            setColorFilter(ArticleViewHolder.getAttemptLayout(holder).getBackground(),
                    mcqTemplate.getTestListAttemptColor(color));
        int downloadIconColor = mcqTemplate.getTestListDownloadColor(attemptText, color);
        mcqTemplate.setColorFilter(ArticleViewHolder.getDownloadIcon(holder), downloadIconColor);
    }

    /**
     * Replaces the map read by later binds. This method does not itself rebind rows already on
     * screen.
     */
    public void setCategoryImages(HashMap<Integer, String> categoryImages) {
        this.categoryImages = categoryImages;
    }

    public void setCategoryNames(HashMap<Integer, String> categoryNames) {
        this.categoryNames = categoryNames;
    }

    /**
     * Each ArticleViewHolder row is filled in a fixed order: title, attempt count, category,
     * image, status, then download state.
     */
    @Override
    protected void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder articleHolder = (ArticleViewHolder) holder;
            // A position at or beyond the list size skips all content binding but still reaches
            // the load-more check at the end.
            if (homeBeen.size() > position) {
                MCQMockHomeBean item = homeBeen.get(position);
                // The position is stored so that a later click reports the row this holder
                // currently shows.
                ArticleViewHolder.setPosition(articleHolder, position);
                ArticleViewHolder.getTitleText(articleHolder).setText(item.getTitle());

                // The attempt count shows only when the SDK flag is on and the count is positive.
                // Otherwise its layout, if present, is hidden.
                if (isViewsCountEnabled && item.getViewCount() > 0) {
                    String viewText = holder.itemView.getContext().getString(
                            R.string.mcq_attempts,
                            item.getViewCountFormatted()
                    );
                    ArticleViewHolder.getViewCountText(articleHolder).setText(viewText);
                    if (ArticleViewHolder.getViewCountLayout(articleHolder) != null) {
                        ArticleViewHolder.getViewCountLayout(articleHolder).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ArticleViewHolder.getViewCountLayout(articleHolder) != null) {
                        ArticleViewHolder.getViewCountLayout(articleHolder).setVisibility(View.GONE);
                    }
                }

                // With a null or empty map, the category view is not touched at all.
                if (categoryNames != null && categoryNames.size() > 0) {
                    String findCategory = categoryNames.get(item.getSubCatId());
                    if (!MCQUtil.isEmptyOrNull(findCategory))
                        ArticleViewHolder.getCategoryText(articleHolder).setText(findCategory);
                    else
                        ArticleViewHolder.getCategoryText(articleHolder).setText("");
                    mcqTemplate.setTextColor(ArticleViewHolder.getCategoryText(articleHolder), colorCategory);
                }

                // Image precedence: a fixed resource when requested and non-zero, then the
                // per-subcategory URL, then loadDefaultImage.
                if (isUseImageResId && imageRes != 0) {
                    ArticleViewHolder.getImage(articleHolder).setImageResource(imageRes);
                } else {
                    if (categoryImages != null && categoryImages.size() > 0) {
                        String findImageUrl = categoryImages.get(item.getSubCatId());
                        if (!MCQUtil.isEmptyOrNull(findImageUrl)) {
                            MCQUtil.loadUserImage(findImageUrl, MCQUtil.getMockImageUrl(), ArticleViewHolder.getImage(articleHolder), R.drawable.ic_mcq_placeholder);
                        } else {
                            loadDefaultImage(ArticleViewHolder.getImage(articleHolder));
                        }
                    } else {
                        loadDefaultImage(ArticleViewHolder.getImage(articleHolder));
                    }
                }

                // Sync is checked before resume. An attempted bean that is both synced and
                // resumable therefore shows "Result". One that is attempted but neither shows
                // "Attempt".
                if (item.isAttempted()) {
                    if (item.isSync())
                        updateTestStatus(articleHolder, "Result", colorResult);
                    else if (item.isResume()) {
                        updateTestStatus(articleHolder, "Resume", colorResume);
                    } else
                        updateTestStatus(articleHolder, "Attempt", colorAttempt);
                } else
                    updateTestStatus(articleHolder, "Not Attempted", colorNotAttempt);

                // A download value of 0 shows the template's download icon and 1 shows the
                // downloaded icon. Any other value hides the icon.
                switch (item.getDownload()) {
                    case 0:
                        handleDownloadUI(articleHolder, mcqTemplate.getDownloadIcon(), false);
                        break;
                    case 1:
                        handleDownloadUI(articleHolder, R.drawable.ic_mcq_test_downloaded, false);
                        break;
                    default:
                        handleDownloadUI(articleHolder, R.drawable.ic_mcq_test_downloaded, true);
                }
            }
        }
        // The load-more listener fires when the last list index is bound. With 20 items, that is
        // position 19. An empty list gives -1, which no bound position matches.
        if (onLoadMore != null) {
            if (position == homeBeen.size() - 1) {
                onLoadMore.onCustomLoadMore();
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from the caller's layout, not the ad card layout given to the base
        // class.
        View adapterView = LayoutInflater.from(parent.getContext()).inflate(resourceLayout, parent, false);
        return new ArticleViewHolder(adapterView, onClick);
    }

    /**
     * A minimal private base holder that only passes the item view to RecyclerView.ViewHolder.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        private ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the row's child views and routes clicks. The static accessors take the holder
     * explicitly, and the adapter reaches every cached view through them.
     */
    private class ArticleViewHolder extends ViewHolder implements View.OnClickListener {
        private final TextView tvTitle, tvAttempt, tvCategory, tvViewCount;
        private final ImageView ivImage;
        private final ImageView ivDownload;
        private final MCQCallback.OnClick onClick;
        private final View llViewCount;
        private final View llAttempt;
        private final ImageView ivAttemptTag;
        /**
         * Written by setPosition during bind and read in onClick. It stays 0 until the holder is
         * first bound.
         */
        private int position;

        ArticleViewHolder(View adapterView, MCQCallback.OnClick onClick) {
            super(adapterView);
            this.onClick = onClick;
            tvTitle = adapterView.findViewById(R.id.item_tv_title);
            ivAttemptTag = adapterView.findViewById(R.id.iv_attempt_tag);
            tvAttempt = adapterView.findViewById(R.id.item_tv_attempt);
            tvCategory = adapterView.findViewById(R.id.item_tv_category);
            ivImage = adapterView.findViewById(R.id.item_iv_main);
            ivDownload = adapterView.findViewById(R.id.item_iv_download);
            llViewCount = adapterView.findViewById(R.id.ll_view_count);
            llAttempt = adapterView.findViewById(R.id.ll_tv_attempt);
            tvViewCount = adapterView.findViewById(R.id.tv_view_count);

            // The download icon has no null check, so the row layout must contain
            // item_iv_download.
            adapterView.setOnClickListener(this);
            ivDownload.setOnClickListener(this);
        }

        static ImageView getAttemptTag(ArticleViewHolder holder) {
            return holder.ivAttemptTag;
        }

        static ImageView getDownloadIcon(ArticleViewHolder holder) {
            return holder.ivDownload;
        }

        static ImageView getImage(ArticleViewHolder holder) {
            return holder.ivImage;
        }

        static View getAttemptLayout(ArticleViewHolder holder) {
            return holder.llAttempt;
        }

        static View getViewCountLayout(ArticleViewHolder holder) {
            return holder.llViewCount;
        }

        static TextView getAttemptText(ArticleViewHolder holder) {
            return holder.tvAttempt;
        }

        static TextView getCategoryText(ArticleViewHolder holder) {
            return holder.tvCategory;
        }

        static TextView getTitleText(ArticleViewHolder holder) {
            return holder.tvTitle;
        }

        static TextView getViewCountText(ArticleViewHolder holder) {
            return holder.tvViewCount;
        }

        static void setPosition(ArticleViewHolder holder, int position) {
            holder.position = position;
        }

        /**
         * The solution, instruction and rank ids map to their own action types. Every other view
         * reports TYPE_MCQ_OPEN, including the row and the download icon registered in the
         * constructor.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.adapter_tv_solution) {
                onClick.onCustomItemClick(position, MCQConstant.ActionType.TYPE_MCQ_SOLUTION);
            } else if (v.getId() == R.id.adapter_tv_instruction) {
                onClick.onCustomItemClick(position, MCQConstant.ActionType.TYPE_MCQ_INSTRUCTION);
            } else if (v.getId() == R.id.adapter_tv_rank) {
                onClick.onCustomItemClick(position, MCQConstant.ActionType.TYPE_MCQ_RANK);
            } else {
                onClick.onCustomItemClick(position, MCQConstant.ActionType.TYPE_MCQ_OPEN);
            }
        }
    }
}
