/*
 * Shows home-screen sub-categories as RecyclerView rows that all share one layout, picked from the
 * parent category id and the requested item type. Binding fills each row's title and an icon
 * chosen for the current day/night mode, loaded through Picasso with relative paths joined to a
 * base image path. In three-column grids, binding also sets divider margins and visibility from
 * each item's column and row. A tap passes the bound position and item to the click callback
 * unless repositioning mode is on, and a long press pins a launcher shortcut that reopens the
 * category through the splash screen.
 */
package gk.gkcurrentaffairs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.helper.util.DayNightPreference;
import com.helper.util.GsonParser;
import com.squareup.picasso.Picasso;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.activity.SplashActivity;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.bean.HomeSubCatModel;
import gk.gkcurrentaffairs.util.Constants;
import gk.gkcurrentaffairs.util.ShortcutHelper;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.List;

/**
 * Each holder records the position it was bound to, and its click handlers read mList at click
 * time with that stored position rather than asking RecyclerView for the current one.
 */
public class HomeDynamicSubListAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private final Picasso picasso;
    /**
     * Base prefix for icon paths that are not absolute http(s) URLs. setImagePath can replace it,
     * but the change only reaches rows bound afterwards, because onBindViewHolder passes the
     * current value to loadImage.
     */
    private String imagePath;
    /**
     * Parent category id; the ids 9 and 21 force the list layout (type 3) whatever itemType says.
     */
    private final int parentId;
    private final int itemType;
    /**
     * Column count of the grid; only the value 3 turns on the per-column and per-row divider
     * logic.
     */
    private final int spanCount;

    /**
     * While true, taps are ignored by both holders, but a long press still creates a shortcut.
     */
    private boolean isChangePosition = false;

    public void setChangePosition(boolean isChangePosition) {
        this.isChangePosition = isChangePosition;
    }

    private boolean isHideGovtJobs = false;

    /**
     * Backing list, held by reference; a null list gives zero rows.
     */
    private final List<HomeSubCatModel> mList;
    /**
     * Receives the position and item for a tap; if it is null, taps do nothing.
     */
    private final HomeDynamicListAdapter.OnCustomClick onCustomClick;

    public HomeDynamicSubListAdapter(Activity activity, int parentId, String imagePath, List<HomeSubCatModel> list, HomeDynamicListAdapter.OnCustomClick onCustomClick, int itemType, int spanCount) {
        this.activity = activity;
        this.parentId = parentId;
        this.imagePath = imagePath;
        this.mList = list;
        this.onCustomClick = onCustomClick;
        // The Picasso instance is read once here; loadImage checks this field but loads through a
        // fresh lookup.
        this.picasso = AppApplication.getInstance().getPicasso();
        this.itemType = itemType;
        this.spanCount = spanCount;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The base result is discarded, so every position gets the same view type from
        // getAdapterItemType.
        super.getItemViewType(position);
        return getAdapterItemType();
    }

    /**
     * Serializes the item's CategoryProperty to JSON and attaches it, with the position, to an
     * intent aimed at SplashActivity. ShortcutHelper then pins that intent under the item's title
     * with the app icon. Any exception is printed and no shortcut is made.
     */
    private void createShortcut(int position, HomeSubCatModel homeSubCatModel) {
        try {
            CategoryProperty categoryProperty = SupportUtil.getCategoryProperty(homeSubCatModel);
            String extraData = GsonParser.getGson().toJson(categoryProperty, CategoryProperty.class);
            Intent intent = ShortcutHelper.getShortcutClass(activity, SplashActivity.class);
            intent.putExtra("extra_data", extraData);
            intent.putExtra("position", position);
            ShortcutHelper.createShortcut(activity, intent, homeSubCatModel.getTitle(), R.mipmap.ic_launcher);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The single view type for all rows; getPlaceHolder uses it too, so the placeholder matches
     * the layout.
     */
    private int getAdapterItemType() {
        // categories 9 and 21 always use the list layout
        if (parentId == 9 || parentId == 21) {
            return 3;
        } else {
            return itemType;
        }
    }

    /**
     * Cycles through six fill colors by position modulo 6: positions 0 and 6 share the first, and
     * position 7 matches position 1 because (7 - 1) % 6 is 0. For any non-negative position one
     * branch matches, so the final return is not reached.
     */
    private String getColorPrimary(int position) {
        if (Math.abs(position % 6) == 0) {
            return "#FFF5DA";
        } else if (position == 1 || (Math.abs(position - 1) % 6) == 0) {
            return "#DFEEFB";
        } else if (position == 2 || (Math.abs(position - 2) % 6) == 0) {
            return "#D8FFFC";
        } else if (position == 3 || (Math.abs(position - 3) % 6) == 0) {
            return "#F2EEFF";
        } else if (position == 4 || (Math.abs(position - 4) % 6) == 0) {
            return "#FAFFD7";
        } else if (position == 5 || (Math.abs(position - 5) % 6) == 0) {
            return "#E0F7FF";
        }
        return "#FFF5DA";
    }

    /**
     * Border colors paired index for index with getColorPrimary on the same six-step cycle, so a
     * tile's fill and border always come from the same slot.
     */
    private String getColorSecondary(int position) {
        if (Math.abs(position % 6) == 0) {
            return "#E7DBB8";
        } else if (position == 1 || (Math.abs(position - 1) % 6) == 0) {
            return "#B6CDE2";
        } else if (position == 2 || (Math.abs(position - 2) % 6) == 0) {
            return "#C1E9E2";
        } else if (position == 3 || (Math.abs(position - 3) % 6) == 0) {
            return "#C4BED9";
        } else if (position == 4 || (Math.abs(position - 4) % 6) == 0) {
            return "#E2E8BE";
        } else if (position == 5 || (Math.abs(position - 5) % 6) == 0) {
            return "#C6DCE6";
        }
        return "#E7DBB8";
    }

    /**
     * Both gradient stops use the same primary color, so the fill is flat. The result has 16px
     * rounded corners and a 2px border in the secondary color, and only top-style rows use it as
     * their background.
     */
    private Drawable getGradDrawable(int position) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(getColorPrimary(position)), Color.parseColor(getColorPrimary(position))});
        gradientDrawable.setCornerRadius(16.0F);
        gradientDrawable.setStroke(2, Color.parseColor(getColorSecondary(position)));
        return gradientDrawable;
    }

    private int getPlaceHolder() {
        switch (getAdapterItemType()) {
            case 3:
                return R.drawable.placeholder_home_type3;
            case Constants.TYPE_LIVE_EXAM:
                return R.drawable.placeholder_home_type1038;
            default:
                return R.drawable.placeholder_home_default;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1028) {
            return new TopViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home_top, viewGroup, false));
        } else if (viewType == 3) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home_type3, viewGroup, false));
        } else if (viewType == Constants.TYPE_LIVE_EXAM) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home_type1038, viewGroup, false));
        } else {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home_default, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The position is stored on the holder so the click handlers can fetch the same item
        // later.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.position = position;
            HomeSubCatModel homeSubCatModel = mList.get(position);
            if (holder.tvTitle != null)
                holder.tvTitle.setText(homeSubCatModel.getTitle());

            // Prefers the night icon in night mode and the normal image otherwise, and falls back
            // to the other one when the preferred URL is empty.
            String imageUrl = DayNightPreference.isNightModeEnabled(activity)
                    ? homeSubCatModel.getNightModeIcon()
                    : homeSubCatModel.getImageUrl();
            if (TextUtils.isEmpty(imageUrl))
                imageUrl = DayNightPreference.isNightModeEnabled(activity)
                        ? homeSubCatModel.getImageUrl()
                        : homeSubCatModel.getNightModeIcon();

            // loadImage skips an empty URL, so a recycled view then keeps the image it showed
            // before.
            loadImage(holder.ivImage, imageUrl, imagePath);
            // Margins are reset on every bind because a recycled holder may move to a position in
            // a different column or row.
            updateHorizontalDivider(holder, position);
        } else if (viewHolder instanceof TopViewHolder) {
            TopViewHolder holder = (TopViewHolder) viewHolder;
            holder.position = position;

            HomeSubCatModel homeSubCatModel = mList.get(position);
            try {
                // Each space becomes a line break and the first word is bolded; for "Current
                // Affairs" the text becomes "Current\nAffairs" with characters 0 to 7 bold. If
                // anything throws here, the plain title is set instead.
                String title = homeSubCatModel.getTitle().replaceAll(" ", "\n");
                String[] titleSplit = title.split("\n");

                holder.tvTitle.setText(spannableTextBold(title, titleSplit[0]));
            } catch (Exception e) {
                e.printStackTrace();
                holder.tvTitle.setText(homeSubCatModel.getTitle());
            }

            String imageUrl = DayNightPreference.isNightModeEnabled(activity)
                    ? homeSubCatModel.getNightModeIcon()
                    : homeSubCatModel.getImageUrl();
            if (TextUtils.isEmpty(imageUrl))
                imageUrl = DayNightPreference.isNightModeEnabled(activity)
                        ? homeSubCatModel.getImageUrl()
                        : homeSubCatModel.getNightModeIcon();

            loadImage(holder.ivImage, imageUrl, imagePath);

            // The tile background follows the row position through getGradDrawable.
            if (holder.layoutMain != null)
                holder.layoutMain.setBackground(getGradDrawable(position));
        }
    }

    /**
     * Bolds only the first occurrence of boldPart. When it is not found, the text is returned
     * without a span.
     */
    public static SpannableString spannableTextBold(String text, String boldPart) {
        SpannableString spannable = new SpannableString(text);
        try {
            int index = text.indexOf(boldPart);
            if (index >= 0 && index < text.length()) {
                // setting texts font style
                spannable.setSpan(new StyleSpan(Typeface.BOLD), index, index + boldPart.length(), 0);
            }
        } catch (Exception e) {
            // On failure the text is still returned, just without a span.
            e.printStackTrace();
        }

        return spannable;
    }

    /**
     * Sets divider margins for three-column grids. The horizontal line gets a 32px left margin in
     * the first column (position % 3 == 0), a 32px right margin in the third ((position + 1) % 3
     * == 0), and none in the middle. Exactly one of the three branches matches each position.
     */
    private void updateHorizontalDivider(ViewHolder holder, int position) {
        if (holder.viewHorizontal != null) {
            if (isLeftPadding(position)) {
                try {
                    // If the divider's parent is not a LinearLayout, this cast throws; the
                    // exception is printed and the margins stay as they were.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewHorizontal.getLayoutParams();
                    layoutParams.setMargins(32, 0, 0, 0);
                    holder.viewHorizontal.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!isLeftPadding(position) && !isRightPadding(position)) {
                try {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewHorizontal.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    holder.viewHorizontal.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isRightPadding(position)) {
                try {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewHorizontal.getLayoutParams();
                    layoutParams.setMargins(0, 0, 32, 0);
                    holder.viewHorizontal.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (holder.viewVertical != null) {
            // With three columns and more than three items, the vertical line gets a 32px top
            // margin at positions 0 and 1 and a 32px bottom margin where isBottomPadding holds,
            // and none elsewhere. In any other grid it gets 32px at both ends.
            if (spanCount == 3 && getItemCount() > 3) {
                if (isTopPadding(position)) {
                    try {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewVertical.getLayoutParams();
                        layoutParams.setMargins(0, 32, 0, 0);
                        holder.viewVertical.setLayoutParams(layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isBottomPadding(position)) {
                    try {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewVertical.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 32);
                        holder.viewVertical.setLayoutParams(layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!isTopPadding(position) && !isBottomPadding(position)) {
                    try {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewVertical.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        holder.viewVertical.setLayoutParams(layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewVertical.getLayoutParams();
                    layoutParams.setMargins(0, 32, 0, 32);
                    holder.viewVertical.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs after the margins are set; isHideBottomLine decides which rows show the line.
        if (holder.viewHorizontal != null) {
            holder.viewHorizontal.setVisibility(isHideBottomLine(position) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Picks the last row by list size, capped at the row starting at 9. With 5 items, positions 3
     * and 4 get the bottom margin; with 8 items, 6 and 7; with 10 or more, 9 and 10. Only the
     * first two columns are named, like positions 0 and 1 in isTopPadding.
     */
    private boolean isBottomPadding(int position) {
        if (spanCount == 3 && getItemCount() > 3) {
            if (mList.size() > 9) {
                return position == 9 || position == 10;
            } else if (mList.size() > 6) {
                return position == 6 || position == 7;
            } else if (mList.size() > 3) {
                return position == 3 || position == 4;
            } else return true;
        } else {
            return true;
        }
    }

    /**
     * Column test for a three-column grid: positions 0, 3 and 6 are the first column.
     */
    private boolean isLeftPadding(int position) {
        return position % 3 == 0;
    }

    /**
     * Positions 2, 5 and 8 are the third column.
     */
    private boolean isRightPadding(int position) {
        return (position + 1) % 3 == 0;
    }

    /**
     * Outside a three-column grid with more than three items, every position counts as top; its
     * caller only asks inside that grid.
     */
    private boolean isTopPadding(int position) {
        if (spanCount == 3 && getItemCount() > 3) {
            return position == 0 || position == 1;
        } else {
            return true;
        }
    }

    /**
     * Picks the hidden row the same way as isBottomPadding but includes the third column. With 8
     * items, positions 6, 7 and 8 are hidden; with 12 or more, 9, 10 and 11 are hidden whatever
     * the list length. Outside a three-column grid with more than three items, every line is
     * hidden.
     */
    private boolean isHideBottomLine(int position) {
        if (spanCount == 3 && getItemCount() > 3) {
            if (mList.size() > 9) {
                return position == 9 || position == 10 || position == 11;
            } else if (mList.size() > 6) {
                return position == 6 || position == 7 || position == 8;
            } else if (mList.size() > 3) {
                return position == 3 || position == 4 || position == 5;
            } else return true;
        } else {
            return true;
        }
    }

    /**
     * Holder for the list, live-exam and default layouts; any of its views may be null when the
     * inflated layout lacks that id.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView ivImage;
        private final TextView tvTitle;
        private final View viewHorizontal;
        private final View viewVertical;
        /**
         * Set on each bind and read by the click handlers in place of the adapter position.
         */
        int position;

        public ViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.iv_image);
            tvTitle = view.findViewById(R.id.tv_title);
            viewHorizontal = view.findViewById(R.id.view_horizontal);
            viewVertical = view.findViewById(R.id.view_vertical);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            // Sets only the initial visibility; onBindViewHolder resets it for each row through
            // isHideBottomLine.
            if (viewHorizontal != null)
                viewHorizontal.setVisibility(spanCount == 3 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The bounds check stops a stored position that is past the end of the list from
            // reaching mList.get.
            if (!isChangePosition && onCustomClick != null) {
                if (mList.size() > position && position >= 0)
                    onCustomClick.onCustomClick(position, mList.get(position));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press so no click follows; an out-of-range stored
            // position returns false.
            if (mList.size() > position && position >= 0) {
                createShortcut(position, mList.get(position));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Holder for the 1028 top layout, whose root gets the per-position background; its click and
     * long-press handling mirror ViewHolder.
     */
    class TopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView ivImage;
        private final TextView tvTitle;
        private final View layoutMain;
        int position;

        public TopViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.iv_image);
            tvTitle = view.findViewById(R.id.tv_title);
            layoutMain = view.findViewById(R.id.layout_main);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (!isChangePosition && onCustomClick != null) {
                if (mList.size() > position && position >= 0)
                    onCustomClick.onCustomClick(position, mList.get(position));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mList.size() > position && position >= 0) {
                createShortcut(position, mList.get(position));
                return true;
            } else {
                return false;
            }
        }
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isValidUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.startsWith("http://") || url.startsWith("https://");
        } else {
            return false;
        }
    }

    /**
     * Does nothing when no Picasso instance was found at construction, the view is null or the
     * path is empty. Otherwise it loads through the application's current Picasso with a
     * placeholder matching the view type. For example, a base of "/img/" and a path of "a.png"
     * request "/img/a.png".
     */
    public void loadImage(ImageView imageView, String path, String imagePath) {
        if (picasso != null && imageView != null) {
            if (!SupportUtil.isEmptyOrNull(path)) {
                Picasso picasso = AppApplication.getInstance().getPicasso();

                // relative paths are resolved against the image base path
                if (!isValidUrl(path)) {
                    path = imagePath + path;
                }

                picasso.load(path).placeholder(getPlaceHolder()).into(imageView);
            }
        }
    }
}
