package com.landelio.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.helper.task.TaskRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Captures views as PNG images for the shared result PDF.
 */
public class MCQScreenCapture {

    /**
     * Draws each view (on the calling, main thread), writes the images to the cache folder off
     * the main thread and hands their file URIs to the callback in the order given. A view that is
     * null or not laid out gives a null entry.
     */
    public static void takeScreenShotPDF(String name, View header, View body, View footer, TaskRunner.Callback<Uri[]> callback) {
        final View[] views = {header, body, footer};
        final Bitmap[] bitmaps = new Bitmap[views.length];
        for (int i = 0; i < views.length; i++) {
            bitmaps[i] = capture(views[i]);
        }
        final File folder = header != null ? header.getContext().getCacheDir()
                : body != null ? body.getContext().getCacheDir()
                : footer != null ? footer.getContext().getCacheDir() : null;
        TaskRunner.getInstance().executeAsync(new Callable<Uri[]>() {
            @Override
            public Uri[] call() throws Exception {
                Uri[] uris = new Uri[bitmaps.length];
                if (folder == null) return uris;
                for (int i = 0; i < bitmaps.length; i++) {
                    if (bitmaps[i] == null) continue;
                    File file = new File(folder, name + "_" + i + ".png");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmaps[i].compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    uris[i] = Uri.fromFile(file);
                }
                return uris;
            }
        }, callback);
    }

    private static Bitmap capture(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
