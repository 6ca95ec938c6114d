package progressbutton;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.config.R;

/**
 * A button that turns into a progress indicator while its action runs. The layout holds a
 * Button (progress_button_action) and a ProgressBar (progress_button_progress).
 */
public class ProgressButton {

    private final Button button;
    private final ProgressBar progressBar;
    private String text;

    public interface Listener {
        void onClicked(View view);
    }

    /**
     * Called once the button has switched between its two states.
     */
    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    private ProgressButton(View root) {
        this.button = root.findViewById(R.id.progress_button_action);
        this.progressBar = root.findViewById(R.id.progress_button_progress);
        this.text = button.getText().toString();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The progress button in the activity's layout.
     */
    public static ProgressButton with(Activity activity) {
        return new ProgressButton(activity.getWindow().getDecorView());
    }

    /**
     * The progress button inside view.
     */
    public static ProgressButton create(Activity activity, View view) {
        return new ProgressButton(view);
    }

    public ProgressButton setText(String text) {
        this.text = text;
        button.setText(text);
        return this;
    }

    public ProgressButton setListener(Listener listener) {
        button.setOnClickListener(listener == null ? null : listener::onClicked);
        return this;
    }

    public Button getButton() {
        return button;
    }

    public void startProgress() {
        startProgress(null);
    }

    /**
     * Disables the button and shows the progress in place of its text.
     */
    public void startProgress(AnimationEndListener listener) {
        button.setEnabled(false);
        button.setText("");
        progressBar.setVisibility(View.VISIBLE);
        onEnd(listener);
    }

    /**
     * Back to the clickable button with its text.
     */
    public void revertProgress(AnimationEndListener listener) {
        progressBar.setVisibility(View.GONE);
        button.setText(text);
        button.setEnabled(true);
        onEnd(listener);
    }

    private void onEnd(AnimationEndListener listener) {
        if (listener != null) {
            button.post(listener::onAnimationEnd);
        }
    }
}
