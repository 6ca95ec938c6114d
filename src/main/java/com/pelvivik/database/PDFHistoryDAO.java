/*
 * Room DAO over pdf_history, where each opening of a PDF adds a row. Rows are read newest first,
 * either all of them or one per PDF id with a count. Trimming takes two calls:
 * getMinRowCountWithLimit finds the boundary, and clearAllRecordsLessThanAutoId deletes below it.
 */
package com.pelvivik.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.helper.model.HistoryModelResponse;
import com.pelvivik.model.PDFHistoryModel;

import java.util.List;

@Dao
public interface PDFHistoryDAO {

    @Insert
    Long insertHistory(PDFHistoryModel model);

    @Query("SELECT COUNT(*) FROM pdf_history")
    int getPDFHistoryRowCount();

    @Query("DELETE FROM pdf_history WHERE id ==:id")
    void delete(int id);

    @Query("DELETE FROM pdf_history")
    void clearAllRecords();

    @Query("DELETE FROM pdf_history WHERE autoId < :autoId")
    void clearAllRecordsLessThanAutoId(int autoId);

    @Query("UPDATE pdf_history SET jsonData =:jsonString WHERE autoId ==:autoId")
    void updateMigrationJsonData(int autoId, String jsonString);

    /**
     * The inner query sorts newest first and the outer one groups by PDF id, so rowCount is how
     * many openings that id has; the groups are then sorted by createdAt.
     */
    @Query("SELECT *, COUNT(*) AS rowCount FROM (SELECT * FROM pdf_history ORDER BY createdAt DESC) AS x GROUP BY id ORDER BY createdAt DESC")
    List<HistoryModelResponse> getPDFHistoryUnique();

    /**
     * Smallest autoId among the newest :limit rows. For example, with a limit of 3 and newest
     * autoIds 10, 9 and 8 it returns 8, and passing that on deletes every row below 8.
     */
    @Query("SELECT MIN(autoId) FROM (Select autoId from pdf_history order by datetime(createdAt) DESC limit :limit)")
    int getMinRowCountWithLimit(int limit);

    @Query("SELECT * FROM pdf_history order by datetime(createdAt) DESC")
    List<HistoryModelResponse> getPDFHistory();
}
