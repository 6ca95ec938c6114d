/*
 * Animates a view's layout height between two pixel values with a ValueAnimator, setting the
 * height and requesting layout on each frame. Expand sets visibility first, so the growth is seen.
 * Collapse applies visibility only at the end, so the view stays shown while it shrinks. Both end
 * by resetting the height to WRAP_CONTENT and then calling the optional listener.
 */
package com.login.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Height animations of the login screens' expandable sections.
 */
public class LoginAnimation {

    /**
     * Called after the height has been reset; the public methods accept null for it.
     */
    public interface AnimationListener {
        void onAnimationEnd(Animator animator);
    }

    /**
     * Shows the view and grows it from fromHeight to toHeight, then lets it wrap its content.
     */
    public static void viewExpandAnimation(View view, int visibility, int duration, int fromHeight, int toHeight, AnimationListener listener) {
        view.setVisibility(visibility);
        animateHeight(view, duration, fromHeight, toHeight, animator -> {
            // Resetting to wrap content lets the view follow later content changes instead of
            // staying fixed at toHeight.
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.requestLayout();
            if (listener != null) listener.onAnimationEnd(animator);
        });
    }

    /**
     * Shrinks the view from fromHeight to toHeight, then gives it visibility and its own height back.
     */
    public static void viewCollapseAnimation(View view, int visibility, int duration, int fromHeight, int toHeight, AnimationListener listener) {
        animateHeight(view, duration, fromHeight, toHeight, animator -> {
            view.setVisibility(visibility);
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.requestLayout();
            if (listener != null) listener.onAnimationEnd(animator);
        });
    }

    private static void animateHeight(View view, int duration, int fromHeight, int toHeight, AnimationListener onEnd) {
        // For example, ofInt(0, 240) with a duration of 300 steps the height from 0 to 240 px over
        // 300 ms.
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            // The view needs layout params, from a parent or set directly, before the animation
            // starts. Only the height is changed, so any layout params type works.
            view.getLayoutParams().height = (int) animation.getAnimatedValue();
            view.requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end step runs through the same callback type for both directions, which
                // keeps the reset and listener call in one place per method.
                onEnd.onAnimationEnd(animation);
            }
        });
        animator.start();
    }
}
