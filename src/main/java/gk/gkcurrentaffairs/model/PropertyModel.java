package gk.gkcurrentaffairs.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The other_properties JSON of a category: for a video category, its playlist ids.
 */
public class PropertyModel {

    @SerializedName("video_playlist_ids")
    @Expose
    private String videoPlaylistIds;

    public String getVideoPlaylistIds() {
        return videoPlaylistIds;
    }
}
