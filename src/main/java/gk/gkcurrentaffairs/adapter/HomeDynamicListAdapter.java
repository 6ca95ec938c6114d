/*
 * Binds each home section to a row whose nested RecyclerView gets a new layout manager and a new
 * HomeDynamicSubListAdapter on every bind, passing down the image path and click listener held
 * here. A drag starts from the handle's touch listener through the SwipeDragHelper given by
 * setSwipeDragHelper; the helper then calls onViewMoved, which reorders the shared list, renumbers
 * the ranks and saves them. Call setImagePath and setSwipeDragHelper before rows are bound or
 * dragged, because a bound row keeps the path it was given and a drag without a helper never
 * starts.
 */
package gk.gkcurrentaffairs.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.droidhelios.swipedrag.SwipeDragHelper;
import com.google.gson.reflect.TypeToken;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.HomeSubCatModel;
import gk.gkcurrentaffairs.model.HomePageModel;
import gk.gkcurrentaffairs.util.UserPreferenceManager;

import java.util.Collections;
import java.util.List;

/**
 * The home feed: one row per section, its title over its tiles (HomeDynamicSubListAdapter). Item
 * type 1028 shows the tiles in one scrolling line, 3 as a list and the others in a grid of three.
 * A section is moved by dragging its handle; the new order is saved as the user's own.
 */
public class HomeDynamicListAdapter extends RecyclerView.Adapter<HomeDynamicListAdapter.ViewHolder> implements SwipeDragHelper.ActionListener {

    private static final int SPAN_COUNT = 3;
    private final Activity activity;
    private final List<HomePageModel> mList;
    private final OnCustomClick onCustomClick;
    private SwipeDragHelper swipeDragHelper;
    /**
     * Read only in onBindViewHolder, so a new path reaches only rows bound after it is set.
     */
    private String imagePath;

    public interface OnCustomClick {
        void onCustomClick(int position, HomeSubCatModel homeSubCatModel);
    }

    public HomeDynamicListAdapter(Activity activity, List<HomePageModel> list, OnCustomClick onCustomClick) {
        this.activity = activity;
        this.mList = list;
        this.onCustomClick = onCustomClick;
    }

    public void setSwipeDragHelper(SwipeDragHelper swipeDragHelper) {
        this.swipeDragHelper = swipeDragHelper;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return mList != null ? mList.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomePageModel model = mList.get(position);
        holder.tvTitle.setText(model.getTitle());
        holder.tvTitle.setVisibility(TextUtils.isEmpty(model.getTitle()) ? View.GONE : View.VISIBLE);
        int itemType = model.getItemType();
        // Types 3 and 1028 get one column, every other type three, so itemType 5 gives spanCount
        // 3; the sub adapter gets the same count to lay out its tiles.
        int spanCount = itemType == 3 || itemType == 1028 ? 1 : SPAN_COUNT;
        // Type 1028 is tested before spanCount because it also has spanCount 1 and would otherwise
        // get a vertical list.
        if (itemType == 1028) {
            holder.rvList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        } else if (spanCount == 1) {
            holder.rvList.setLayoutManager(new LinearLayoutManager(activity));
        } else {
            holder.rvList.setLayoutManager(new GridLayoutManager(activity, spanCount));
        }
        // A fresh sub adapter on each bind means a recycled row never keeps the tiles of the
        // section it showed before.
        holder.rvList.setAdapter(new HomeDynamicSubListAdapter(activity, model.getId(), imagePath, model.getSubCategory(), onCustomClick, itemType, spanCount));
    }

    @Override
    public void onViewMoved(RecyclerView.ViewHolder viewHolder, int oldPosition, int newPosition) {
        // Positions outside the list, such as -1 during a layout change, are ignored so the swap
        // cannot throw.
        if (oldPosition < 0 || newPosition < 0 || oldPosition >= mList.size() || newPosition >= mList.size()) {
            return;
        }
        // Swap exchanges only the two entries; entries between them keep their places.
        Collections.swap(mList, oldPosition, newPosition);
        notifyItemMoved(oldPosition, newPosition);
        // Ranks are rewritten from 1 in the new order, so after moving the third of four sections
        // to the top the ranks read 1, 2, 3, 4 top to bottom.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setRank(i + 1);
        }
        if (swipeDragHelper != null) {
            // The anonymous TypeToken subclass keeps the element type of the list for Gson;
            // without a helper the order is not saved, but the customised flag below is still set.
            swipeDragHelper.getListUtil().saveRankList(activity, mList, new TypeToken<List<HomePageModel>>() {
            });
        }
        UserPreferenceManager.setPreferenceCustomized(activity, true);
    }

    @Override
    public void onViewSwiped(int position) {
    }

    @Override
    public void onStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final RecyclerView rvList;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            rvList = view.findViewById(R.id.rv_list);
            // The inner list does not scroll by itself, so scrolling is left to the outer list.
            rvList.setNestedScrollingEnabled(false);
            view.findViewById(R.id.iv_drag).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The drag begins on the first touch of the handle, with no long press;
                    // returning false leaves the event to the handle's other listeners.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && swipeDragHelper != null) {
                        swipeDragHelper.getTouchHelper().startDrag(ViewHolder.this);
                    }
                    return false;
                }
            });
        }
    }
}
