package com.helper.util;

import android.graphics.BlendMode;
import android.graphics.ColorFilter;

import androidx.annotation.RequiresApi;

/**
 * Same as {@link ColorFilterHelper}, under the name the PDF module uses.
 */
@RequiresApi(29)
public class ColorFilterUtil extends ColorFilterHelper {

    public static ColorFilter createColorFilter(int color, BlendMode mode) {
        return createFilter(color, mode);
    }
}
