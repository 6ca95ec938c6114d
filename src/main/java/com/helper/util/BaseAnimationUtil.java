/*
 * Fades a view in or out through its shared ViewPropertyAnimator, cancelling any running fade
 * first. Also measures the height a view's content needs.
 */
package com.helper.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class BaseAnimationUtil {

    /**
     * Fades the view in (VISIBLE) or out (GONE / INVISIBLE, set when the fade ends).
     */
    public static void alphaAnimation(final View view, final int visibility, int duration) {
        if (view == null) return;
        view.animate().cancel();
        if (visibility == View.VISIBLE) {
            // A view that is already visible fades up from its current alpha, so a half-done
            // fade-out turns around smoothly instead of jumping to transparent.
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            // Clears any fade-out end listener left on the shared animator, which would otherwise
            // hide the view after it faded in.
            view.animate().alpha(1f).setDuration(duration).setListener(null);
        } else {
            view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.animate().setListener(null);
                    view.setVisibility(visibility);
                    // Resets alpha to 1 once hidden, so a later plain setVisibility(VISIBLE) shows
                    // the view fully opaque.
                    view.setAlpha(1f);
                }
            });
        }
    }

    /**
     * Height the view takes with its content, measured against its parent's width, whether it is
     * shown or not.
     */
    public static int getViewHeight(View view) {
        if (view == null) return 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // A parent with width 0 has not been laid out yet, so the width stays unconstrained.
        // Otherwise the content wraps at the parent's width, as it would on screen.
        if (view.getParent() instanceof ViewGroup && ((ViewGroup) view.getParent()).getWidth() > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(((ViewGroup) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        }
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
