/*
 * Room entity with a getter and setter per field, which Room uses to read and write rows. autoId
 * is assigned on insert. id is the same for every opening of one PDF, and the DAO groups and
 * deletes by it.
 */
package com.pelvivik.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One opening of a PDF (table pdf_history); jsonData holds the PDFModel as it was opened.
 */
@Entity(tableName = "pdf_history")
public class PDFHistoryModel {
    /**
     * Leave this 0 when inserting so SQLite assigns the next value; insertHistory returns it.
     */
    @PrimaryKey(autoGenerate = true)
    private int autoId;
    /**
     * Not unique in this table; delete(id) removes every opening of that PDF at once.
     */
    private int id;
    private String title;
    private String subTitle;
    private int itemType;
    private int viewCount;
    private String viewCountFormatted;
    /**
     * updateMigrationJsonData rewrites this column for one row, selected by autoId.
     */
    private String jsonData;
    private String itemState;
    private int catId;
    private int subCatId;
    /**
     * Stored as text. getMinRowCountWithLimit sorts through datetime(createdAt), so the value must
     * be in a form SQLite's datetime() parses; otherwise it sorts as NULL. getPDFHistoryUnique
     * sorts on the raw string.
     */
    private String createdAt;
    private int rowCount;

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

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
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

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getItemState() {
        return itemState;
    }

    public void setItemState(String itemState) {
        this.itemState = itemState;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
}
