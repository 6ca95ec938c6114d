/*
 * ViewPager that sets its height to the current page's content. On each measure it takes the
 * current fragment's view, measures it with unbounded height and applies at least the minimum
 * height. If a nonzero layout height is already set and the incoming spec differs from the new
 * exact spec, it animates the layout height from old to new over one second, requesting layout on
 * every frame. Otherwise the exact height spec is applied at once, and mAnimStarted skips the
 * child measuring while an animation runs.
 */
package gk.mokerlib.paid.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class WrappingViewPager extends ViewPager {


    /**
     * Set both in onAnimationStart and right after startAnimation, so the guard holds before the
     * first frame runs.
     */
    private Boolean mAnimStarted = false;

    public WrappingViewPager(Context context) {
        super(context);
    }

    public WrappingViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The first pass does ViewPager's normal measuring; the one at the end applies the chosen
        // height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The adapter is cast to FragmentPagerAdapter, so any other adapter type throws. Re-measuring is skipped
        // while an animation runs, because each step calls requestLayout.
        if(!mAnimStarted && getAdapter() != null){

            View child = ((FragmentPagerAdapter) getAdapter()).getItem(
                    getCurrentItem()).getView();

            int height = 0;
            if(child != null) {
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED));
                height = child.getMeasuredHeight();
                // isJellyBean always returns true, so the minimum always applies: a 120px child
                // with a 200px minimum gives 200.
                if (isJellyBean() && height < getMinimumHeight()) {
                    height = getMinimumHeight();
                }
            }

            // A layout height of 0 means no earlier height is known, so the new height is applied
            // without animation.
            int oldHeight = getLayoutParams().height;

            int newHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);


            // Measure specs include mode bits, so an incoming spec whose mode is not EXACTLY
            // always counts as different.
            if(oldHeight != 0 && heightMeasureSpec != newHeightMeasureSpec){

                final int targetHeight = height;
                final int currentHeight = oldHeight;
                final int heightChange = targetHeight - currentHeight;

                Animation a = new Animation()
                {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // The last frame sets the exact target, so truncation in the int cast
                        // cannot leave the height short.
                        if (interpolatedTime >= 1) {
                            getLayoutParams().height = targetHeight;
                        } else {
                            // Example: from 300 to 500 at interpolated time 0.25 gives 300 +
                            // (int)(200 × 0.25) = 350.
                            int stepHeight = (int) (heightChange * interpolatedTime);
                            getLayoutParams().height = currentHeight + stepHeight;
                        }
                        requestLayout();
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };


                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mAnimStarted = true;
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mAnimStarted = false;

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                // Duration is in milliseconds, so the height change takes one second.
                a.setDuration(1000);
                startAnimation(a);
                mAnimStarted = true;
            }else{
                heightMeasureSpec = newHeightMeasureSpec;
            }
        }
        // While animating, the spec is left as passed in, so each frame's height comes from the
        // layout params the animation sets.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean isJellyBean() {
        // Always true, so the minimum-height clamp in onMeasure never depends on the platform
        // level.
        return true;
    }

}
