/*
 * Maps each screen element of the PDF viewer to a layout, drawable, menu, string or color for the
 * active template. Each getter builds a PDFTemplateEntity with per-template slots and resolves it
 * through the shared PDFTemplateManager. The manager's type falls back to the default slot
 * whenever a template's slot is left out. The template number is read from preferences only when
 * the single instance is first created; later changes must go through setTemplate.
 */
package com.pelvivik.template;

import android.content.Context;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.helper.widget.ItemDecorationCardMargin;
import com.pelvivik.PDFViewer;
import com.pelvivik.R;
import com.pelvivik.util.PDFSupportPref;

public class PDFThemeManager {
    private static PDFThemeManager instance;
    /**
     * The same object as PDFTemplateManager.get(), so setTemplate here also changes every other
     * user of that manager.
     */
    private final PDFTemplateManager template;

    private PDFThemeManager(Context context) {
        template = PDFTemplateManager.get().setTemplateType(PDFSupportPref.getTheme(context));
    }

    /**
     * The context is used only on first creation; later calls ignore it and keep the theme read
     * then.
     */
    public static PDFThemeManager get(Context context) {
        if (instance == null) {
            synchronized (PDFThemeManager.class) {
                if (instance == null) {
                    instance = new PDFThemeManager(context);
                }
            }
        }
        return instance;
    }

    public void addItemDecoration(RecyclerView recyclerView) {
        // Only template 5 adds the card margin decoration, and each call adds one more decoration
        // to the given RecyclerView.
        if (template.getTemplateType() == 5 && recyclerView != null) {
            recyclerView.addItemDecoration(new ItemDecorationCardMargin(recyclerView.getContext()));
        }
    }

    public int getActivityBookmark() {
        return template.getLayout(PDFTemplateEntity.Builder()
                .setSelfStudy(R.layout.pdf_bookmark_activity)
                .setDefault(R.layout.pdf_bookmark_activity));
    }

    public int getActivityFileDownload() {
        return template.getLayout(PDFTemplateEntity.Builder()
                .setSelfStudy(R.layout.pdf_main_downlaod_ss)
                .setDefault(R.layout.pdf_main_downlaod));
    }

    public int getCardBookmark() {
        return template.getLayout(PDFTemplateEntity.Builder()
                .setDefault(R.layout.pdf_item_bookmark)
                .setMono(R.layout.pdf_item_bookmark_theme1)
                .setDi(R.layout.pdf_item_bookmark_theme2)
                .setTri(R.layout.pdf_item_bookmark_theme3)
                .setQuartz(R.layout.pdf_item_bookmark_theme4)
                .setSelfStudy(R.layout.pdf_item_bookmark_theme_ss));
    }

    public int getCardDownload() {
        return template.getLayout(PDFTemplateEntity.Builder()
                .setDefault(R.layout.pdf_item_download)
                .setMono(R.layout.pdf_item_bookmark_theme1)
                .setDi(R.layout.pdf_item_bookmark_theme2)
                .setTri(R.layout.pdf_item_bookmark_theme3)
                .setQuartz(R.layout.pdf_item_bookmark_theme4)
                .setSelfStudy(R.layout.pdf_item_download_theme_ss));
    }

    /**
     * No self-study slot is set, so template 5 gets the default drawable.
     */
    public int getDrawableToolbar() {
        return template.getLayout(PDFTemplateEntity.Builder()
                .setDefault(R.drawable.bg_action_bar_color_primary)
                .setMono(R.drawable.bg_action_bar_gradient)
                .setDi(R.drawable.bg_action_bar_color_primary)
                .setTri(R.drawable.bg_action_bar_color_primary)
                .setQuartz(R.drawable.bg_action_bar_color_primary));
    }

    public int getMenuTextColor() {
        // Only a default is set, so every template gets the same array.
        return template.getLayout(PDFTemplateEntity.Builder()
                .setDefault(R.array.colorsMenu));
    }

    /**
     * Templates 1 to 4 show the bookmarked tag. Template 5 and 0 fall back to the pages tag.
     */
    public int getSlotBookmarkText() {
        return template.getLayout(PDFTemplateEntity.Builder()
                .setMono(R.string.pdf_tag_bookmarked)
                .setDi(R.string.pdf_tag_bookmarked)
                .setTri(R.string.pdf_tag_bookmarked)
                .setQuartz(R.string.pdf_tag_bookmarked)
                .setDefault(R.string.pdf_tag_pages));
    }

    /**
     * getLayout returns the slot value unchanged, so this getter yields a color int, not a
     * resource id. Example: template 1 yields black; 0, 2, 3 and 4 yield white.
     */
    public int getToolbarTextColor() {
        return template.getLayout(PDFTemplateEntity.Builder()
                .setDefault(Color.WHITE)
                .setMono(Color.BLACK)
                .setDi(Color.WHITE)
                .setTri(Color.WHITE)
                .setQuartz(Color.WHITE));
    }

    public int getViewerMenu() {
        return template.getLayout(PDFTemplateEntity.Builder()
                .setDefault(R.menu.pdf_viewer_menu)
                .setMono(R.menu.pdf_viewer_menu_theme1)
                .setDi(R.menu.pdf_viewer_menu_theme2)
                .setTri(R.menu.pdf_viewer_menu_theme2)
                .setQuartz(R.menu.pdf_viewer_menu_theme2));
    }

    public int getViewerScrollBar() {
        return template.getLayout(PDFTemplateEntity.Builder()
                .setDefault(R.drawable.default_scroll_handle_right)
                .setMono(R.drawable.pdf_scroll_handle_right_theme1)
                .setDi(R.drawable.pdf_scroll_handle_right_theme1)
                .setTri(R.drawable.pdf_scroll_handle_right_theme3)
                .setQuartz(R.drawable.pdf_scroll_handle_right_theme4));
    }

    public int getViewerScrollBarTextColor() {
        // Template 5 has no slot here, so it gets the black default.
        return template.getLayout(PDFTemplateEntity.Builder()
                .setDefault(Color.BLACK)
                .setMono(Color.BLACK)
                .setDi(Color.BLACK)
                .setTri(Color.WHITE)
                .setQuartz(Color.WHITE));
    }

    /**
     * Reads the template from PDFViewer, not from this manager's type. Returns true for every
     * template except 0 and 5.
     */
    public static boolean isApplyCustomActionBar(Context context) {
        return PDFViewer.getInstance().getTemplate(context) != 0
                && PDFViewer.getInstance().getTemplate(context) != 5;
    }

    /**
     * Same condition as isApplyCustomActionBar.
     */
    public static boolean isApplyTheme(Context context) {
        return PDFViewer.getInstance().getTemplate(context) != 0
                && PDFViewer.getInstance().getTemplate(context) != 5;
    }

    /**
     * Updates the shared PDFTemplateManager; getters called afterwards resolve against the new
     * template.
     */
    public void setTemplate(int template) {
        this.template.setTemplateType(template);
    }
}
