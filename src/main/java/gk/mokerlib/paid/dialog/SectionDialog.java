/*
 * Shows test section names as a single-choice list inside an AlertDialog, with the open section
 * checked. A tap sends the name and its 0-based index to AdapterCallback. The instance keeps the
 * last dialog it built so dismiss and isShowing can act on it. show must run before those two do
 * anything, and each show builds a new dialog and replaces the kept reference.
 */
package gk.mokerlib.paid.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the sections of a test; a tap reports the section index and the caller decides whether
 * to close the dialog.
 */
public class SectionDialog {

    private final Activity activity;
    private final String[] names;
    private final int secPosition;
    private final AdapterCallback<String> callback;
    /**
     * Null until show runs, and then it holds the most recently built dialog only.
     */
    private AlertDialog dialog;

    private SectionDialog(Activity activity, String[] names, int secPosition, AdapterCallback<String> callback) {
        this.activity = activity;
        this.names = names;
        this.secPosition = secPosition;
        this.callback = callback;
    }

    /**
     * secPosition is the 1-based section now open.
     */
    public static SectionDialog newInstance(Activity activity, String[] names, int secPosition, AdapterCallback<String> callback) {
        return new SectionDialog(activity, names, secPosition, callback);
    }

    public void show() {
        show(null, true);
    }

    public void show(String msg, boolean cancelable) {
        if (activity == null || activity.isFinishing())
            return;
        final String[] items = new String[names.length];
        // Null names become "" so every row of the adapter has text.
        for (int i = 0; i < names.length; i++)
            items[i] = names[i] == null ? "" : names[i];
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, items));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Turns the 1-based position into a row index; secPosition 2 checks row 1, and 0 or a
        // value past the end checks no row.
        if (secPosition > 0 && secPosition <= items.length)
            listView.setItemChecked(secPosition - 1, true);
        // A tap does not dismiss; the callback decides, and may call dismiss on this instance.
        listView.setOnItemClickListener((parent, view, position, id) -> callback.onItemClick(items[position], position));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(msg == null ? "Select Section" : msg)
                .setView(listView)
                .setCancelable(cancelable);
        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
