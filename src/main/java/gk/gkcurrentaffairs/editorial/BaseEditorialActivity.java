/*
 * Gives article reader screens shared text tools. Subclasses call initView after setting their
 * layout and initDataSet once their pager exists, and they supply the category, article, position
 * and viewer flag through abstract methods. The word listener and selection callback built in
 * initView are protected, so subclasses can pass them on. Their calls update the translation bar
 * or switch between normal and editor mode. The current mode lives in one field, and every switch
 * goes through updateMenuItemsAndData, so the menu and the pages stay in step.
 */
package gk.gkcurrentaffairs.editorial;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import gk.gkcurrentaffairs.bean.HomeBean;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.util.SupportUtil;

/**
 * Base of the article reader: the text tools of its pages. A tapped word is translated into the
 * translation bar (a tap on the bar opens the translator); a long press switches the pages to
 * selecting text, whose selection can be added as a point; the menu opens the font dialog, ends
 * the selection mode and, for a point shown on its own (viewer mode), deletes it.
 */
public abstract class BaseEditorialActivity extends AppCompatActivity {

    protected ETTextEditor editor;
    protected EditorialCallback.WordListener wordListener;
    protected EditorialCallback.SelectionCallback textSelectionCallback;
    /**
     * Created in onCreate on the main looper, so work posted to it runs on the UI thread. It is
     * null before onCreate.
     */
    protected Handler handler;
    /**
     * Starts in NORMAL and changes only through updateMenuItemsAndData.
     */
    private EditorialMode editorialMode = EditorialMode.NORMAL;
    private View llTranslate, pbTranslate;
    private TextView tvTranslateWord, tvTranslateMeaning;

    public abstract int getCatId();

    public abstract HomeBean getListItem();

    public abstract int getPosition();

    /**
     * Returns a Boolean object, so a subclass may return null. The menu treats null like false.
     */
    public abstract Boolean isViewerMode();

    /**
     * Called by updateMenuItemsAndData after the field is set, so subclasses can push the mode to
     * their pages here.
     */
    public abstract void setEditorialMode(EditorialMode mode);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sets up the text tools on the activity's views; the font buttons go to the activity when it
     * handles clicks.
     */
    protected void initView(Activity activity) {
        editor = new ETTextEditor(activity);
        // Looked up once. Each lookup returns null if the layout lacks the id, which the
        // llTranslate checks and setVisibility allow for.
        llTranslate = findViewById(R.id.llTranslate);
        pbTranslate = findViewById(R.id.pbTranslate);
        tvTranslateWord = findViewById(R.id.tvTranslateWord);
        tvTranslateMeaning = findViewById(R.id.tvTranslateMeaning);
        // Only an activity that implements OnClickListener gets the size buttons wired. Otherwise
        // they stay without a listener.
        if (activity instanceof View.OnClickListener) {
            setClickListener(R.id.btnTextSizeMinus, (View.OnClickListener) activity);
            setClickListener(R.id.btnTextSizeAddition, (View.OnClickListener) activity);
        }
        if (llTranslate != null) {
            llTranslate.setOnClickListener(v -> {
                // An empty word, for example before any tap, opens nothing.
                if (tvTranslateWord != null && tvTranslateWord.getText().length() > 0) {
                    SupportUtil.openTranslatorActivity(this, tvTranslateWord.getText().toString());
                }
            });
        }
        wordListener = new EditorialCallback.WordListener() {
            @Override
            public void onProgressUpdate(int visibility) {
                // The value goes straight to the progress view, so callers must pass View
                // visibility constants.
                setVisibility(pbTranslate, visibility);
            }

            @Override
            public void onTranslate(String word, String translation) {
                showTranslation(word, translation);
            }

            @Override
            public void onError(Exception e) {
                // A failed lookup hides the whole bar rather than leaving a stale word shown.
                setVisibility(llTranslate, View.GONE);
            }

            @Override
            public void onWordClicked(String word) {
                // Shows the word at once with an empty meaning, which onTranslate can later
                // replace.
                showTranslation(word, "");
            }
        };
        textSelectionCallback = new EditorialCallback.SelectionCallback() {
            @Override
            public void onAddPointClick(String text) {
                addPoint(text);
            }

            @Override
            public void enableEditorMode() {
                // The guard stops repeated long presses from rebuilding the menu and re-pushing
                // the same mode.
                if (editorialMode != EditorialMode.EDITOR) {
                    updateMenuItemsAndData(EditorialMode.EDITOR);
                }
            }
        };
    }

    protected void initDataSet(ViewPager viewPager, boolean isWebView) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Leaving a page hides the translation and ends any text selection, so neither
                // carries over to the next article.
                setVisibility(llTranslate, View.GONE);
                if (editor != null) {
                    editor.closeActionMode();
                }
            }
        });
    }

    /**
     * Switches the pages to the mode and shows the menu that goes with it.
     */
    protected void updateMenuItemsAndData(EditorialMode mode) {
        // The field is set before invalidateOptionsMenu, so onPrepareOptionsMenu sees the new mode
        // when it runs.
        editorialMode = mode;
        invalidateOptionsMenu();
        setEditorialMode(mode);
    }

    protected EditorialMode getEditorialMode() {
        return editorialMode;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editorial, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // findItem returns null if the inflated menu lacks the id, hence the checks.
        MenuItem done = menu.findItem(R.id.menu_editor_done);
        if (done != null) {
            done.setVisible(editorialMode == EditorialMode.EDITOR);
        }
        MenuItem delete = menu.findItem(R.id.menu_delete_point);
        if (delete != null) {
            // Delete needs both viewer mode and an article. Boolean.TRUE.equals keeps a null
            // viewer flag from throwing.
            delete.setVisible(Boolean.TRUE.equals(isViewerMode()) && getListItem() != null);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_font) {
            // editor is created in initView, so this relies on initView having run.
            editor.openFontDialog(this);
            return true;
        } else if (item.getItemId() == R.id.menu_editor_done) {
            updateMenuItemsAndData(EditorialMode.NORMAL);
            return true;
        } else if (item.getItemId() == R.id.menu_delete_point) {
            // With no article shown nothing is deleted, but the click is still consumed.
            if (getListItem() != null) {
                editor.deletePoint(this, getListItem());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the selected text as a point of the article shown, then leaves the selection mode.
     */
    private void addPoint(String text) {
        // Blank selections add nothing and keep the current mode. For example, "  " trims to empty
        // and returns here.
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        // The trimmed text is stored, so "  a point " becomes "a point". The task is started with
        // execute, and the mode switch below does not wait for it.
        new TaskAddPoint(this, getCatId(), getListItem(), text.trim(), null).execute();
        updateMenuItemsAndData(EditorialMode.NORMAL);
    }

    private void showTranslation(String word, String translation) {
        if (llTranslate != null) {
            llTranslate.setVisibility(View.VISIBLE);
            // Relies on the two text views existing whenever llTranslate does, since they are not
            // checked here.
            tvTranslateWord.setText(word);
            tvTranslateMeaning.setText(translation);
        }
    }

    private void setClickListener(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * A static null-safe helper, so callbacks still work on layouts that lack the bar or the
     * progress view.
     */
    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
