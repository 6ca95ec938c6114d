/*
 * Builds the query of the multi-id metadata request from comma-separated id strings.
 */
package com.alrelor.network;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ParamBuilder {

    /**
     * Comma-separated ids; an empty list is left out of the request.
     */
    public static Map<String, String> getMultiplePlayListVideo(String playlistIds, String videoIds) {
        Map<String, String> map = new HashMap<>();
        // TextUtils.isEmpty covers both null and "", so ("a,b", null) gives only playlist_ids.
        if (!TextUtils.isEmpty(playlistIds)) {
            map.put("playlist_ids", playlistIds);
        }
        if (!TextUtils.isEmpty(videoIds)) {
            map.put("video_ids", videoIds);
        }
        return map;
    }
}
