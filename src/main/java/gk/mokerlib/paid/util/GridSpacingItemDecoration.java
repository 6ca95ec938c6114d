/*
 * Spreads a fixed spacing across grid columns so that every item loses the same total width and
 * all gaps between neighbours equal the spacing. Each item's column comes from its adapter
 * position modulo spanCount. includeEdge decides whether the outer left, right, top and bottom
 * edges also get the spacing.
 */
package gk.mokerlib.paid.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if (includeEdge) {

            // For example, with spanCount 3 and spacing 30, the left/right insets are 30/10, 20/20
            // and 10/30. Each column totals 40, and neighbouring gaps are 10+20=30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {

                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {

            // With the same numbers, the insets are 0/20, 10/10 and 20/0. Each column totals 20,
            // and the gaps are 30. Only rows after the first get a top inset.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
