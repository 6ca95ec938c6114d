package com.helper.widget;

import android.content.Context;

/**
 * The default card spacing: 8dp at the sides, 4dp above and below.
 */
public class ItemDecorationCardMargin extends RecyclerViewCardMargin {

    public ItemDecorationCardMargin(Context context) {
        super(context, 8, 4);
    }
}
