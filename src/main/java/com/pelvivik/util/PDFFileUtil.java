package com.pelvivik.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.pelvivik.PDFViewer;

import java.io.File;

/**
 * Where downloaded PDFs are kept, and handing a PDF to the Google Drive viewer.
 */
public class PDFFileUtil {
    private static final String DRIVE_PACKAGE = "com.google.android.apps.docs";
    private static final String MIME_PDF = "application/pdf";

    /**
     * Below Android 10 the shared folder named by PDFViewer.setDownloadDirectory, from Android 10
     * on the app's own files folder.
     */
    public static File getDownloadDirectory(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return new File(Environment.getExternalStorageDirectory(), PDFViewer.getInstance().getDownloadDirectory());
        }
        return context.getFilesDir();
    }

    public static File getFile(Context context, String fileName) {
        return new File(getDownloadDirectory(context), fileName);
    }

    public static boolean isDriveViewerAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(DRIVE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A plain file path is shared through the FileProvider set on PDFViewer.
     */
    public static void openExternalViewerDrive(Uri uri, Context context) {
        try {
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                uri = FileProvider.getUriForFile(context, PDFViewer.getInstance().getFileProvider(), new File(uri.getPath()));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, MIME_PDF);
            intent.setPackage(DRIVE_PACKAGE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
