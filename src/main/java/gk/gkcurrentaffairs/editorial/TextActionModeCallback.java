/*
 * Supplies the action-mode callback for text selection. onCreateActionMode clears the system's
 * menu and inflates menu_action in its place. onActionItemClicked reads the current selection
 * through ETTextEditor.getSelectedText when an item is picked. Both handled items end the action
 * mode afterwards. Any other item returns false, which leaves it to the system.
 */
package gk.gkcurrentaffairs.editorial;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import gk.gkcurrentaffairs.R;

/**
 * Selection menu of an editorial TextView in point mode: the menu_action items replace the default
 * ones. Copy puts the selected text on the clipboard; add point hands it to the selection
 * callback.
 */
public class TextActionModeCallback implements ActionMode.Callback {

    private final Activity activity;
    private final TextView textView;
    private final EditorialCallback.SelectionCallback selectionCallback;

    public TextActionModeCallback(Activity activity, TextView textView, EditorialCallback.SelectionCallback selectionCallback) {
        this.activity = activity;
        this.textView = textView;
        this.selectionCallback = selectionCallback;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.clear();
        activity.getMenuInflater().inflate(R.menu.menu_action, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returns false because the menu built in onCreateActionMode needs no change before it is
        // shown again.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        CharSequence selectedText = ETTextEditor.getSelectedText(textView);
        if (item.getItemId() == R.id.menu_copy) {
            ETTextEditor.copyToClipBoard(activity, selectedText);
            Toast.makeText(activity, "Copied to clipboard", Toast.LENGTH_SHORT).show();
        } else if (item.getItemId() == R.id.menu_add_point) {
            // With an empty selection or no callback, nothing is added, but the mode still
            // finishes below.
            if (selectionCallback != null && !TextUtils.isEmpty(selectedText)) {
                selectionCallback.onAddPointClick(selectedText.toString());
            }
        } else {
            return false;
        }
        mode.finish();
        return true;
    }

    /**
     * Holds nothing that needs releasing when the selection menu closes.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
