/*
 * Keeps a single Matrix that is both the drawing transform and the zoom state. fit() rebuilds it
 * whenever the picture or the view size changes. A pinch post-scales it about the fingers' focus,
 * and a one-finger drag post-translates it by the finger's movement. After each gesture step
 * keepInside() shifts it back into the view. The field scale holds zoom relative to the fitted
 * picture, so 1 means fitted, and the pinch clamp reads it.
 */
package gk.gkcurrentaffairs.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture is fitted to the view and can be zoomed (pinch, 1x to 4x) and moved
 * (drag) while zoomed. A new picture starts fitted again.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Upper bound of scale; onScale keeps scale between 1 and this value.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted size; fit() resets it to 1 and onScale multiplies it by each
     * applied factor.
     */
    private float scale = 1f;
    /**
     * Previous pointer position; each move turns the difference from it into a translation.
     */
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is required for setImageMatrix to control how the picture is drawn.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the raw factor so scale stays in 1..MAX_SCALE. At scale 3 with a raw
                // factor of 2, the cap 4/3 ≈ 1.33 applies and scale ends at 4. At scale 1.2 with a
                // raw factor of 0.5, the floor 1/1.2 ≈ 0.83 applies and scale ends at 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling about the focus point can open a gap at an edge, so the position is
                // corrected straight away.
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted scale depends on the view size, so any zoom is dropped and the picture is
        // refitted.
        fit();
    }

    /**
     * Scales the picture to fit the view and centres it.
     */
    private void fit() {
        Drawable drawable = getDrawable();
        // ImageView's constructor may set a picture before this view's fields exist.
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The smaller ratio keeps the whole picture visible. For a 1000x500 view and a 2000x2000
        // picture, min(0.5, 0.25) = 0.25 gives 500x500, shifted by (250, 0) to centre it.
        float fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fitScale) / 2f,
                (getHeight() - drawable.getIntrinsicHeight() * fitScale) / 2f);
        scale = 1f;
        setImageMatrix(matrix);
    }

    /**
     * Moves the picture back so it covers the view where it is larger than the view, and centres
     * it where it is smaller.
     */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        // Displayed size is the intrinsic size times the matrix scale; this class only scales and
        // translates, so those entries give the whole scale.
        float width = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        float height = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
        float dx = correction(values[Matrix.MTRANS_X], width, getWidth());
        float dy = correction(values[Matrix.MTRANS_Y], height, getHeight());
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /**
     * Returns the shift along one axis. Content no larger than the view is centred. Otherwise a
     * gap at the start (trans > 0) or at the end is closed. For a 500 view and 800 of content at
     * trans -400, the end sits at 400 < 500, so the shift is +100.
     */
    private static float correction(float trans, float content, float view) {
        if (content <= view) {
            return (view - content) / 2f - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        if (trans + content < view) {
            return view - (trans + content);
        }
        return 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress() below reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only when no pinch is running and one finger is down. The last position is
                // still updated, so the next drag starts from where the finger is now.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, tracking moves to the other one so the next move
                // does not jump; only pointers 0 and 1 are considered.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }
}
