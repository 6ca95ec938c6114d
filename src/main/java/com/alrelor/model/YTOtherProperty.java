/*
 * Carries a playlist screen's input; YTPlayer serializes it with Gson into the intent's data
 * extra.
 */
package com.alrelor.model;

import java.io.Serializable;
import java.util.List;

/**
 * What a playlist screen shows: comma-separated playlist and video ids, and the entries in their
 * order.
 */
public class YTOtherProperty implements Serializable {
    /**
     * Gson names the JSON keys after these fields, so renaming a field changes the JSON written to
     * the data extra.
     */
    private String video_playlist_ids;
    private String video_ids;
    /**
     * Kept in rank order, as YTPlayer builds it.
     */
    private List<YTPlaylistVideoModel> ytPlaylistVideoModels;

    public YTOtherProperty(String video_playlist_ids, String video_ids, List<YTPlaylistVideoModel> ytPlaylistVideoModels) {
        this.video_playlist_ids = video_playlist_ids;
        this.video_ids = video_ids;
        this.ytPlaylistVideoModels = ytPlaylistVideoModels;
    }

    public String getVideo_playlist_ids() {
        return video_playlist_ids;
    }

    public String getVideo_ids() {
        return video_ids;
    }

    public List<YTPlaylistVideoModel> getYtPlaylistVideoModels() {
        return ytPlaylistVideoModels;
    }
}
