/*
 * Locates, lists, names, migrates and deletes the app's downloaded PDF files. Below Android 10
 * they live in a "GK Current Affairs" folder on external storage; from Android 10 on,
 * getFileStoreDirectory returns the app's private files directory. On Android 10 exactly, a
 * one-time background task moves files from the old folder into the new one and records completion
 * in SharedPrefUtil. getUriForFile exposes a stored file to other apps through FileProvider.
 */
package gk.gkcurrentaffairs.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;

import gk.gkcurrentaffairs.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class PDFFileUtil {
    public static boolean isSupportLegacyExternalStorage() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * Runs only on API 29 and only until the flag is set. The flag is written after copyFiles
     * returns, and copyFiles handles per-file IOExceptions itself, so the flag is set even if some
     * files were not copied.
     */
    public static void initStorageMigrationOnApiLevel29(final Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && !SharedPrefUtil.isStorageMigrationCompleted(context)) {
            TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    copyFiles(context);
                    SharedPrefUtil.setStorageMigrationCompleted(context, true);
                    return null;
                }
            });
        }
    }

    public static void copyFiles(Context context) {
        final String srcFileDirectory = Environment.getExternalStorageDirectory() + "/GK Current Affairs";
        File sourseDirectory = new File(srcFileDirectory);

        File destinationFileDirectory = getFileStoreDirectory(context);
        // The literal is non-empty, so isKeeSrcData is false and each copied source file, then the
        // folder, is deleted.
        boolean isKeeSrcData = TextUtils.isEmpty("GK Current Affairs");

        File[] listFile = sourseDirectory.listFiles();
        if (listFile != null) {
            for (File file : listFile) {
                if (file.isFile()) {
                    File destinationFile = new File(destinationFileDirectory, file.getName());
                    try {
                        try (FileInputStream in = new FileInputStream(file); FileOutputStream out = new FileOutputStream(destinationFile)) {
                            // android.os.FileUtils.copy exists from API 29, the level
                            // initStorageMigrationOnApiLevel29 requires.
                            FileUtils.copy(in, out);
                        }
                        if(!isKeeSrcData) {
                            if(file.exists()) {
                                file.delete();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if(!isKeeSrcData) {
                if(sourseDirectory.exists()) {
                    // File.delete removes a directory only when it is empty, so the folder stays
                    // if any file failed to copy or any subfolder exists.
                    sourseDirectory.delete();
                }
            }
        }
    }

    /**
     * True only below Android 10 when write access to external storage is not yet granted; from
     * Android 10 on, files go to private storage, which needs no permission.
     */
    public static boolean shouldAskPermissions(Context context) {
        return PDFFileUtil.isSupportLegacyExternalStorage() && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isFileExists(Context context, String fileName) {
        try {
            if (!TextUtils.isEmpty(fileName)) {
                File destFile = null;
                // External storage must be mounted even on Android 10 and later, where the store
                // directory is internal; otherwise the result is false.
                if (isSDCardPresent()) {
                    destFile = getFileStoreDirectory(context);
                }

                if (destFile != null && destFile.exists()) {
                    File file = new File(destFile, fileName);
                    return file.exists();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static File getFileStoreDirectory(Context context) {
        if (isSupportLegacyExternalStorage()) {
            String srcDirPath = Environment.getExternalStorageDirectory() + "/GK Current Affairs";
            return new File(srcDirPath);
        } else {
            return context.getFilesDir();
        }
    }

    /**
     * Returns a fixed-size list backed by the array, or null when the directory cannot be listed.
     */
    public static List<String> getStorageFileList(Context context){
        try {
            String[] files = getFileStoreDirectory(context).list();
            if(files != null){
                return Arrays.asList(files);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  null;
    }

    public static File getFile(Context context, String fileName) {
        return new File(getFileStoreDirectory(context),fileName);
    }

    public static boolean isSDCardPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getFileNameFromUrl(String path) {
        String filenmae = null;
        try {
            if (!TextUtils.isEmpty(path) && BaseUtil.isValidUrl(path)) {
                if (path.lastIndexOf(".") > path.lastIndexOf("/")) {
                    filenmae = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                } else {
                    filenmae = path.substring(path.lastIndexOf("/") + 1);
                }
            }
            if (TextUtils.isEmpty(filenmae)) {
                filenmae = "Error-" + System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
            filenmae = "Error-" + System.currentTimeMillis();
        }

        return filenmae;

    }

    /**
     * E.g. "dir/sub/a.pdf" gives "a.pdf"; a name without a slash is returned as is, and null or
     * empty gives "".
     */
    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        } else if (!filePath.contains("/")) {
            return filePath;
        } else {
            return filePath.substring(filePath.lastIndexOf("/") + 1);
        }
    }

    /**
     * Same guards as isFileExists; a missing file or unmounted storage makes this a silent no-op.
     */
    public static void deleteFile(Context context, String fileName) {
        try {
            if (!TextUtils.isEmpty(fileName)) {
                File destFile = null;
                if (isSDCardPresent()) {
                    destFile = getFileStoreDirectory(context);
                }

                if (destFile != null && destFile.exists()) {
                    File file = new File(destFile, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus the pdf_share_prefix string and must match a
        // FileProvider declared for the app, or FileProvider throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + context.getString(R.string.pdf_share_prefix), file);
    }

}
