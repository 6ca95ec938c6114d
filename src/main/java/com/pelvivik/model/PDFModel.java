/*
 * Room entity with a getter and setter per field. Being Serializable, it can also be put into an
 * Intent or Bundle. The defaultValue of several columns goes into the table definition Room
 * generates. The DAO reads and writes each column through these accessors, so renaming a field
 * renames its column unless @ColumnInfo gives a name.
 */
package com.pelvivik.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One PDF known to the viewer (table pdf_viewer): where it comes from, where it is stored, the page it
 * was left at and its bookmarked pages. Also the JSON form of a PDF in history rows and shared links.
 */
@Entity(tableName = "pdf_viewer")
public class PDFModel implements Serializable {
    /**
     * The only primary key. The REPLACE inserts overwrite by it, and 0 means a new row.
     */
    @PrimaryKey(autoGenerate = true)
    private int autoId;
    /**
     * Together with title, selects the row in every update, lookup and delete of PDFViewerDAO by
     * id; rows sharing both values are all affected.
     */
    private int id;
    private String title;
    private String subTitle;
    private String imageUrl;
    /**
     * deleteByFileName matches this value together with id.
     */
    private String pdf;
    /**
     * Stored as bookmark_pages. When it is null or empty, fetchAllData leaves the row out.
     */
    @ColumnInfo(name = "bookmark_pages")
    private String bookmarkPages;
    private String tags;
    /**
     * updateMigrationFilePath rewrites this column for one row, selected by autoId.
     */
    private String filePath;
    private int viewCount;
    private String viewCountFormatted;
    @ColumnInfo(defaultValue = "''")
    private String pdfUrl;
    /**
     * Written by updateCurrentPosition and by the updateBookmarkPages overload that takes a page.
     */
    private int openPagePosition;
    @ColumnInfo(defaultValue = "'2020-04-10 14:58:00'")
    private String updated_at;
    @ColumnInfo(name = "last_update", defaultValue = "'2020-04-10 14:58:00'")
    private String lastUpdate;
    @ColumnInfo(name = "stats_json", defaultValue = "''")
    private String statsJson;
    @ColumnInfo(defaultValue = "''")
    private String extras;

    public int getAutoId() {
        return autoId;
    }

    public void setAutoId(int autoId) {
        this.autoId = autoId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public String getBookmarkPages() {
        return bookmarkPages;
    }

    public void setBookmarkPages(String bookmarkPages) {
        this.bookmarkPages = bookmarkPages;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getViewCountFormatted() {
        return viewCountFormatted;
    }

    public void setViewCountFormatted(String viewCountFormatted) {
        this.viewCountFormatted = viewCountFormatted;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public int getOpenPagePosition() {
        return openPagePosition;
    }

    public void setOpenPagePosition(int openPagePosition) {
        this.openPagePosition = openPagePosition;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getStatsJson() {
        return statsJson;
    }

    public void setStatsJson(String statsJson) {
        this.statsJson = statsJson;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
