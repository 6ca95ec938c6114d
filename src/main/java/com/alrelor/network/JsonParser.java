/*
 * Turns the metadata answer into YTVideoModel rows, ordered by the requested entries. The answer
 * is parsed into lists of playlists and videos, and each list is indexed by id. Every requested
 * entry is then looked up in the index for its type and copied into a model. Problems are reported
 * as an error text on the returned model.
 */
package com.alrelor.network;

import com.alrelor.adapter.YTVideoModel;
import com.alrelor.adapter.YTVideoStatistics;
import com.alrelor.model.YTPlaylistVideoModel;
import com.alrelor.util.YTType;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.helper.util.GsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonParser {

    /**
     * Gson target for the top level of the answer; either list may be absent, and toMap treats an
     * absent list as empty.
     */
    private static class Metadata {
        List<Entry> playlists;
        List<Entry> videos;
    }

    private static class Entry {
        String id;
        String title;
        String description;
        String image;
        String duration;
        @SerializedName("channel_id")
        String channelId;
        @SerializedName("channel_title")
        String channelTitle;
        @SerializedName("published_at")
        String publishedAt;
        /**
         * A missing video_count leaves 0.
         */
        @SerializedName("video_count")
        int videoCount;
        YTVideoStatistics statistics;
    }

    /**
     * Turns the get-playlists-metadata-v2 answer into one item per entry, in the entries' order;
     * entries the answer does not describe are left out. A broken answer or no item at all gives
     * an error text instead.
     */
    public static YTVideoModel parsePlayListAndVideo(String json, List<YTPlaylistVideoModel> entries) {
        // The result always holds a list, which is empty on error, so callers can read it without
        // a null check.
        YTVideoModel result = new YTVideoModel();
        ArrayList<YTVideoModel> list = new ArrayList<>();
        result.setList(list);
        Metadata metadata;
        try {
            metadata = GsonParser.getGson().fromJson(json, Metadata.class);
        } catch (JsonParseException e) {
            result.setError("Invalid data, please try again later");
            return result;
        }
        // Gson gives null, rather than an exception, for an empty answer, so this case gets the
        // same error as a broken answer.
        if (metadata == null) {
            result.setError("Invalid data, please try again later");
            return result;
        }
        Map<String, Entry> playlists = toMap(metadata.playlists);
        Map<String, Entry> videos = toMap(metadata.videos);
        for (YTPlaylistVideoModel model : entries) {
            // Only VIDEO entries are looked up among the videos. PLAYLIST and DEFAULT entries both
            // go to the playlists and come out typed PLAYLIST, so a VIDEO entry "x" is skipped
            // when only a playlist has the id "x".
            Entry entry = (model.getType() == YTType.VIDEO ? videos : playlists).get(model.getId());
            if (entry != null) {
                list.add(toModel(entry, model.getType() == YTType.VIDEO ? YTType.VIDEO : YTType.PLAYLIST));
            }
        }
        // Missing items do not fail the call; only an empty result does. Three requested with one
        // described gives one item and no error.
        if (list.isEmpty()) {
            result.setError("No videos found");
        }
        return result;
    }

    private static Map<String, Entry> toMap(List<Entry> entries) {
        Map<String, Entry> map = new HashMap<>();
        if (entries != null) {
            for (Entry entry : entries) {
                // When the answer lists an id twice, the later entry replaces the earlier one.
                map.put(entry.id, entry);
            }
        }
        return map;
    }

    private static YTVideoModel toModel(Entry entry, YTType type) {
        YTVideoModel model = YTVideoModel.Builder()
                .setVideoId(entry.id)
                .setTitle(entry.title)
                .setDescription(entry.description)
                .setPublishedAt(entry.publishedAt)
                .setDuration(entry.duration);
        model.setImage(entry.image);
        model.setChannelId(entry.channelId);
        model.setChannelTitle(entry.channelTitle);
        model.setVideoCount(entry.videoCount);
        model.setStatistics(entry.statistics);
        model.setYtType(type);
        return model;
    }
}
