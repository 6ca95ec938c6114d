/*
 * Draggable page indicator that the PDF viewer places along one edge of its view and moves as the
 * document scrolls. setupLayout must run first: it sizes and aligns the handle, adds it to the
 * viewer and stores the viewer that the other methods read. Scroll updates arrive through
 * setScroll as a fraction of the viewer's length. Dragging works the other way, moving the handle
 * and passing its offset back to the viewer. The handle hides itself one second after activity
 * stops, through a posted runnable that new activity cancels.
 */
package com.pelvivik.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.Util;
import com.pelvivik.R;
import com.pelvivik.template.PDFThemeManager;

public class PDFDefaultScrollHandle extends RelativeLayout implements ScrollHandle {


    private static final int HANDLE_LONG = 50;
    private static final int HANDLE_SHORT = 42;
    /**
     * Offset inside the handle, recomputed by calculateMiddle after every move. setPosition
     * subtracts it, and the drag path turns it into the viewer's offset.
     */
    private float relativeHandlerMiddle = 0F;
    private static final int DEFAULT_TEXT_SIZE = 16;
    protected Context context;
    private final Handler handler = new Handler();
    private PDFView pdfView;
    /**
     * Distance from the handle's leading edge to the finger at touch-down, so a drag keeps that
     * grip instead of jumping the handle's edge to the finger.
     */
    private float currentPos;
    private boolean inverted;

    protected TextView textView;

    public PDFDefaultScrollHandle(Context context) {
        this(context, false);
    }

    public PDFDefaultScrollHandle(Context context, boolean inverted) {
        super(context);
        this.context = context;
        this.inverted = inverted;
        textView = new TextView(context);
        // Starts hidden; setScroll shows it on the first scroll update.
        setVisibility(INVISIBLE);
        setTextColor(Color.BLACK);
        setTextSize(DEFAULT_TEXT_SIZE);
    }

    @Override
    public void setupLayout(PDFView pdfView) {
        int align, width, height;
        Drawable background;

        // When the pages swipe vertically the handle is 50 by 42 dp, otherwise 42 by 50. The
        // inverted flag picks the opposite edge.
        if (pdfView.isSwipeVertical()) {
            width = HANDLE_LONG;
            height = HANDLE_SHORT;
            if (inverted) { // left
                align = RelativeLayout.ALIGN_PARENT_LEFT;
                background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_left);
            } else { // right
                align = RelativeLayout.ALIGN_PARENT_RIGHT;
                background = androidx.core.content.ContextCompat.getDrawable(context, PDFThemeManager.get(context).getViewerScrollBar());
            }
        } else {
            width = HANDLE_SHORT;
            height = HANDLE_LONG;
            if (inverted) { // top
                align = RelativeLayout.ALIGN_PARENT_TOP;
                background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_top);
            } else { // bottom
                align = RelativeLayout.ALIGN_PARENT_BOTTOM;
                background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_bottom);
            }
        }

        setBackground(background);

        // Sizes are in dp and converted to pixels for this device.
        LayoutParams lp = new LayoutParams(Util.getDP(context, width), Util.getDP(context, height));
        lp.setMargins(0, 0, 0, 0);

        LayoutParams tvlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(textView, tvlp);

        lp.addRule(align);
        // The handle becomes a child of the viewer, aligned to the chosen edge. The viewer is
        // stored only after the handle is added, and destroyLayout removes it again.
        pdfView.addView(this, lp);

        this.pdfView = pdfView;
    }

    @Override
    public void destroyLayout() {
        pdfView.removeView(this);
    }

    @Override
    public void setScroll(float position) {
        // A pending hide is cancelled so the handle stays up while scrolling continues. Example:
        // position 0.25 on a vertical viewer 2000 px tall gives 500, which setPosition then
        // adjusts by the middle offset and clamps.
        if (!shown()) {
            show();
        } else {
            handler.removeCallbacks(hidePageScrollerRunnable);
        }
        if (pdfView != null) {
            float scroll;
            if (pdfView.isSwipeVertical()) {
                scroll = pdfView.getHeight() * position;
            } else {
                scroll = pdfView.getWidth() * position;
            }
            setPosition(scroll);
        }
    }

    private void calculateMiddle() {
        float pos, viewSize, pdfViewSize;
        if (pdfView.isSwipeVertical()) {
            pos = getY();
            viewSize = getHeight();
            pdfViewSize = pdfView.getHeight();
        } else {
            pos = getX();
            viewSize = getWidth();
            pdfViewSize = pdfView.getWidth();
        }
        // Example: with the handle at y 100, a previous offset of 21, a viewer 1000 tall and a
        // handle 42 tall, (100 + 21) / 1000 × 42 gives about 5.08 as the new offset.
        relativeHandlerMiddle = ((pos + relativeHandlerMiddle) / pdfViewSize) * viewSize;
    }

    private void setPosition(float pos) {
        // Infinite or NaN positions are ignored, so the handle never gets an invalid coordinate.
        if (Float.isInfinite(pos) || Float.isNaN(pos)) {
            return;
        }
        float pdfViewSize;
        if (pdfView.isSwipeVertical()) {
            pdfViewSize = pdfView.getHeight();
        } else {
            pdfViewSize = pdfView.getWidth();
        }
        pos -= relativeHandlerMiddle;

        // Clamped between 0 and the viewer length less 42 dp, keeping the handle inside the
        // viewer.
        if (pos < 0) {
            pos = 0;
        } else if (pos > pdfViewSize - Util.getDP(context, HANDLE_SHORT)) {
            pos = pdfViewSize - Util.getDP(context, HANDLE_SHORT);
        }
        if (pdfView.isSwipeVertical()) {
            setY(pos);
        } else {
            setX(pos);
        }

        calculateMiddle();
        invalidate();
    }

    @Override
    public void setPageNum(int pageNum) {
        String text = String.valueOf(pageNum);
        // Skips redundant setText calls while scrolling stays on the same page.
        if (!textView.getText().equals(text)) {
            textView.setText(text);
        }
    }

    @Override
    public boolean shown() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void hideDelayed() {
        // Waits one second; setScroll and a new touch both cancel this runnable.
        handler.postDelayed(hidePageScrollerRunnable, 1000);
    }

    private final Runnable hidePageScrollerRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private boolean isPDFViewReady() {
        // Dragging is allowed only once the viewer has pages and the document is larger than the
        // view.
        return pdfView != null && pdfView.getPageCount() > 0 && !pdfView.documentFitsView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before a document with pages is loaded, or while the whole document fits the view,
        // touches get the default handling.
        if (!isPDFViewReady()) return super.onTouchEvent(event);
        // Down and Move both leave the switch and reach the positioning code below, while Up and
        // Cancel end the drag and return early.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // Stops any fling so it does not fight the drag, and cancels a pending hide.
                pdfView.stopFling();
                handler.removeCallbacks(hidePageScrollerRunnable);
                if (pdfView.isSwipeVertical()) {
                    currentPos = event.getRawY() - getY();
                } else {
                    currentPos = event.getRawX() - getX();
                }
            }
            case MotionEvent.ACTION_MOVE -> {
                // keeps the offset taken when the touch started
            }
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL,
                    MotionEvent.ACTION_POINTER_UP -> {
                hideDelayed();
                // On release the viewer snaps to a page, and the handle hides a second later.
                pdfView.performPageSnap();
                return true;
            }
            default -> {
                return super.onTouchEvent(event);
            }
        }
        // The finger position minus the grip offset gives the handle's edge. The middle offset is
        // added back because setPosition subtracts it. The viewer's offset is the new middle
        // divided by the handle's size.
        if (pdfView.isSwipeVertical()) {
            setPosition(event.getRawY() - currentPos + relativeHandlerMiddle);
            pdfView.setPositionOffset(relativeHandlerMiddle / getHeight(), false);
        } else {
            setPosition(event.getRawX() - currentPos + relativeHandlerMiddle);
            pdfView.setPositionOffset(relativeHandlerMiddle / getWidth(), false);
        }

        return true;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
