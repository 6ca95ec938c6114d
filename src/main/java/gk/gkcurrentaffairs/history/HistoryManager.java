package gk.gkcurrentaffairs.history;

import android.content.Context;

import com.helper.task.TaskRunner;
import com.landelio.MCQSdk;
import com.landelio.util.database.MCQDbUtil;
import com.pelvivik.PDFViewer;
import com.pelvivik.database.PDFHistoryDAO;

import gk.gkcurrentaffairs.util.DbHelper;

/**
 * The user's history: articles read are kept here, tests taken by the MCQ module and PDFs opened by
 * the PDF module. Each keeps at most the MCQ module's maximum of old records.
 */
public class HistoryManager {

    private static HistoryManager instance;
    private final Context context;
    private final DbHelper dbHelper;

    private HistoryManager(Context context) {
        this.context = context;
        this.dbHelper = DbHelper.getInstance(context);
    }

    public static synchronized HistoryManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new HistoryManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Records an article read, off the main thread.
     */
    public void insertArticleHistory(int id, String title, int catId, int subCatId, int viewCount, boolean isWebView) {
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                dbHelper.insertArticleHistory(id, title, catId, subCatId, viewCount, isWebView);
                return null;
            });
            return null;
        });
    }

    /**
     * Trims the article, test and PDF histories to their newest records, off the main thread.
     */
    public void clearAllHistoryOldRecords() {
        TaskRunner.getInstance().executeAsync(() -> {
            int maxCount = MCQSdk.getInstance().getMaxCountHistoryOldRecords();
            dbHelper.callDBFunction(() -> {
                dbHelper.clearArticleHistoryOldRecords(maxCount);
                return null;
            });
            MCQDbUtil.getInstance(context).clearHistoryOldRecords();
            PDFHistoryDAO historyDAO = PDFViewer.getInstance().getDatabase(context).pdfHistoryDAO();
            if (historyDAO.getPDFHistoryRowCount() > maxCount) {
                historyDAO.clearAllRecordsLessThanAutoId(historyDAO.getMinRowCountWithLimit(maxCount));
            }
            return null;
        });
    }
}
