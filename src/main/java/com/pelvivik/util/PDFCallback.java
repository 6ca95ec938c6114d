package com.pelvivik.util;

import android.app.Activity;
import android.net.Uri;

import com.helper.callback.Response;
import com.pelvivik.model.PDFModel;

public interface PDFCallback {

    /**
     * Makes and shares a link to one page of a PDF; uri is the page's screenshot.
     */
    interface DynamicShare {
        void onSharePDF(Activity activity, PDFModel pdfModel, int pageNo, Uri uri, Response.Progress progress);
    }

    /**
     * Told when the page a PDF was left at has been saved, so lists of recent PDFs can refresh.
     */
    interface RecentUpdate {
        void onRecentPdfViewedUpdated();
    }
}
