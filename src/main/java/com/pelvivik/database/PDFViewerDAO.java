/*
 * Room DAO for pdf_viewer rows. The inserts use REPLACE, so a model whose autoId already exists
 * overwrites that row. The updates, the lookup and delete select a PDF by the pair id and title
 * rather than by autoId. The two list queries sort on datetime(last_update), which most of the
 * update methods refresh.
 */
package com.pelvivik.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pelvivik.model.PDFModel;

import java.util.List;

@Dao
public interface PDFViewerDAO {

    /**
     * REPLACE is keyed on the primary key autoId; a model whose autoId is 0 is inserted as a new
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertOnlySingleRecord(PDFModel pdfModel);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertListRecords(List<PDFModel> listPDFModel);

    @Query("UPDATE pdf_viewer SET filePath =:filePath WHERE autoId ==:autoId")
    void updateMigrationFilePath(int autoId, String filePath);

    /**
     * Sets last_update but not updated_at, so merely reading a PDF moves it up both lists.
     */
    @Query("UPDATE pdf_viewer SET openPagePosition =:openPagePosition, viewCount =:viewCount, viewCountFormatted =:viewCountFormatted, last_update =:lastUpdate WHERE id ==:id AND title ==:title")
    void updateCurrentPosition(int id, String title, int openPagePosition, int viewCount, String viewCountFormatted, String lastUpdate);

    /**
     * The one updatedAt value goes into both updated_at and last_update.
     */
    @Query("UPDATE pdf_viewer SET bookmark_pages =:bookmarkPages, openPagePosition =:openPagePosition, updated_at =:updatedAt, last_update =:updatedAt WHERE id ==:id AND title ==:title")
    void updateBookmarkPages(int id, String title, String bookmarkPages, int openPagePosition, String updatedAt);

    @Query("UPDATE pdf_viewer SET bookmark_pages =:bookmarkPages, updated_at =:lastUpdate, last_update =:lastUpdate WHERE id ==:id AND title ==:title")
    void updateBookmarkPages(int id, String title, String bookmarkPages, String lastUpdate);

    @Query("UPDATE pdf_viewer SET stats_json =:statsJson WHERE id ==:id AND title ==:title")
    void updateStatistics(int id, String title, String statsJson);

    @Query("DELETE FROM pdf_viewer WHERE id ==:id AND title ==:title")
    void delete(int id, String title);

    /**
     * Matches the pdf file-name column instead of title.
     */
    @Query("DELETE FROM pdf_viewer WHERE id ==:id AND pdf ==:fileName")
    void deleteByFileName(int id, String fileName);

    @Query("SELECT * FROM pdf_viewer WHERE id == :id AND title ==:title")
    PDFModel getPdfById(int id, String title);

    /**
     * Only rows with at least one bookmark; a NULL or empty bookmark_pages leaves the row out.
     */
    @Query("SELECT * FROM pdf_viewer WHERE bookmark_pages IS NOT NULL AND bookmark_pages != '' order by datetime(last_update) DESC")
    List<PDFModel> fetchAllData();

    /**
     * Every row with a title, whether bookmarked or not.
     */
    @Query("SELECT * FROM pdf_viewer WHERE title IS NOT NULL AND title != '' order by datetime(last_update) DESC")
    List<PDFModel> fetchAllDownloadedData();
}
