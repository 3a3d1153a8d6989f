package com.beltetor.kid.engine;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Robolectric's legacy bitmaps (the only graphics mode the tests may use) keep no pixels for a
 * bitmap made through a scaling Matrix, which the colouring scene does with its template; a device
 * scales the pixels. This shadow does too, for scale-and-translate matrices, nearest pixel. Used by
 * the tests that colour a template ({@code @Config(shadows = ScalingBitmapShadow.class)}).
 */
@Implements(Bitmap.class)
public class ScalingBitmapShadow extends ShadowLegacyBitmap {

    @Implementation
    protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        float[] m = new float[9];
        if (matrix != null) matrix.getValues(m);
        boolean scales = matrix != null && !matrix.isIdentity() && m[Matrix.MSKEW_X] == 0 && m[Matrix.MSKEW_Y] == 0
                && m[Matrix.MSCALE_X] > 0 && m[Matrix.MSCALE_Y] > 0;
        int[] in = scales ? pixels(src, x, y, width, height) : null;
        if (in == null) {
            return ShadowLegacyBitmap.createBitmap(src, x, y, width, height, matrix, filter);
        }
        int w = Math.max(1, Math.round(width * m[Matrix.MSCALE_X]));
        int h = Math.max(1, Math.round(height * m[Matrix.MSCALE_Y]));
        int[] out = new int[w * h];
        for (int j = 0; j < h; j++) {
            int sy = Math.min(height - 1, (int) ((j + 0.5f) / m[Matrix.MSCALE_Y]));
            for (int i = 0; i < w; i++) {
                int sx = Math.min(width - 1, (int) ((i + 0.5f) / m[Matrix.MSCALE_X]));
                out[j * w + i] = in[sy * width + sx];
            }
        }
        Bitmap scaled = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        scaled.setPixels(out, 0, w, 0, 0, w, h);
        return scaled;
    }

    /** The source's pixels, or null for a bitmap Robolectric keeps none for. */
    private static int[] pixels(Bitmap src, int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        try {
            src.getPixels(pixels, 0, width, x, y, width, height);
            return pixels;
        } catch (RuntimeException noPixels) {
            return null;
        }
    }
}
