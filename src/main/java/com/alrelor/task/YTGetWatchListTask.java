/*
 * Keeps the watched ids as one string set in private shared preferences. addToWatchList adds an id
 * when something is opened. updateList, and execute which runs it asynchronously, mark each item
 * of a list by whether its video id is in the set.
 */
package com.alrelor.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrelor.YTPlayer;
import com.alrelor.adapter.YTVideoModel;
import com.helper.callback.Response;
import com.helper.task.TaskRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The watch list: the ids of the playlists and videos opened in the player. It is one list for
 * every channel.
 */
public class YTGetWatchListTask {
    private static final String PREF_NAME = "yt_watch_list";
    private static final String WATCHED_IDS = "watched_ids";

    /**
     * The items are changed in place, so the caller's list shows the new flags once the callback
     * runs.
     */
    private final ArrayList<YTVideoModel> list;

    public YTGetWatchListTask(ArrayList<YTVideoModel> list) {
        this.list = list;
    }

    /**
     * Marks the list's watched items off the main thread, then tells the callback on it.
     */
    public void execute(String channelId, Response.Status<Boolean> callback) {
        TaskRunner.getInstance().executeAsync(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                updateList(channelId, list);
                return true;
            }
        }, new TaskRunner.Callback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                // The callback is optional; passing null just runs the update.
                if (result != null && callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public static void updateList(String channelId, ArrayList<YTVideoModel> list) {
        // Without a player there is no context to read from, so the items keep whatever read flag
        // they had.
        if (list == null || YTPlayer.getInstance() == null) return;
        Set<String> watched = getPref(YTPlayer.getInstance().getContext()).getStringSet(WATCHED_IDS, new HashSet<>());
        for (YTVideoModel item : list) {
            // 1 marks an item watched and 0 unwatched.
            item.setIsRead(watched.contains(item.getVideoId()) ? 1 : 0);
        }
    }

    public static void addToWatchList(Context context, String id) {
        SharedPreferences pref = getPref(context);
        // The set from getStringSet must not be changed in place, so it is copied before adding; a
        // duplicate id leaves the set unchanged.
        Set<String> watched = new HashSet<>(pref.getStringSet(WATCHED_IDS, new HashSet<>()));
        watched.add(id);
        // apply updates the in-memory value at once and writes to disk later, so a following
        // updateList already sees the id.
        pref.edit().putStringSet(WATCHED_IDS, watched).apply();
    }

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
