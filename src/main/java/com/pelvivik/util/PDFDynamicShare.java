/*
 * Handles PDFs in dynamic links in both directions. Incoming links are checked for a pdf action
 * type, and their JSON payload is opened. Outgoing shares capture a screenshot and pass it to a
 * listener registered on PDFViewer.
 */
package com.pelvivik.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.helper.callback.Response;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;
import com.helper.util.GsonParser;
import com.pelvivik.R;
import com.pelvivik.PDFViewer;
import com.pelvivik.model.PDFModel;

public class PDFDynamicShare  {
    public static final String TYPE_PDF = "pdf";
    public static final String ACTION_TYPE = "action_type";


    /**
     * Example: a link with ?action_type=pdf and a non-empty payload passes. action_type=video, a
     * link with no query, or an empty payload fails.
     */
    public static boolean isValidPdfUrl(Uri customerUri, String pdfString) {
        return customerUri != null && customerUri.toString().contains(ACTION_TYPE) && TYPE_PDF.equals(customerUri.getQueryParameter(ACTION_TYPE)) && !TextUtils.isEmpty(pdfString);
    }

    public static void open(Activity activity, Uri customerUri, String pdfString) {
        // Nothing happens when the link fails the check. Otherwise the JSON payload is parsed into
        // a PDFModel and opened.
        if (isValidPdfUrl(customerUri, pdfString)) {
            PDFModel pdfModel = GsonParser.fromJsonAll(pdfString, new TypeToken<PDFModel>() {
            });
            PDFViewer.openPdfDownloadActivity(activity, pdfModel, false, false);
        }
    }

    public static void share(Activity activity, View view, String description, PDFModel pdfModel, int currentPage, Response.Progress progress) {
        // Without a registered share listener, nothing is captured and a toast shows the error.
        // With one, the progress bar starts before the screenshot, and the listener gets the image
        // Uri together with the model and the current page.
        if (PDFViewer.getInstance().getDynamicShareListener() != null) {
            progress.onStartProgressBar();
            Screenshot.takeScreenShot(description, view, new TaskRunner.Callback<Uri>() {
                @Override
                public void onComplete(Uri uri) {
                    PDFViewer.getInstance().getDynamicShareListener().onSharePDF(activity, pdfModel,currentPage, uri,progress);
                }
            });
        }else{
            BaseUtil.showToast(activity,activity.getString(R.string.error_dynamic_share_message));
        }
    }
}
