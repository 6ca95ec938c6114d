/*
 * Two int buffers take turns as source and target, so the two passes need no third array. The
 * blurred pixels end in the scaled bitmap itself, or in a mutable ARGB_8888 copy of it.
 */
package com.landelio.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap on devices without RenderEffect: scales it down, box-blurs it in both
 * directions and returns the small blurred copy (an ImageView scales it up again).
 */
public class BlurBuilder {

    private static final float BITMAP_SCALE = 0.4f;
    private static final int BLUR_RADIUS = 6;

    public static Bitmap blur(Context context, Bitmap image) {
        // For example, a 1080×1920 image gives 432×768. Math.max stops a 1-pixel side from
        // rounding to 0, since 1 × 0.4 rounds to 0.
        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = new int[pixels.length];
        // The horizontal pass reads pixels into pass, and the vertical pass reads pass back into
        // pixels, so the final values end in pixels.
        boxBlur(pixels, pass, width, height, BLUR_RADIUS, true);
        boxBlur(pass, pixels, width, height, BLUR_RADIUS, false);
        // setPixels needs a mutable bitmap. When the scaled one is not mutable, a mutable copy is
        // taken.
        Bitmap result = small.isMutable() ? small : small.copy(Bitmap.Config.ARGB_8888, true);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with its neighbours within radius along one direction.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so edge pixels average fewer values. With
                // radius 6, pixel 0 averages 7 values and a middle pixel averages 13.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int pixel = horizontal ? in[line * width + k] : in[k * width + line];
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                // Each channel is averaged on its own. Alpha is read with >>> so an opaque 255 is
                // not sign-extended into a negative sum.
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
