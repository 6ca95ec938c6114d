/*
 * Draws a View into a bitmap on the calling thread, then writes it as a PNG into the cache's share
 * folder through TaskRunner. Finally it sends the PNG with ACTION_SEND through a chooser. execute
 * has to run on the UI thread, because getBitmap measures, lays out and draws the view. The file
 * name comes from ShareHtmlContent.getFileName(title), so sharing the same title again writes over
 * the same file. Of the constructor's arguments, only the view, title, description and window
 * manager are kept.
 */
package gk.gkcurrentaffairs.editorial;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.helper.task.TaskRunner;
import com.helper.util.FileUtils;
import com.helper.util.ShareHtmlContent;

import gk.gkcurrentaffairs.util.SupportUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shares an article page: a picture of the page's view (laid out at the window's width when it is
 * not on screen) as a PNG through the app's FileProvider, with the title and the article's text.
 */
public class TaskShareContent {

    /**
     * Sub-folder of getCacheDir() that holds the rendered share images.
     */
    private static final String SHARE_DIR = "share";

    private final View view;
    private final String title;
    private final String description;
    private final WindowManager windowManager;

    /**
     * The category, item and web view flag of the article are taken as the editor has them; the
     * share needs the page, its title and its text.
     */
    public TaskShareContent(View view, int catId, int clickedItemPos, String title, String description, boolean isWebView, WindowManager windowManager) {
        this.view = view;
        this.title = title;
        this.description = description;
        this.windowManager = windowManager;
    }

    public void execute() {
        final Context context = view.getContext();
        final Bitmap bitmap;
        // Bitmap.createBitmap throws IllegalArgumentException when the width or height is still 0
        // after measuring. This catch turns that into a toast before any background work starts.
        try {
            bitmap = getBitmap();
        } catch (RuntimeException e) {
            Toast.makeText(context, "Error, please try later.", Toast.LENGTH_SHORT).show();
            return;
        }
        TaskRunner.getInstance().executeAsync(() -> {
            File dir = new File(context.getCacheDir(), SHARE_DIR);
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
            File file = new File(dir, ShareHtmlContent.getFileName(title) + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                // The quality argument of 100 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        }, file -> {
            // The file is checked again before sharing, so a write that left no file ends in a
            // toast instead of a share with a dead Uri.
            if (file == null || !file.exists()) {
                Toast.makeText(context, "Error, please try later.", Toast.LENGTH_SHORT).show();
                return;
            }
            share(context, FileUtils.getUriFromFile(context, file));
        });
    }

    /**
     * A view that has not been laid out reports a width or height of 0. Such a view is measured at
     * exactly the display width with unlimited height, so it takes its full content height. For
     * example, on a 1080px-wide display an article whose content is 5000px tall gives a 1080×5000
     * bitmap.
     */
    private Bitmap getBitmap() {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            // layout() is needed as well as measure(). Drawing uses the laid-out bounds, which
            // measuring alone does not set.
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white fill goes under the view, so its transparent areas don't come out transparent in
        // the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The share text is the title (or "" when it is null), a blank line, then the description with
     * its HTML removed. For example, the title "A" with the description "<p>B</p>" gives "A\n\nB".
     */
    private void share(Context context, Uri uri) {
        String text = title == null ? "" : title;
        if (!SupportUtil.isEmptyOrNull(description)) {
            text += "\n\n" + SupportUtil.fromHtml(description).toString().trim();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // This flag lets the receiving app read the content Uri of the image.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(Intent.createChooser(intent, "Share With"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Error, please try later.", Toast.LENGTH_SHORT).show();
        }
    }
}
