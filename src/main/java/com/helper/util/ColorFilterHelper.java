package com.helper.util;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.ColorFilter;

import androidx.annotation.RequiresApi;

/**
 * Colour filters from a colour and a BlendMode (API 29+).
 */
@RequiresApi(29)
public class ColorFilterHelper {

    public static ColorFilter createFilter(int color, BlendMode mode) {
        return new BlendModeColorFilter(color, mode);
    }
}
