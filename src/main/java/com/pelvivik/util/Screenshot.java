/*
 * Takes a snapshot of a view in two stages: the drawing happens on the calling thread, and the
 * file is written on TaskRunner's background worker. Because the drawing uses the view directly,
 * call it from the UI thread.
 */
package com.pelvivik.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.helper.task.TaskRunner;
import com.pelvivik.PDFViewer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

public class Screenshot {

    /**
     * Draws the view into a PNG in the cache folder, named after the description, and hands back
     * its FileProvider uri (null when it could not be written or shared).
     */
    public static void takeScreenShot(String description, View view, TaskRunner.Callback<Uri> callback) {
        // createBitmap rejects a zero size, so a view not yet laid out (0 by 0) gets a 1 by 1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills with white first, so transparent parts of the view come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File dir = new File(view.getContext().getCacheDir(), "screenshot");
        // Each run of other characters becomes one underscore, for example "Page 3: Intro" gives
        // Page_3_Intro.png. The same description overwrites the same file.
        String name = (description == null ? "page" : description.replaceAll("[^A-Za-z0-9]+", "_")) + ".png";
        TaskRunner.getInstance().executeAsync(new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                dir.mkdirs();
                File file = new File(dir, name);
                // try-with-resources closes the stream even when compress throws.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return FileProvider.getUriForFile(view.getContext(), PDFViewer.getInstance().getFileProvider(), file);
            }
        }, callback);
    }
}
