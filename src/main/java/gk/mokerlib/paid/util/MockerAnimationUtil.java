/*
 * Slides a view sideways by its own width over 300 ms. Opening shows the view and moves it in from
 * beyond its right edge; closing moves it back out and hides it when the slide ends, telling the
 * caller's listener, if one was given, when the close starts and ends.
 */
package gk.mokerlib.paid.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.helper.callback.Response;

/**
 * Slides the question drawer in from the right edge and out again.
 */
public class MockerAnimationUtil {

    private static final long DURATION = 300;

    public static void openSideDrawer(View view) {
        view.setVisibility(View.VISIBLE);
        // The view starts one full width to the right, so the slide comes in from off its edge; a
        // view that has not been laid out yet has width 0 and appears without a slide.
        view.setTranslationX(view.getWidth());
        // A listener set by an earlier close stays on the view's animator, so it is cleared here;
        // otherwise the end of the open would hide the view again.
        view.animate().translationX(0).setDuration(DURATION).setListener(null).start();
    }

    public static void closeSideDrawer(View view, Response.AnimatorListener listener) {
        view.animate().translationX(view.getWidth()).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (listener != null) listener.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view is hidden only after the slide ends, so the slide-out stays
                        // visible.
                        view.setVisibility(View.GONE);
                        if (listener != null) listener.onAnimationEnd(animation);
                    }
                }).start();
    }
}
