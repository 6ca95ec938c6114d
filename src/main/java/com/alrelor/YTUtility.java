/*
 * Both public openers build a web link, one for a playlist and one for a video, and pass it to
 * open. open starts a view intent and records the id on the watch list only after the start has
 * succeeded.
 */
package com.alrelor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Window;
import android.widget.Toast;

import com.alrelor.adapter.YTVideoModel;
import com.alrelor.task.YTGetWatchListTask;

import java.util.ArrayList;

/**
 * The YouTube player can't be had in the app, so a playlist or video is handed to whatever plays
 * YouTube links on the device; what is opened goes on the watch list.
 */
public class YTUtility {
    private static final String URL_PLAYLIST = "https://www.youtube.com/playlist?list=";
    private static final String URL_VIDEO = "https://www.youtube.com/watch?v=";

    public static void setTranslucentColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#33000000"));
    }

    public static void openInternalYoutubeByPlaylistId(Activity activity, String host, String title, String playlistId) {
        open(activity, playlistId, URL_PLAYLIST + playlistId);
    }

    public static void openInternalYoutubePlaylistPlayer(Activity activity, String host, String title, int startIndex, ArrayList<YTVideoModel> playList) {
        // A null list or an out-of-range index returns without opening or recording anything, for
        // example index 3 on a three-item list.
        if (playList == null || startIndex < 0 || startIndex >= playList.size()) return;
        String videoId = playList.get(startIndex).getVideoId();
        open(activity, videoId, URL_VIDEO + videoId);
    }

    private static void open(Activity activity, String id, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            // This runs after startActivity, so an id is recorded only when some app took the
            // link. When none did, ActivityNotFoundException skips the recording and shows the
            // toast instead.
            YTGetWatchListTask.addToWatchList(activity, id);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app found to play this video", Toast.LENGTH_SHORT).show();
        }
    }
}
