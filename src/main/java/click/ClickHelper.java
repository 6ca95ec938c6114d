package click;

import android.view.View;

/**
 * Click listener types of the login screens.
 */
public class ClickHelper {

    public interface OnClickedListener {
        void onClicked(View view);
    }
}
