/*
 * Holds one process-wide video module that is set up once with a context and a key. It keeps
 * settings that other classes read back, namely the config manager and the typeface, and it starts
 * the playlist screen. openPlaylistMultipleIds turns a comma-separated id string into ordered
 * entries, wraps them together with the raw string, and hands them to the screen as JSON in the
 * intent.
 */
package com.alrelor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.alrelor.activity.playlist.YTPlaylistVideoActivity;
import com.alrelor.model.YTOtherProperty;
import com.alrelor.model.YTPlaylistVideoModel;
import com.alrelor.util.YTType;
import com.config.config.ConfigManager;
import com.helper.util.GsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the video module: its settings and the playlist screen.
 */
public class YTPlayer {

    public enum VideoType {
        OPEN_INTERNAL_PLAYER
    }

    /**
     * Volatile so the double-checked creation in getInstance(Context, String) hands a fully built
     * player to other threads.
     */
    private static volatile YTPlayer instance;
    private final Context context;
    private final String apiKey;
    private ConfigManager configManager;
    private VideoType playerType = VideoType.OPEN_INTERNAL_PLAYER;
    private Typeface typeface;

    private YTPlayer(Context context, String apiKey) {
        // Only the application context is kept, so the singleton does not hold on to the activity
        // that created it.
        this.context = context.getApplicationContext();
        this.apiKey = apiKey;
    }

    /**
     * Null until getInstance(Context, String) has made the player.
     */
    public static YTPlayer getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the player; later calls return that player, and their context and
     * key go unused.
     */
    public static YTPlayer getInstance(Context context, String apiKey) {
        if (instance == null) {
            synchronized (YTPlayer.class) {
                if (instance == null) {
                    instance = new YTPlayer(context, apiKey);
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public YTPlayer setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
        return this;
    }

    public YTPlayer setPlayerType(VideoType playerType) {
        this.playerType = playerType;
        return this;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public YTPlayer setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /**
     * Opens the playlist screen titled title for the comma-separated playlist ids, in their order;
     * id names the screen's watch list.
     */
    public void openPlaylistMultipleIds(int id, String title, String host, String playlistIds) {
        List<YTPlaylistVideoModel> models = new ArrayList<>();
        // playlistIds must not be null. Blank pieces are skipped, and rank is the number of
        // entries added so far, so ranks run 0, 1, 2 with no gaps: "A, ,B" gives A at 0 and B at
        // 1.
        for (String playlistId : playlistIds.split(",")) {
            if (!playlistId.trim().isEmpty()) {
                models.add(new YTPlaylistVideoModel(playlistId.trim(), YTType.PLAYLIST, models.size()));
            }
        }
        // The raw string is stored as given, blanks and spaces included, next to the cleaned
        // entries.
        YTOtherProperty property = new YTOtherProperty(playlistIds, null, models);
        Intent intent = new Intent(context, YTPlaylistVideoActivity.class);
        intent.putExtra("playerName", title);
        intent.putExtra("channelId", String.valueOf(id));
        intent.putExtra("data", GsonParser.getGson().toJson(property));
        // The stored context is the application context, and starting an activity from outside an
        // activity needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
