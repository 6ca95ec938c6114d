package com.pelvivik.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.pelvivik.model.PDFHistoryModel;
import com.pelvivik.model.PDFModel;

/**
 * The viewer's own database; Room finds its implementation, PDFDatabase_Impl, by name.
 */
@Database(entities = {PDFModel.class, PDFHistoryModel.class}, version = 1007, exportSchema = false)
public abstract class PDFDatabase extends RoomDatabase {

    public abstract PDFHistoryDAO pdfHistoryDAO();

    public abstract PDFViewerDAO pdfViewerDAO();
}
