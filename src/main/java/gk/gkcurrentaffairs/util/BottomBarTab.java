/*
 * Shows the marker view of the selected bottom bar tab and hides the rest. Views are found once,
 * by the tags "0" to "4", in the constructor, so the layout must be set before it runs; missing
 * views stay null and are skipped.
 */
package gk.gkcurrentaffairs.util;

import android.app.Activity;
import android.view.View;

public class BottomBarTab {

    private final View[] graphic = new View[5];

    public BottomBarTab(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        if (root != null) {
            for (int i = 0; i < graphic.length; i++)
                graphic[i] = root.findViewWithTag("" + i);
        }
    }

    public void setSelection(int position) {
        for (int i = 0; i < graphic.length; i++) {
            if (graphic[i] != null)
                graphic[i].setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
