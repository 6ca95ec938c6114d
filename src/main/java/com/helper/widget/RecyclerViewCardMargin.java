/*
 * An item decoration that gives every list item the same space, converting the dp sizes to pixels
 * once in the constructor and returning them for each item.
 */
package com.helper.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space around each card of a list: horizontalDp left and right, verticalDp above and below.
 */
public class RecyclerViewCardMargin extends RecyclerView.ItemDecoration {

    private final int horizontal;
    private final int vertical;

    public RecyclerViewCardMargin(Context context, int horizontalDp, int verticalDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to whole pixels, e.g. 8dp at density 2.625 gives 21px.
        this.horizontal = Math.round(horizontalDp * density);
        this.vertical = Math.round(verticalDp * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring cards each add their own margin, so the gap between two cards is twice
        // vertical.
        outRect.set(horizontal, vertical, horizontal, vertical);
    }
}
