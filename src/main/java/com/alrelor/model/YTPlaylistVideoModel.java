package com.alrelor.model;

import com.alrelor.util.YTType;

import java.io.Serializable;

/**
 * One entry of a playlist screen: a playlist or a single video, and its place in the list.
 */
public class YTPlaylistVideoModel implements Serializable {
    private String id;
    private YTType type;
    private int rank;

    public YTPlaylistVideoModel(String id, YTType type, int rank) {
        this.id = id;
        this.type = type;
        this.rank = rank;
    }

    public String getId() {
        return id;
    }

    public YTType getType() {
        return type;
    }

    public int getRank() {
        return rank;
    }
}
