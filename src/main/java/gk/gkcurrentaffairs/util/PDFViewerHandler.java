/*
 * Opens the PDFViewer library's download activity with the given PDF details, always passing false
 * and true for its two flag arguments.
 */
package gk.gkcurrentaffairs.util;

import android.app.Activity;

import com.pelvivik.PDFViewer;

public class PDFViewerHandler {

    public static void openActivity(Activity context, int pdfId, String adToken, String filePath, String imageThumb, String shareUrl, String pdfName, String shareTitle, boolean download){
        PDFViewer.openPdfDownloadActivity(context, pdfId, adToken, filePath, imageThumb, shareUrl, pdfName, false, true, shareTitle);
    }


}
