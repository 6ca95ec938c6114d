/*
 * Binds mock-test entries to list rows, each showing its title, sub-category name, attempted
 * state, a rank icon for synced tests and a download-state icon. The constructor builds a map from
 * sub-category id to display name, taken from AppData in one of two forms depending on isEngMock.
 * Rows report taps through OnClick with the row position and a flag taken from the entry. Binding
 * the last position of the list calls OnLoadMore, so scrolling to the end asks for more data.
 */
package gk.gkcurrentaffairs.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adssdk.OnCustomLoadMore;
import com.adssdk.adapter.NativeAdsListAdapter;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.CategoryBean;
import gk.gkcurrentaffairs.bean.MockHomeBean;
import gk.gkcurrentaffairs.util.AppData;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands the list, the native ad layout and a load-more callback to the superclass. The callback
 * forwards to onLoadMore when it is non-null.
 */
public class MockHomeAdapter extends NativeAdsListAdapter {
    public static final int ITEM_NORMAL = 0;
    public static final int ITEM_NATIVE_AD = 1;
    private ArrayList<MockHomeBean> homeBeen;
    private OnClick onClick;
    /**
     * Stays 0 until setImageRes is called, and is applied to every row's main image on each bind.
     */
    private int imageRes = 0;
    private Activity context;
    /**
     * Maps a sub-category id to the name shown after " * " on each row.
     */
    private HashMap<Integer, String> categoryNames;
    private int colorGray;
    private int colorAttempt;
    private OnLoadMore onLoadMore;
    private Typeface typeface;

    public MockHomeAdapter(ArrayList<MockHomeBean> homeBeen, OnClick onClick, OnLoadMore onLoadMore, Activity context, boolean isEngMock) {
        super(context, homeBeen, R.layout.native_list_ad_app_install, new OnCustomLoadMore() {
            @Override
            public void onLoadMore() {
                if (onLoadMore != null)
                    onLoadMore.onCustomLoadMore();
            }
        });
        this.homeBeen = homeBeen;

        this.onClick = onClick;
        this.context = context;
        this.onLoadMore = onLoadMore;
        // For English mocks the AppData map is used as is; otherwise a new map is filled with the
        // name of each CategoryBean, so entries added to AppData later are not seen here.
        if (isEngMock) {
            categoryNames = AppData.getInstance().getCategoryNamesEngMock();
        } else {
            categoryNames = new HashMap<>();
            for (Map.Entry<Integer, CategoryBean> entry : AppData.getInstance().getCategoryNames().entrySet()) {
                categoryNames.put(entry.getKey(), entry.getValue().getCategoryName());
            }
        }
        // Both colours are resolved once here, not on each bind.
        colorGray = SupportUtil.getColor(android.R.color.darker_gray, context);
        colorAttempt = SupportUtil.getColor(R.color.color_primary_status, context);
        typeface = AppApplication.getInstance().getTypeface();
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public interface OnClick {
        void onCustomItemClick(int position, boolean isBookmark);
    }

    public interface OnLoadMore {
        void onCustomLoadMore();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class AdsViewHolder extends ViewHolder {
        RelativeLayout relativeLayout;

        public AdsViewHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_ads);
        }
    }

    /**
     * When isVisible is true the icon is set to GONE; when false it is shown with the given image.
     */
    private void handleDownloadUI(ArticleViewHolder holder, int res, boolean isVisible) {
        holder.download.setImageResource(res);
        holder.download.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only article rows are filled in here; any other holder goes straight to the load-more
        // check below.
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            // Guards against a position past the end of the list, which would make get throw.
            if (homeBeen.size() > position) {
                MockHomeBean mockHomeBean = homeBeen.get(position);
                // Saved on the holder so its click handler can report which entry was tapped.
                articleViewHolder.position = position;
                articleViewHolder.title.setText(mockHomeBean.getTitle());
                // The category text is set only when a non-empty name exists for the sub-category
                // id; otherwise it is cleared.
                articleViewHolder.category.setText("");
                // For example, sub-category 12 mapped to "History" shows " * History"; an id with
                // no name or an empty name leaves the text cleared.
                if (categoryNames != null && categoryNames.size() > 0) {
                    String name = categoryNames.get(mockHomeBean.getSubCatId());
                    if (!SupportUtil.isEmptyOrNull(name))
                        articleViewHolder.category.setText(" * " + name);
                }
                if (mockHomeBean.isAttempted())
                    articleViewHolder.attempt.setText("Attempted");
                else
                    articleViewHolder.attempt.setText("Not Attempted");
                articleViewHolder.attempt.setTextColor(mockHomeBean.isAttempted() ? colorAttempt : colorGray);
                articleViewHolder.mainImage.setImageResource(imageRes);
                // The rank icon is shown only for synced entries.
                articleViewHolder.rank.setVisibility(mockHomeBean.isSync() ? View.VISIBLE : View.GONE);

                // 0: not downloaded, 1: downloaded, otherwise the download icon is hidden
                switch (mockHomeBean.getDownload()) {
                    case 0:
                        handleDownloadUI(articleViewHolder, R.drawable.mc_not_download, false);
                        break;
                    case 1:
                        handleDownloadUI(articleViewHolder, R.drawable.mc_downloded, false);
                        break;
                    default:
                        handleDownloadUI(articleViewHolder, R.drawable.mc_downloded, true);
                        break;
                }
            }

        }
        // Fires each time the last position is bound, whatever the holder type; for 20 items that
        // is position 19, and an empty list never matches because size minus one is -1.
        if (onLoadMore != null && position == homeBeen.size() - 1) {
            onLoadMore.onCustomLoadMore();
        }
    }

    @Override
    protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the mock-test layout and an ArticleViewHolder, whatever the viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_mock_test, parent, false);
        return new ArticleViewHolder(view, onClick);
    }

    /**
     * One listener handles the rank icon, the download icon and the whole row; position is the one
     * set by the latest bind.
     */
    class ArticleViewHolder extends ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView rank;
        TextView attempt;
        TextView category;
        ImageView mainImage;
        ImageView download;
        int position;
        OnClick onClick;

        public ArticleViewHolder(View itemView, OnClick onClick) {
            super(itemView);
            this.onClick = onClick;
            title = (TextView) itemView.findViewById(R.id.item_tv_title);
            attempt = (TextView) itemView.findViewById(R.id.item_tv_attempt);
            rank = (ImageView) itemView.findViewById(R.id.item_iv_rank);
            category = (TextView) itemView.findViewById(R.id.item_tv_category);
            mainImage = (ImageView) itemView.findViewById(R.id.item_iv_main);
            download = (ImageView) itemView.findViewById(R.id.item_iv_download);
            rank.setOnClickListener(this);
            itemView.setOnClickListener(this);
            download.setOnClickListener(this);
            title.setTypeface(typeface);

        }

        @Override
        public void onClick(View v) {
            // A rank tap passes the entry's sync flag; a download tap or a tap elsewhere on the
            // row passes false, so a synced entry reports true only through the rank icon.
            switch (v.getId()) {
                case R.id.item_iv_rank:
                    onClick.onCustomItemClick(position, homeBeen.get(position).isSync());
                    break;
                case R.id.item_iv_download:
                default:
                    onClick.onCustomItemClick(position, false);
                    break;
            }
        }

    }
}
