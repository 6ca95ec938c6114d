/*
 * Holds one video entry and moves it between Android components through a Parcel or out as JSON.
 * Most setters are plain, but those for id, title, duration, page token, description and publish
 * date return the object so calls can chain after Builder(). An instance can also carry a nested
 * list of instances, plus the page token and total count as strings, and nested entries are
 * parceled by this same code. writeToParcel and the Parcel constructor must write and read the
 * fields in the same order.
 */
package com.alrelor.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.helper.util.GsonParser;
import com.alrelor.util.YTType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YTVideoModel implements Parcelable, Cloneable {
    private String videoId;
    private String title;
    private String duration;
    private String nextPageToken;
    private String description;
    private String publishedAt;
    private String image;
    private String channelId;
    private String channelTitle;
    private String totalResults;
    private String error;
    private ArrayList<YTVideoModel> list;
    private List<String> videoIds;
    private YTVideoStatistics statistics;
    private int videoCount;
    private boolean isLoadMore;
    private String host;
    private int videoTime = 0;
    private YTType ytType = YTType.DEFAULT;
    private int isRead = 0;
    private int isFav = 0;
    private String jsonData;
    private String videoTimeFormatted;
    private int videoDuration = 0;

    /**
     * Static factory that returns a new empty instance for the chained setters to fill.
     */
    public static YTVideoModel Builder() {
        return new YTVideoModel();
    }

    public int getAutoId() {
        return autoId;
    }

    public void setAutoId(int autoId) {
        this.autoId = autoId;
    }

    /**
     * Declared after its accessors but still parceled, as the last int written and read.
     */
    private int autoId;

    /**
     * Object.clone makes a shallow field copy, so the clone shares the same list, videoIds and
     * statistics objects with this one.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns a shallow copy. Since the class implements Cloneable the catch should not run, but
     * if it did the caller would get a fresh empty model rather than null.
     */
    public YTVideoModel getClone() {
        try {
            return (YTVideoModel) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return new YTVideoModel();
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public void setStatistics(YTVideoStatistics statistics) {
        this.statistics = statistics;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setVideoIds(List<String> videoIds) {
        this.videoIds = videoIds;
    }

    public List<String> getVideoIds() {
        return videoIds;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public YTVideoModel setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public YTVideoModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public YTVideoModel setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public YTVideoModel setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
        return this;
    }

    public void setList(ArrayList<YTVideoModel> list) {
        this.list = list;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getJsonData() {
        return jsonData;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<YTVideoModel> getList() {
        return list;
    }

    public YTVideoModel setDescription(String description) {
        this.description = description;
        return this;
    }

    public YTVideoModel setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
        return this;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getDuration() {
        return duration;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public String getDescription() {
        return description;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setYtType(YTType ytType) {
        this.ytType = ytType;
    }

    public YTType getYtType() {
        return ytType;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public int getIsFav() {
        return isFav;
    }

    public int getIsRead() {
        return isRead;
    }

    /**
     * Only the value 1 counts as read; 0, 2 or any other flag value gives false.
     */
    public boolean isRead() {
        return isRead == 1;
    }

    /**
     * Normalizes the count to a whole-number string: the text is parsed as a float and truncated,
     * so "12.7" is stored as "12" and "3e2" as "300". Null, empty or unparsable text stores "0".
     * The int cast clamps huge values, so "1e10" becomes "2147483647".
     */
    public void setTotalResults(String value) {
        if (TextUtils.isEmpty(value)) {
            totalResults = "0";
            return;
        }
        try {
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
            totalResults = String.format(Locale.ENGLISH, "%d", (int) Float.parseFloat(value));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            totalResults = "0";
        }
    }

    public String getTotalResults() {
        return totalResults;
    }

    public void setVideoTimeFormatted(String videoTimeFormatted) {
        this.videoTimeFormatted = videoTimeFormatted;
    }

    public String getVideoTimeFormatted() {
        return videoTimeFormatted;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    /**
     * Serializes this object with the Gson instance from GsonParser, passing this class as the
     * declared type.
     */
    public String toJson() {
        return GsonParser.getGson().toJson(this, YTVideoModel.class);
    }

    public YTVideoStatistics getStatistics() {
        return statistics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format. The Parcel constructor reads in exactly this
     * sequence, so a field added, removed or moved must change in both places or every later value
     * is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoId);
        dest.writeString(this.title);
        dest.writeString(this.duration);
        dest.writeString(this.nextPageToken);
        dest.writeString(this.description);
        dest.writeString(this.publishedAt);
        dest.writeString(this.image);
        dest.writeString(this.channelId);
        dest.writeString(this.channelTitle);
        dest.writeString(this.totalResults);
        dest.writeString(this.error);
        // Nested entries are written with their own writeToParcel, so a list of models round-trips
        // recursively through CREATOR.
        dest.writeTypedList(this.list);
        dest.writeStringList(this.videoIds);
        dest.writeParcelable(this.statistics, flags);
        dest.writeInt(this.videoCount);
        // The flag travels as a byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.isLoadMore ? (byte) 1 : (byte) 0);
        dest.writeString(this.host);
        dest.writeInt(this.videoTime);
        dest.writeInt(this.isRead);
        dest.writeInt(this.isFav);
        dest.writeString(this.jsonData);
        dest.writeString(this.videoTimeFormatted);
        dest.writeInt(this.videoDuration);
        dest.writeInt(this.autoId);
    }

    /**
     * Leaves every field at its declared default, so ytType starts as DEFAULT and the int counters
     * at 0.
     */
    public YTVideoModel() {
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel; each read must match the write
     * order, and the nested list is rebuilt through CREATOR.
     */
    protected YTVideoModel(Parcel in) {
        this.videoId = in.readString();
        this.title = in.readString();
        this.duration = in.readString();
        this.nextPageToken = in.readString();
        this.description = in.readString();
        this.publishedAt = in.readString();
        this.image = in.readString();
        this.channelId = in.readString();
        this.channelTitle = in.readString();
        this.totalResults = in.readString();
        this.error = in.readString();
        this.list = in.createTypedArrayList(YTVideoModel.CREATOR);
        this.videoIds = in.createStringArrayList();
        // The class loader of YTVideoStatistics is passed so the Parcel can resolve that type's
        // Creator.
        this.statistics = in.readParcelable(YTVideoStatistics.class.getClassLoader());
        this.videoCount = in.readInt();
        this.isLoadMore = in.readByte() != 0;
        this.host = in.readString();
        this.videoTime = in.readInt();
        this.isRead = in.readInt();
        this.isFav = in.readInt();
        this.jsonData = in.readString();
        this.videoTimeFormatted = in.readString();
        this.videoDuration = in.readInt();
        this.autoId = in.readInt();
    }

    /**
     * Required by Parcelable: Android calls createFromParcel to unparcel one model and newArray to
     * size arrays of them.
     */
    public static final Creator<YTVideoModel> CREATOR = new Creator<YTVideoModel>() {
        @Override
        public YTVideoModel createFromParcel(Parcel source) {
            return new YTVideoModel(source);
        }

        @Override
        public YTVideoModel[] newArray(int size) {
            return new YTVideoModel[size];
        }
    };
}
