/*
 * Carries a video's view and like counts. Gson fills them from view_count and like_count, and the
 * object travels between screens as a Parcelable.
 */
package com.alrelor.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A video's counts as the backend reports them.
 */
public class YTVideoStatistics implements Parcelable {
    /**
     * The counts stay strings, exactly as the answer gives them; YTVideoAdapter shows viewCount
     * unchanged.
     */
    @SerializedName("view_count")
    private String viewCount;
    @SerializedName("like_count")
    private String likeCount;

    public String getViewCount() {
        return viewCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public YTVideoStatistics() {
    }

    /**
     * Reads in the same order writeToParcel writes, view count then like count. Changing one order
     * without the other swaps the two values.
     */
    protected YTVideoStatistics(Parcel in) {
        viewCount = in.readString();
        likeCount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(viewCount);
        dest.writeString(likeCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YTVideoStatistics> CREATOR = new Creator<YTVideoStatistics>() {
        @Override
        public YTVideoStatistics createFromParcel(Parcel in) {
            return new YTVideoStatistics(in);
        }

        @Override
        public YTVideoStatistics[] newArray(int size) {
            return new YTVideoStatistics[size];
        }
    };
}
