/*
 * Binds each YTVideoModel of the given list to one row. It picks the second line by what the item
 * is, shows the watched mark from the item's read flag, and passes taps to the listener. The list
 * is kept by reference, not copied, so changes to it must be followed by a notify call.
 */
package com.alrelor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelor.YTPlayer;
import com.alrelor.util.YTType;

import java.util.ArrayList;

import gk.gkcurrentaffairs.R;

/**
 * Rows of playlists and videos: title, what it holds, and whether it was watched.
 */
public class YTVideoAdapter extends RecyclerView.Adapter<YTVideoAdapter.ViewHolder> {
    private final Activity activity;
    /**
     * This is the adapter's type; it is handed to the listener on every tap in place of the item's
     * own ytType.
     */
    private final YTType type;
    private final ArrayList<YTVideoModel> list;
    private final OnItemClickListener<YTVideoModel> listener;

    public YTVideoAdapter(Activity activity, YTType type, ArrayList<YTVideoModel> list, OnItemClickListener<YTVideoModel> listener) {
        this.activity = activity;
        this.type = type;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.yt_item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        YTVideoModel item = list.get(position);
        holder.tvTitle.setText(item.getTitle());
        // The typeface is applied only when the player exists and a typeface was set; otherwise
        // the layout's font stays.
        if (YTPlayer.getInstance() != null && YTPlayer.getInstance().getTypeface() != null) {
            holder.tvTitle.setTypeface(YTPlayer.getInstance().getTypeface());
        }
        String desc;
        // Playlists show a count, with the plural form chosen by videoCount, for example 1 or 5.
        // Videos show their views when a non-empty count exists, and otherwise the channel title.
        if (item.getYtType() == YTType.PLAYLIST) {
            desc = activity.getResources().getQuantityString(R.plurals.yt_video_count, item.getVideoCount(), item.getVideoCount());
        } else if (item.getStatistics() != null && !TextUtils.isEmpty(item.getStatistics().getViewCount())) {
            desc = activity.getString(R.string.yt_video_views, item.getStatistics().getViewCount());
        } else {
            desc = item.getChannelTitle();
        }
        holder.tvDesc.setText(desc);
        // The mark is set both ways because rows are reused. GONE, rather than INVISIBLE, means an
        // unwatched row takes no space for the mark.
        holder.tvWatched.setVisibility(item.isRead() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvDesc;
        final TextView tvWatched;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvWatched = itemView.findViewById(R.id.tv_watched);
        }
    }
}
